/*
 * Shows transfer stations as list rows, each with a name, an approximate departure time, a
 * checkbox and a divider line. The checkbox state is copied from each StationTab's isChecked flag
 * on every bind, so the selection lives in the data list; the adapter attaches no listener to the
 * box. Rows are recycled through a ViewHolder stored in the row's tag.
 */
package com.sq.jz.sqtravel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.StationTab;

import java.util.List;

/**
 * 到站中转站
 */
public class SiteAdapter extends BaseAdapter {
    private Activity context;
    private List<StationTab> stationTabList;
    private int temp = -1;

    public SiteAdapter(Activity context, List<StationTab> stationTabList) {
        this.context = context;
        this.stationTabList = stationTabList;
    }

    @Override
    public int getCount() {
        return stationTabList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and findViewById run only for new rows; recycled rows reuse the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_site, null);

            viewHolder.show_title = (TextView) convertView.findViewById(R.id.show_title);
            viewHolder.show_time = (TextView) convertView.findViewById(R.id.show_time);
            viewHolder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            viewHolder.line_normal = convertView.findViewById(R.id.line_normal);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StationTab stationTab = stationTabList.get(position);
        if(stationTab != null){

            if(stationTab.getStation_name() != null){
                viewHolder.show_title.setText(stationTab.getStation_name());
            }
            if(stationTab.getDeparture_time() != null){
                // Wraps the time as "(约...)", so a departure time of 08:30 shows as "(约08:30)".
                viewHolder.show_time.setText("("+"约" + stationTab.getDeparture_time()+")");
            }
           // Both branches set the box, because a recycled row may still show the previous row's
           // checked state.
           if(stationTab.isChecked()){
                viewHolder.cb_choose.setChecked(true);
           }else{
               viewHolder.cb_choose.setChecked(false);
           }

        }

        // The last row hides its divider; INVISIBLE keeps the line's space in the layout, unlike
        // GONE.
        if(position == stationTabList.size()-1){
            viewHolder.line_normal.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.line_normal.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    public static class ViewHolder {
        private TextView show_title;
        private TextView show_time;
        public CheckBox cb_choose;
        private View line_normal;
    }
}
