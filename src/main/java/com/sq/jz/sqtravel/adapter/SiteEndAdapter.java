/*
 * Shows destination stations as a single-choice list of rows. The checked row's position is kept
 * in the static field nums. Each checkbox's view id is set to its row position, so the listener
 * can find the previously checked box through the activity and clear it. On every bind, the box is
 * checked only when its position equals nums, so the selection survives row recycling.
 */
package com.sq.jz.sqtravel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.StationTab;

import java.util.List;

/**
 * 到站终点站
 */
public class SiteEndAdapter extends BaseAdapter {
    private Activity context;
    private List<StationTab> stationTabList;
    /**
     * Position of the checked row, or -1 when none is checked. Because it is static, it is shared
     * by every instance of this adapter and keeps its value after an adapter is discarded.
     */
    public static int nums = -1;
    public SiteEndAdapter(Activity context, List<StationTab> stationTabList) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_site_end, null);

            viewHolder.show_title = (TextView) convertView.findViewById(R.id.show_title);
            viewHolder.show_time = (TextView) convertView.findViewById(R.id.show_time);
            viewHolder.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
            viewHolder.line_normal = convertView.findViewById(R.id.line_normal);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StationTab stationTab = stationTabList.get(position);
        if(stationTab != null){

            if(stationTab.getStation_name() != null){
                viewHolder.show_title.setText(stationTab.getStation_name());
            }else{
                // Empty strings clear text left over from the previous row when a view is
                // recycled.
                viewHolder.show_title.setText("");
            }
            if(stationTab.getDeparture_time() != null){
                viewHolder.show_time.setText(stationTab.getDeparture_time());
            }else{
                viewHolder.show_time.setText("");
            }


        }

        // The id must be set before the listener can fire, so that getId() reports this row's
        // current position.
        viewHolder.cb_choice.setId(position);
        viewHolder.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Example: with row 0 checked (nums 0), checking row 2 finds the view with id
                    // 0 and unchecks it. That nested callback resets nums to -1, and then nums
                    // becomes 2. If row 0 is not on screen, the lookup returns null and its box is
                    // corrected when the row is bound again.
                    if(nums != -1){
                        CheckBox cb_choice =(CheckBox) context.findViewById(nums);
                        if(cb_choice != null){
                            cb_choice.setChecked(false);
                        }
                    }
                    nums = buttonView.getId();

                } else if(buttonView.getId() == nums){
                    nums = -1;
                }
            }
        });

        // The listener is already attached, so these setChecked calls go through it whenever they
        // change the box's state.
        if(position == nums){
            viewHolder.cb_choice.setChecked(true);
        }else{
            viewHolder.cb_choice.setChecked(false);
        }
        if(position == stationTabList.size()-1){
            // GONE removes the last divider's space from the layout entirely.
            viewHolder.line_normal.setVisibility(View.GONE);
        }else{
            viewHolder.line_normal.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder { // 列表信息展示相关
        private TextView show_title;
        private TextView show_time;
        public CheckBox cb_choice;
        private View line_normal;
    }
}
