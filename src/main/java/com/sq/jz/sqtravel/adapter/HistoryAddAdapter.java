/*
 * Shows search-history routes as rows of "start-end" text, one per HistoryAddTab in the list given
 * to the constructor. Each row is inflated once and its text view is cached in a ViewHolder tag,
 * so recycled rows are only refilled.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.HistoryAddTab;

import java.util.List;

/**
 * Description:历史线路搜索适配器
 */
public class HistoryAddAdapter extends BaseAdapter {
    private Context context;
    private List<HistoryAddTab> historyAddTabList;

    public HistoryAddAdapter(Context context,List<HistoryAddTab> historyAddTabList){
        this.context=context;
        this.historyAddTabList=historyAddTabList;
    }
    @Override
    public int getCount() {
        return historyAddTabList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give null and 0 for every position, so row data is reached only
        // through the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            viewHolder =new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.adapter_history_add , null);
            viewHolder.history_names=(TextView)v.findViewById(R.id.history_names);
            v.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) v.getTag();
        }
        HistoryAddTab historyAddTab = historyAddTabList.get(position);
        if (historyAddTab!=null){
            // Text is set only when both names are present; start A and end B give "A-B",
            // otherwise a recycled row keeps its earlier text.
            if (historyAddTab.getStr_station_name() != null&& historyAddTab.getEnd_station_name()!=null) {
                viewHolder.history_names.setText(historyAddTab.getStr_station_name()+"-"+historyAddTab.getEnd_station_name());
            }

        }
        return v;
    }
    private class ViewHolder {
        private TextView history_names;
    }
}
