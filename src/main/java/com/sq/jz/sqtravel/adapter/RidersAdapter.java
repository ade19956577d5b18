/*
 * Binds a passenger picker in which each row's checkbox adds or removes that passenger in
 * passengerSelectList, a list shared with the caller. An entry counts as this passenger when its
 * ticketsType is 1 and its passenger_id is equal, so membership is decided by id and not by object
 * identity. Each bind unchecks the recycled checkbox with its listener detached. It then attaches
 * a listener for this position and re-checks the box if the passenger is already selected.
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

public class RidersAdapter extends BaseAdapter {

    private Context context;
    private List<PassengerTab> passengerList;
    /**
     * Held by reference, so the add and remove calls in the listener change the caller's list
     * directly.
     */
    private List<PassengerTab> passengerSelectList;

    public RidersAdapter(Context context, List<PassengerTab> passengerList, List<PassengerTab> passengerSelectList) {
        this.context = context;
        this.passengerList = passengerList;
        this.passengerSelectList = passengerSelectList;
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_riders, null);
            viewHolder.tv_riders_name = (TextView) view.findViewById(R.id.tv_riders_name);
            viewHolder.tv_riders_phone = (TextView) view.findViewById(R.id.tv_riders_phone);
            viewHolder.tv_riders_id = (TextView) view.findViewById(R.id.tv_riders_id);
            viewHolder.cb_sel = (CheckBox) view.findViewById(R.id.cb_sel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Detaching first keeps the reset of a recycled row from removing the previously bound
        // passenger from the selection.
        viewHolder.cb_sel.setOnCheckedChangeListener(null);
        if (viewHolder.cb_sel.isChecked()) {
            viewHolder.cb_sel.setChecked(false);
        }
        // Bound to this row's i. Checking sets ticketsType to 1 and appends the passenger unless a
        // type-1 entry with the same id is already there, so repeated checks add no duplicates.
        viewHolder.cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                passengerList.get(i).setIsselect(b);
                if (b == true) {
                    boolean iscontains = false;
                    for (int k = 0; k < passengerSelectList.size(); k++) {
                        if (passengerSelectList.get(k).getTicketsType() == 1) {
                            if (passengerSelectList.get(k).getPassenger_id().longValue() == passengerList.get(i).getPassenger_id().longValue()) {
                                iscontains = true;
                                break;
                            }
                        }
                    }
                    if (!iscontains) {
                        passengerList.get(i).setTicketsType(1);
                        passengerSelectList.add(passengerList.get(i));
                    }
                } else {
                    // Only the first matching entry is removed. index stays 0 when nothing
                    // matches, but iscontains then skips the removal.
                    boolean iscontains = false;
                    int index = 0;
                    for (int k = 0; k < passengerSelectList.size(); k++) {
                        if (passengerSelectList.get(k).getTicketsType() == 1) {
                            if (passengerSelectList.get(k).getPassenger_id().longValue() == passengerList.get(i).getPassenger_id().longValue()) {
                                iscontains = true;
                                index = k;
                                break;
                            }
                        }
                    }
                    if (iscontains) {
                        passengerSelectList.remove(index);
                    }
                }
            }
        });
        // Raises the passenger's flag when the shared selection already holds its id, such as an
        // entry the caller put there. The flag is only ever set true here, never cleared.
        if (passengerSelectList != null && passengerSelectList.size() > 0) {
            for (int j = 0; j < passengerSelectList.size(); j++) {
                if (passengerSelectList.get(j).getTicketsType() == 1) {
                    if (passengerSelectList.get(j).getPassenger_id().longValue() == passengerList.get(i).getPassenger_id().longValue()) {
                        passengerList.get(i).setIsselect(true);
                        break;
                    }
                }
            }
        }

        PassengerTab passenger = passengerList.get(i);
        if (passenger != null) {
            if (passenger.getPassenger_name() != null)
                viewHolder.tv_riders_name.setText(passenger.getPassenger_name());
            if (passenger.getPassenger_tel() != null)
                viewHolder.tv_riders_phone.setText(passenger.getPassenger_tel());
            // Masks the card as the first 3 characters, 11 stars, then whatever follows index 14.
            // An 18-character number shows its last 4; one of 14 characters or fewer shows nothing
            // after the stars; one shorter than 3 makes substring throw.
            if (passenger.getPassenger_card() != null)
                viewHolder.tv_riders_id.setText(passenger.getPassenger_card().substring(0,3)+ "***********" + passenger.getPassenger_card().substring(Math.min(14, passenger.getPassenger_card().length())));
            // setChecked(true) fires the listener attached above, which adds the passenger only if
            // no type-1 entry with its id is selected yet.
            if (passenger.isselect() == true) {
                viewHolder.cb_sel.setChecked(true);
                notifyDataSetChanged();
            }
        }
        return view;
    }

    public class ViewHolder {
        private TextView tv_riders_name, tv_riders_phone, tv_riders_id;
        private CheckBox cb_sel;
    }
}
