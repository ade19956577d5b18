/*
 * Shows one list row per travel package with its name, price, description and departure date.
 * getView inflates adapter_scenic_packge once per new view, caches the four text views in a
 * ViewHolder tag, and fills them from the package at the given position.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.TravelPackageTab;

import java.util.List;

public class ScenicPackageAdapter extends BaseAdapter {

    private Context context;
    private List<TravelPackageTab> travelPackageList;

    public ScenicPackageAdapter(Context context, List<TravelPackageTab> travelPackageList) {
        this.context = context;
        this.travelPackageList = travelPackageList;
    }

    @Override
    public int getCount() {
        // Read live from the caller's list, so additions or removals there show after
        // notifyDataSetChanged.
        return travelPackageList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Lookups run only for a fresh view; a recycled view reuses the holder stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_scenic_packge, null);
            viewHolder.tv_scenics_name = (TextView) view.findViewById(R.id.tv_scenics_name);
            viewHolder.tv_scenics_price = (TextView) view.findViewById(R.id.tv_scenics_price);
            viewHolder.tv_scenic_dis = (TextView) view.findViewById(R.id.tv_scenic_dis);
            viewHolder.tv_go_time = (TextView) view.findViewById(R.id.tv_go_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A null entry skips all four setters, so the recycled view keeps the previous package's
        // text.
        TravelPackageTab travelPackageTab = travelPackageList.get(i);
        // A null field is shown empty, so a recycled view keeps none of the previous package's text.
        if(travelPackageTab != null){
            if(travelPackageTab.getPackage_name() != null)
                viewHolder.tv_scenics_name.setText(travelPackageTab.getPackage_name());
            else
                viewHolder.tv_scenics_name.setText("");
            // The stored price is divided by 100 before 元 is appended, so a stored 12800 becomes
            // 128.
            if(travelPackageTab.getPackage_price() != null)
                viewHolder.tv_scenics_price.setText(travelPackageTab.getPackage_price()/100 + "元");
            else
                viewHolder.tv_scenics_price.setText("");
            if(travelPackageTab.getPackage_disc() != null)
                viewHolder.tv_scenic_dis.setText(travelPackageTab.getPackage_disc());
            else
                viewHolder.tv_scenic_dis.setText("");
            if(travelPackageTab.getGo_date() != null)
                viewHolder.tv_go_time.setText(travelPackageTab.getGo_date());
            else
                viewHolder.tv_go_time.setText("");
        }
        return view;
    }

    /**
     * Caches the row's four text views so findViewById runs only on inflation.
     */
    private class ViewHolder {
        private TextView tv_scenics_name, tv_scenics_price, tv_scenic_dis ,tv_go_time;
    }
}
