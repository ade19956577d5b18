/*
 * Binds a list of RouteTab entries to list rows, one row per entry, showing each route's name, its
 * first image and its minimum price. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, so inflation and view lookups happen only when a row is first created. The
 * constructor stores the caller's list reference, so its current size and contents are read on
 * every getCount and getView call.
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
import com.sq.jz.sqtravel.bean.RouteTab;

import java.util.List;

/**
 * 景区专线
 */
public class ScenicTrainAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch fields that are overwritten on each getView call with the current row's image string
     * and its split parts.
     */
    private String urlIcon;//资源图片
    private String[] urlIcons;
    private List<RouteTab> stationList;

    public ScenicTrainAdapter(Context context,List<RouteTab> stationList){
        this.context = context;
        this.stationList = stationList;
    }

    @Override
    public int getCount() {
        return stationList.size();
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
        // Only a freshly inflated row needs its child views looked up; a recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_scenic_train, null);

            viewHolder.sdv_scenic_train = (SimpleDraweeView) convertView.findViewById(R.id.sdv_scenic_train);
            viewHolder.tv_scenic_introduce = (TextView) convertView.findViewById(R.id.tv_scenic_introduce);
            viewHolder.tv_scenic_name = (TextView) convertView.findViewById(R.id.tv_scenic_name);
            viewHolder.tv_scenic_price = (TextView) convertView.findViewById(R.id.tv_scenic_price);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RouteTab stationTab = stationList.get(position);
        if(stationTab != null){

            if(stationTab.getRoute_name() != null){
                viewHolder.tv_scenic_name.setText(stationTab.getRoute_name());
            }

            if(stationTab.getStation_imges() != null){
                urlIcon = stationTab.getStation_imges();
                // Images are stored as a comma-separated list and only the first one is shown,
                // e.g. "a.jpg,b.jpg" loads a.jpg.
                urlIcons = urlIcon.split(",");
                viewHolder.sdv_scenic_train.setImageURI(Uri.parse(urlIcons[0]));

            }

            if(stationTab.getMinprice() !=  null){
                // The price is divided by 100 before display and turned into text by string
                // concatenation, so a stored 1550 shows as "15.5" and 1500 shows as "15.0".
                viewHolder.tv_scenic_price.setText(""+stationTab.getMinprice().doubleValue()/100.0);
            }

        }

        return convertView;
    }

    public class ViewHolder{
        private SimpleDraweeView sdv_scenic_train;//专线图片
        private TextView tv_scenic_introduce;//景区介绍
        private TextView tv_scenic_name;//景区名称
        private TextView tv_scenic_price;//景区价格
    }

}
