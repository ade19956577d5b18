/*
 * Binds one list row per RouteTab from the bus route results, showing departure time, start and
 * end stations, route name, ticket price in yuan and the number of seats left. getView reuses
 * inflated rows through ViewHolder. getItem and getItemId return only null and 0, so rows are tied
 * to positions in routeList.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.RouteTab;

import java.util.List;

/**
 * Describe: 汽车票列表适配器
 */
public class BusTicketsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, and getCount reads its size on each call, so changes the owner makes show
     * after the list is redrawn.
     */
    private List<RouteTab> routeList;

    public BusTicketsAdapter(Context context, List<RouteTab> routeList) {
        this.context = context;
        this.routeList = routeList;
    }

    @Override
    public int getCount() {
        return routeList.size();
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
        // Rows are recycled through the ViewHolder. A field whose value is null keeps the text the
        // reused row last showed, except the price and the seats left, which are cleared.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_bus_tickets, null);
            //出发时间
            viewHolder.tv_str_time = (TextView) view.findViewById(R.id.tv_str_time);
            viewHolder.tv_str_place = (TextView) view.findViewById(R.id.tv_str_place);
            viewHolder.tv_end_place = (TextView) view.findViewById(R.id.tv_end_place);
            viewHolder.tv_tickets_price = (TextView) view.findViewById(R.id.tv_tickets_price);
            viewHolder.tv_buy_tickets = (TextView) view.findViewById(R.id.tv_buy_tickets);
            viewHolder.tv_surplus = (TextView) view.findViewById(R.id.tv_surplus);
            //路线名
            viewHolder.tv_round = (TextView) view.findViewById(R.id.tv_round);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RouteTab routeTab = routeList.get(i);
        // A null route leaves the recycled row's earlier contents untouched.
        if (routeTab != null) {
            //出发时间
            if (routeTab.getDeparture_time() != null) {
                viewHolder.tv_str_time.setText(routeTab.getDeparture_time());
            }
            //始发站
            if (routeTab.getStart_station() != null) {
                viewHolder.tv_str_place.setText(routeTab.getStart_station());
            }
            //终点站
            if (routeTab.getEnd_station() != null) {
                viewHolder.tv_end_place.setText(routeTab.getEnd_station());
            }
            //路线名
            if (routeTab.getRtab_route_name() != null) {
                viewHolder.tv_round.setText(routeTab.getRtab_route_name());
            }
            //票的价格
            if (routeTab.getSchedules_price() != null) {
                // The stored price is divided by 100 before "元" is appended.
                viewHolder.tv_tickets_price.setText(routeTab.getSchedules_price() / 100 + "元");
            } else {
                viewHolder.tv_tickets_price.setText("");
            }
            //剩余票数
            if (routeTab.getBuied_seat_count() != null && routeTab.getTotal_seat() != null && routeTab.getDisable_seat_count() != null) {
                // Seats left are total minus bought minus disabled. For example, 45 total, 30
                // bought and 2 disabled shows "余13张". The text is cleared unless all three counts
                // are present.
                viewHolder.tv_surplus.setText("余" + (routeTab.getTotal_seat() - routeTab.getBuied_seat_count() - routeTab.getDisable_seat_count()) + "张");
            } else {
                viewHolder.tv_surplus.setText("");
            }
        }
        return view;
    }

    public class ViewHolder {
        private TextView tv_str_time;
        private TextView tv_str_place;
        private TextView tv_end_place;
        private TextView tv_tickets_price;
        private TextView tv_buy_tickets;
        private TextView tv_surplus;
        private TextView tv_round;
    }
}
