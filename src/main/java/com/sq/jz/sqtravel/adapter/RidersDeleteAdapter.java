/*
 * Binds a rider list in which each checkbox writes straight into the isselect flag of its
 * PassengerTab; the adapter keeps no separate selection list. Each bind records the row's position
 * on the checkbox tag and sets the box from the stored flag, so a recycled row shows its own
 * rider's state and not the state of the row it held before.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.PassengerTab;

import java.util.List;

public class RidersDeleteAdapter extends BaseAdapter {

    private Context context;
    private List<PassengerTab> passengerList;

    public RidersDeleteAdapter(Context context, List<PassengerTab> passengerList) {
        this.context = context;
        this.passengerList = passengerList;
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
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Uses the same row layout as the rider picker list.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_riders, null);
            viewHolder.tv_riders_name = (TextView) view.findViewById(R.id.tv_riders_name);
            viewHolder.tv_riders_phone = (TextView) view.findViewById(R.id.tv_riders_phone);
            viewHolder.tv_riders_id = (TextView) view.findViewById(R.id.tv_riders_id);
            viewHolder.cb_sel = (CheckBox) view.findViewById(R.id.cb_sel);
            // Set once per inflated view; it acts on the rider the view is bound to now (its tag).
            viewHolder.cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    passengerList.get((Integer) compoundButton.getTag()).setIsselect(b);
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The tag must change before setChecked. setChecked can fire the listener, which reads the
        // tag; with the old position still there, this rider's flag would be written onto the
        // previously bound rider.
        viewHolder.cb_sel.setTag(i);
        // Reads the entry before the null check below, so a null entry in the list throws here.
        viewHolder.cb_sel.setChecked(passengerList.get(i).isselect());
        PassengerTab passenger = passengerList.get(i);
        if (passenger != null) {
            if (passenger.getPassenger_name() != null)
                viewHolder.tv_riders_name.setText(passenger.getPassenger_name());
            if (passenger.getPassenger_tel() != null)
                viewHolder.tv_riders_phone.setText(passenger.getPassenger_tel());
            // Same masking as the picker: first 3 characters, 11 stars, then from index 14 on, if
            // the number is that long.
            if (passenger.getPassenger_card() != null)
                viewHolder.tv_riders_id.setText(passenger.getPassenger_card().substring(0,3)+ "***********"+passenger.getPassenger_card().substring(Math.min(14, passenger.getPassenger_card().length())));
        }
        return view;
    }

    public class ViewHolder {
        private TextView tv_riders_name, tv_riders_phone, tv_riders_id;
        private CheckBox cb_sel;
    }
}
