/*
 * Lists saved Address objects by their start-address text only; coordinates are not shown. Row
 * views are reused through a ViewHolder kept in the tag, and the adapter reads the caller's list
 * by reference.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.entiity.Address;

import java.util.List;

/**
 * Description:我的位置(保存过的地址)适配器
 */
public class MyLocationAdapter extends BaseAdapter {
    private Context context;
    private List<Address> addressList;

    public MyLocationAdapter(Context context, List<Address> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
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
            v = LayoutInflater.from(context).inflate(R.layout.adapter_my_location, null);
            viewHolder.tv_location_name = (TextView) v.findViewById(R.id.tv_location_name);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Each row shows getStartAdd, the same field the order screen uses as an address's display
        // name.
        viewHolder.tv_location_name.setText(addressList.get(position).getStartAdd());
        return v;
    }

    private class ViewHolder {
        private TextView tv_location_name;
    }
}
