/*
 * Supplies rows for a one-choice list: each row shows an item's price-range text, while the check
 * box in the row layout is set by the hosting screen. Rows are recycled, with a ViewHolder in the
 * view's tag so the text view is looked up only once per inflated row.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.CarPriceBean;

import java.util.List;

/**
 * Description:单选菜单适配器, 每行一个勾选框和一个选项文字
 */
public class CarListMenu1Adapter extends BaseAdapter {
    private Context context;
    private List<CarPriceBean> carPriceList;

    public CarListMenu1Adapter(Context context, List<CarPriceBean> carPriceList) {
        this.context = context;
        this.carPriceList = carPriceList;
    }

    @Override
    public int getCount() {
        return carPriceList.size();
    }

    @Override
    public Object getItem(int position) {
        return carPriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it does not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse; otherwise the holder stored
        // in its tag is used.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.adapter_car_list_menu1, null);
            viewHolder.tv_menu_context = (TextView) v.findViewById(R.id.tv_menu_context);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Only the text is rebound on reuse; the check box is not touched here.
        viewHolder.tv_menu_context.setText(carPriceList.get(position).getPrice_range());
        return v;
    }

    private class ViewHolder {
        private TextView tv_menu_context;
    }
}
