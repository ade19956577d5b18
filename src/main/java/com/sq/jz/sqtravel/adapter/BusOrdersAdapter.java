/*
 * Lists the passengers picked for a bus ticket order and lets the user switch each one between an
 * adult and a child ticket, or remove them. Both actions change passengerList directly, redraw the
 * rows with notifyDataSetChanged, and then call ChangeTicketsListener.changeListener so the owner
 * can react. A passenger with no ticket type is set to adult while its row is bound. Rows are
 * recycled through ViewHolder, and their click listeners are rebound on each getView.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.PassengerTab;

import java.util.List;

/**
 * Describe: 乘车人适配器
 */
public class BusOrdersAdapter extends BaseAdapter {
    /**
     * Called after every ticket-type change and every removal, once the list and the rows are
     * updated.
     */
    private ChangeTicketsListener changeTicketsListener;

    public interface ChangeTicketsListener {
        void changeListener();
    }

    private List<PassengerTab> pList;
    private List<PassengerTab> passengerList;
    private List<PassengerTab> cList;
    private Context context;


    public BusOrdersAdapter(Context context, List<PassengerTab> passengerList,
                            ChangeTicketsListener changeTicketsListener) {
        this.context = context;
        // The caller's list is kept by reference, so removals and type changes made here happen in
        // the caller's list too.
        this.passengerList = passengerList;
        this.changeTicketsListener = changeTicketsListener;
    }

    @Override
    public int getCount() {
        return passengerList.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_bus_orders, null);
            //乘客姓名
            viewHolder.tv_rider_name = (TextView) view.findViewById(R.id.tv_rider_name);
            //乘客证件号
            viewHolder.tv_rider_id = (TextView) view.findViewById(R.id.tv_rider_id);
            //票类型
            viewHolder.tv_select_type = (TextView) view.findViewById(R.id.tv_select_type);
            //删除
            viewHolder.img_delete = (ImageView) view.findViewById(R.id.img_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //切换票类型
        viewHolder.tv_select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view, i);
            }
        });
        //删除
        viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfo(i);
            }
        });
        //当前的乘车人
        PassengerTab passengerTab = passengerList.get(i);
        // The default of type 1 is written into the list itself, so the label below and any later
        // reader see an adult ticket.
        if (passengerList.get(i).getTicketsType()==null){
            passengerList.get(i).setTicketsType(1);
        }
        if (passengerTab != null) {
            if (passengerTab.getPassenger_name() != null) {
                viewHolder.tv_rider_name.setText(passengerTab.getPassenger_name());
            }
            if (passengerTab.getPassenger_card() != null) {
                // The first 3 characters of the ID number are kept and everything before index 14
                // after them is starred.
                viewHolder.tv_rider_id.setText(passengerTab.getPassenger_card().substring(0, 3) + "***********" + passengerTab.getPassenger_card().substring(Math.min(14, passengerTab.getPassenger_card().length())));
            }
        }
        // Type 1 shows the adult label. Any other value, including 2, shows the child label.
        if (passengerList.get(i).getTicketsType() == 1) {
            viewHolder.tv_select_type.setText("成人票");
        } else {
            viewHolder.tv_select_type.setText("儿童票");
        }
        return view;
    }

    /**
     * 切换票类型
     *
     * @param view
     * @param i
     */
    private void showPopupWindow(View view, final int i) {
        // A new popup is built on each tap. Its focusable flag is true, so it takes input while it
        // is open.
        View viewPop = LayoutInflater.from(context).inflate(R.layout.popwindow_view, null);
        TextView tv_ticket_adult = (TextView) viewPop.findViewById(R.id.tv_ticket_adult);
        TextView tv_ticket_children = (TextView) viewPop.findViewById(R.id.tv_ticket_children);
        final PopupWindow popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        tv_ticket_adult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing adult sets type 1 on passenger i, closes the popup, then redraws and
                // notifies in that order. The child option below does the same with type 2.
                passengerList.get(i).setTicketsType(1);
                popupWindow.dismiss();
                notifyDataSetChanged();
                changeTicketsListener.changeListener();
            }
        });
        tv_ticket_children.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passengerList.get(i).setTicketsType(2);
                popupWindow.dismiss();
                notifyDataSetChanged();
                changeTicketsListener.changeListener();
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false passes every touch on to the popup's normal handling.
                return false;
            }
        });
        // 设置好参数之后再show
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup opens below the tapped label, shifted 20 pixels to the left.
        popupWindow.showAsDropDown(view, -20, 0);
    }

    /**
     * 删除乘车人
     */
    public void showInfo(int position) {
        // Removing by position shifts later passengers up one place, and the redraw rebinds their
        // listeners with the new positions. The position must be below getCount(), or remove
        // throws IndexOutOfBoundsException.
        passengerList.remove(position);
        notifyDataSetChanged();
        changeTicketsListener.changeListener();
    }

    private class ViewHolder {
        private TextView tv_rider_name;
        private TextView tv_rider_id;
        private TextView tv_select_type;
        private ImageView img_delete;
    }
}
