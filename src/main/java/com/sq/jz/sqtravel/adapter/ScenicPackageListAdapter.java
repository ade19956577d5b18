/*
 * Defines rows for a scenic package list with six cached text views. getView only inflates
 * adapter_snenic_package_list and keeps those views in a ViewHolder tag, without binding any data.
 * Because getCount returns 0, a list using this adapter shows no rows.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;

public class ScenicPackageListAdapter extends BaseAdapter {

    private Context context;

    @Override
    public int getCount() {
        // With a count of 0, a ListView never asks this adapter for a row view.
        return 0;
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
        // Lookups run only for a fresh view; a recycled view reuses its tagged holder, and its
        // text views keep whatever text they already had.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_snenic_package_list,null);
            viewHolder.tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
            viewHolder.tv_scenic_ticket = (TextView)view.findViewById(R.id.tv_scenic_ticket);
            viewHolder.tv_start_time = (TextView)view.findViewById(R.id.tv_start_time);
            viewHolder.tv_scenic_end = (TextView)view.findViewById(R.id.tv_scenic_end);
            viewHolder.tv_passing_point = (TextView)view.findViewById(R.id.tv_passing_point);
            viewHolder.tv_scenic_str = (TextView)view.findViewById(R.id.tv_scenic_str);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        return view;
    }

    private class ViewHolder{
        private TextView tv_end_time,tv_scenic_ticket,tv_start_time,tv_scenic_end,tv_passing_point,tv_scenic_str;
    }
}
