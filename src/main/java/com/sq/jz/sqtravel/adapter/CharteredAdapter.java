/*
 * Binds a list of CarTypeTab records into rows of a chartered-car list, showing each type's first
 * icon URL, name, seat count and starting price. The row count comes from the list handed to the
 * constructor. getView inflates a row once and caches its child views in a ViewHolder tag. It then
 * refills those views for each position when the list recycles the row.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.CarTypeTab;

import java.util.List;

public class CharteredAdapter extends BaseAdapter {
    private Context context;
    private List<CarTypeTab> carTypeList;
    /**
     * Scratch values overwritten on every getView call; they carry nothing from one row to the
     * next.
     */
    private String urlIcon;
    private String[] urlIcons;

    public CharteredAdapter(Context context, List<CarTypeTab> carTypeList) {
        this.context = context;
        this.carTypeList = carTypeList;
    }

    @Override
    public int getCount() {
        return carTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position, so row data has to be read from the list passed to the
        // constructor rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_chartered, null);
            viewHolder.sdv_car_img = (SimpleDraweeView) convertView.findViewById(R.id.sdv_car_img);
            viewHolder.tv_car_listitem_name = (TextView) convertView.findViewById(R.id.tv_car_listitem_name);
            viewHolder.tv_car_listitem_des = (TextView) convertView.findViewById(R.id.tv_car_listitem_des);
            viewHolder.tv_car_listitem_price = (TextView) convertView.findViewById(R.id.tv_car_listitem_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null field leaves the matching view as it is, so a recycled row keeps whatever the
        // earlier row set there.
        CarTypeTab carTypeTab = carTypeList.get(position);
        if (carTypeTab != null) {
            if(carTypeTab.getCar_type_icon()!=null&&carTypeTab.getCar_type_icon()!=null){
                // the icon field may hold several comma-separated URLs; only the first is shown
                urlIcon = carTypeTab.getCar_type_icon();
                urlIcons = urlIcon.split(",");
                viewHolder.sdv_car_img.setImageURI(Uri.parse(urlIcons[0]));
            }
            if(carTypeTab.getCar_seat_number()!=null){
                viewHolder.tv_car_listitem_des.setText("可乘坐"+carTypeTab.getCar_seat_number()+"人");
            }
            if(carTypeTab.getCar_type_name()!=null){
                viewHolder.tv_car_listitem_name.setText(carTypeTab.getCar_type_name());
            }
            if(carTypeTab.getStarting_price()!=null) {
                // price is stored in cents
                viewHolder.tv_car_listitem_price.setText("" + carTypeTab.getStarting_price().doubleValue() / 100.0);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private SimpleDraweeView sdv_car_img;
        private TextView tv_car_listitem_name;
        private TextView tv_car_listitem_des;
        private TextView tv_car_listitem_price;
    }
}
