/*
 * Lists Baidu address suggestions, one row per SuggestionInfo, showing its city, district and
 * keyword run together. The adapter holds the caller's list by reference and reuses row views
 * through a ViewHolder kept in the tag, so the text view is looked up once per inflated row.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.sq.jz.sqtravel.R;

import java.util.List;

/**
 * Description:地址联想结果适配器
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<SuggestionResult.SuggestionInfo> list;

    public CityAdapter(Context context, List<SuggestionResult.SuggestionInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.adapter_city, null);
            viewHolder.tv_city_name = (TextView) v.findViewById(R.id.tv_city_name);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        SuggestionResult.SuggestionInfo info = list.get(position);
        // The three parts are joined with no separator: city "X", district "Y" and key "Z" show as
        // "XYZ".
        viewHolder.tv_city_name.setText(info.city + info.district + info.key);
        return v;
    }

    private class ViewHolder {
        private TextView tv_city_name;
    }
}
