/*
 * Lists the passenger tickets of an order as rows in a dialog, each with a passenger name, a
 * ticket type, and either a selection checkbox or a fixed label. getView caches the row's child
 * views in a ViewHolder tag on first inflation. On every bind it then reads the ChildOrderTab at
 * that position. The checkbox's checked state mirrors the item's isselect flag, so selection is
 * held in the ChildOrderTab objects, not in the views.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.ChildOrderTab;

import java.util.List;

public class ListviewDialogAdapter extends BaseAdapter {
    private Context context;
    private List<ChildOrderTab> childOrderTabList;

    public ListviewDialogAdapter(Context context, List<ChildOrderTab> childOrderTabList) {
        this.context = context;
        this.childOrderTabList = childOrderTabList;
    }

    @Override
    public int getCount() {
        return childOrderTabList.size();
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
        // Seven child views are looked up once per inflated row; later binds of a recycled row
        // reuse them from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_listview_dialog, null);
            viewHolder.tv_passenger_name = (TextView) convertView.findViewById(R.id.tv_passenger_name);
            viewHolder.tv_passenger_card = (TextView) convertView.findViewById(R.id.tv_passenger_card);
            viewHolder.tv_ticket_type = (TextView) convertView.findViewById(R.id.tv_ticket_type);
            viewHolder.tv_ticket_price = (TextView) convertView.findViewById(R.id.tv_ticket_price);
            viewHolder.tv_seat_num = (TextView) convertView.findViewById(R.id.tv_seat_num);
            viewHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChildOrderTab childOrderTab=childOrderTabList.get(position);
        if (childOrderTab!=null){
            if (childOrderTab.getPassenger_name()!=null){
                viewHolder.tv_passenger_name.setText(childOrderTab.getPassenger_name());
            }
            if (childOrderTab.getTicket_type()!=null){
                // Types 1 and 2 pick the two labels; any other value sets nothing, so the text
                // from an earlier row stays.
                if (childOrderTab.getTicket_type() == 1) {
                    viewHolder.tv_ticket_type.setText("成人票");
                } else if (childOrderTab.getTicket_type() == 2) {
                    viewHolder.tv_ticket_type.setText("儿童票");
                }
            }
            // status 14: show the label instead of the checkbox
            if (childOrderTab.getChild_order_status()!=null && childOrderTab.getChild_order_status()==14){
                // Both branches set both views, so a recycled row never keeps the other status's
                // visibility; a null status counts as not 14 and shows the checkbox.
                viewHolder.tv_no.setVisibility(View.VISIBLE);
                viewHolder.cb_choose.setVisibility(View.GONE);
            }else{
                viewHolder.tv_no.setVisibility(View.GONE);
                viewHolder.cb_choose.setVisibility(View.VISIBLE);
            }

            // The checked state is set on every bind, including false, because a recycled checkbox
            // would otherwise keep the tick from the row it showed before. A change to isselect
            // shows only after the list rebinds the row.
            if (childOrderTab.isselect()) {
                viewHolder.cb_choose.setChecked(true);
            }else{
                viewHolder.cb_choose.setChecked(false);
            }

        }
        return convertView;
    }
    private class ViewHolder {
        private TextView tv_passenger_name;
        private TextView tv_passenger_card;
        private TextView tv_ticket_type;
        private TextView tv_ticket_price;
        private TextView tv_seat_num;
        private TextView tv_no;
        private CheckBox cb_choose;
    }
}
