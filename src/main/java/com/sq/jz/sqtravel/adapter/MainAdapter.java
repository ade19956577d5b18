/*
 * Feeds the home grid: each cell shows a MainAdapterBean's icon resource and its name. Cell views
 * are reused through a ViewHolder stored in the tag, so the two child lookups happen only when a
 * cell is first inflated, and the position doubles as the item ID.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.MainAdapterBean;

import java.util.List;

/**
 * Description:首页宫格适配器
 */
public class MainAdapter extends BaseAdapter {
    private Context context;
    private List<MainAdapterBean> mainAdapterBeanList;

    public MainAdapter(Context context, List<MainAdapterBean> mainAdapterBeanList) {
        this.context = context;
        this.mainAdapterBeanList = mainAdapterBeanList;
    }

    @Override
    public int getCount() {
        return mainAdapterBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainAdapterBeanList.get(position);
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
            v = LayoutInflater.from(context).inflate(R.layout.adapter_main, null);
            viewHolder.iv_main_icon = (ImageView) v.findViewById(R.id.iv_main_icon);
            viewHolder.tv_main_name = (TextView) v.findViewById(R.id.tv_main_name);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        MainAdapterBean bean = mainAdapterBeanList.get(position);
        // getIcon has to return a drawable resource id; the image is set again every time a cell
        // is bound.
        viewHolder.iv_main_icon.setImageResource(bean.getIcon());
        viewHolder.tv_main_name.setText(bean.getName());
        return v;
    }

    private class ViewHolder {
        private ImageView iv_main_icon;
        private TextView tv_main_name;
    }
}
