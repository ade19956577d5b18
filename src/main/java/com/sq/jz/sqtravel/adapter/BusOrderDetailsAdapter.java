/*
 * Fills one list row per ChildOrderTab of a bus ticket order: passenger name, masked ID number,
 * adult or child ticket, status text from APPUtils.OrderOfBusStates, and price in yuan. orderType
 * is fixed at construction: 1 shows the seat label and number, and 2 hides both. Rows are recycled
 * through ViewHolder. getItem and getItemId return only null and 0, so rows are tied to positions
 * in the list passed in.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.utils.APPUtils;

import java.util.List;

/**
 * Describe: 汽车票->订单详情适配器
 */
public class BusOrderDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<ChildOrderTab> childOrderTabList;
    private int orderType;
    /**
     * A scratch value for the status text of the row being bound; it is overwritten for each row
     * that has a status.
     */
    private String strStatus;

    public BusOrderDetailsAdapter(Context context, List<ChildOrderTab> childOrderTabList, int orderType) {
        this.context = context;
        this.childOrderTabList = childOrderTabList;
        this.orderType = orderType;
    }

    @Override
    public int getCount() {
        return childOrderTabList.size();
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
        // A recycled row keeps the text its earlier order showed for any field that is null below,
        // since only non-null values are written.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_bus_order_details, null);
            //乘客名字
            viewHolder.tv_passenger_name = (TextView) view.findViewById(R.id.tv_passenger_name);
            //乘客证件
            viewHolder.tv_passenger_card = (TextView) view.findViewById(R.id.tv_passenger_card);
            //票类型
            viewHolder.tv_ticket_type = (TextView) view.findViewById(R.id.tv_ticket_type);
            //票价格
            viewHolder.tv_ticket_price = (TextView) view.findViewById(R.id.tv_ticket_price);
            //座位号
            viewHolder.tv_seat_num = (TextView) view.findViewById(R.id.tv_seat_num);
            //乘车人状态
            viewHolder.tv_passenger_state = (TextView) view.findViewById(R.id.tv_passenger_state);
            //座位文字说明
            viewHolder.tv_seat = (TextView) view.findViewById(R.id.tv_seat);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ChildOrderTab childOrderTab = childOrderTabList.get(i);
        if (childOrderTab != null) {
            if (childOrderTab.getPassenger_name() != null) {
                viewHolder.tv_passenger_name.setText(childOrderTab.getPassenger_name());
            }
            if (childOrderTab.getPassenger_card() != null) {
                // The first 3 characters of the ID number are kept, then 11 stars, then everything
                // from index 14 on, if any; an 18-character number becomes
                // 3 + 11 stars + 4.
                viewHolder.tv_passenger_card.setText(childOrderTab.getPassenger_card().substring(0, 3) + "***********" + childOrderTab.getPassenger_card().substring(Math.min(14, childOrderTab.getPassenger_card().length())));
            }
            if (childOrderTab.getTicket_type() != null) {
                // Ticket type 1 is the adult label and 2 is the child label. Any other value
                // leaves the recycled row's earlier text.
                if (childOrderTab.getTicket_type() == 1) {
                    viewHolder.tv_ticket_type.setText("成人票");
                } else if (childOrderTab.getTicket_type() == 2) {
                    viewHolder.tv_ticket_type.setText("儿童票");
                }
            }
            if (childOrderTab.getChild_order_status() != null) {
                strStatus = APPUtils.OrderOfBusStates(childOrderTab.getChild_order_status());
                viewHolder.tv_passenger_state.setText(strStatus);
            }
            if (childOrderTab.getTicket_price() != null) {
                // The stored price is divided by 100 before "元" is appended.
                viewHolder.tv_ticket_price.setText(childOrderTab.getTicket_price() / 100 + "元");
            }
            // Seat views are shown only for orderType 1 and hidden for 2. Any other orderType
            // leaves whatever visibility the recycled row had.
            if (orderType == 1) {
                viewHolder.tv_seat.setVisibility(View.VISIBLE);
                viewHolder.tv_seat_num.setVisibility(View.VISIBLE);
                if (childOrderTab.getSeat_number() != null) {
                    viewHolder.tv_seat_num.setText(childOrderTab.getSeat_number() + "");
                }
            } else if (orderType == 2) {
                viewHolder.tv_seat.setVisibility(View.GONE);
                viewHolder.tv_seat_num.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private class ViewHolder {
        private TextView tv_passenger_name;
        private TextView tv_passenger_card;
        private TextView tv_ticket_type;
        private TextView tv_seat_num;
        private TextView tv_ticket_price;
        private TextView tv_passenger_state;
        private TextView tv_seat;
    }
}
