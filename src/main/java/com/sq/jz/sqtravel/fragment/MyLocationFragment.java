/*
 * Lists the saved Address rows newest first and lets the user pick one as the current location or
 * wipe them all. onCreateView reads every Address through db.findAll into data, and initView
 * copies them in reverse into data2, which backs the adapter and is read by the item click. A pick
 * is written to ConfigUtils.address and to preferences before the host activity is closed. The
 * clear link empties both lists and calls db.dropDb.
 */
package com.sq.jz.sqtravel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.adapter.MyLocationAdapter;
import com.sq.jz.sqtravel.entiity.Address;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class MyLocationFragment extends BaseFragment {
    private Context mContext;
    private TextView tv_clear_location;
    private LinearLayout ll_bottom;
    private ListView location_listview;
    /**
     * data keeps rows in stored order, while data2 is the reversed, capped copy given to
     * myLocationAdapter, so click positions index into data2.
     */
    List<Address> data = new ArrayList<>();
    List<Address> data2 = new ArrayList<>();
    MyLocationAdapter myLocationAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * 获取位置信息数据
         */
        try {
            // If this read throws a DbException or any other Throwable, the view is still built,
            // with data left as the empty list it started with.
            if (db.findAll(Address.class).size() > 0) {
                data = db.findAll(Address.class);
            }
        } catch (DbException e) {
            View view = inflater.inflate(R.layout.mylocation_fragment, container, false);
            initView(view);
            return view;
        } catch (Throwable throwable) {
            View view = inflater.inflate(R.layout.mylocation_fragment, container, false);
            initView(view);
            return view;
        }

        View view=inflater.inflate(R.layout.mylocation_fragment, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        // Walks from the end of data, so the last stored address comes first. The size check runs
        // after each add, so data2 stops at 31 entries: with 40 rows, indexes 39 down to 9 are
        // taken.
        for (int i = data.size()-1; i >=0; i--) {
            data2.add(data.get(i));
            if (data2.size()>30){
                break;
            }
        }
        location_listview = (ListView) view.findViewById(R.id.location_listview);
        tv_clear_location=(TextView)view.findViewById(R.id.tv_clear_location);
        ll_bottom=(LinearLayout)view.findViewById(R.id.ll_bottom);
        // myLocationAdapter is assigned further down in this method, and this listener only runs
        // on a later click, so it is set by then.
        tv_clear_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.clear();
                data2.clear();
                myLocationAdapter.notifyDataSetChanged();
                ll_bottom.setVisibility(View.GONE);
                try {
                    db.dropDb();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        //绑定适配器
        myLocationAdapter = new MyLocationAdapter(mContext, data2);
        location_listview.setAdapter(myLocationAdapter);

        //项目的点击事件
        location_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data2 directly. City, latitude and longitude go to preferences
                // under those keys as well as into ConfigUtils.address, and the host activity is
                // then finished.
                ConfigUtils.address = data2.get(position);
                SPUtils.put(getContext(), "city",ConfigUtils.address.getCity());
                SPUtils.put(getContext(), "latitude",ConfigUtils.address.getLatitude());
                SPUtils.put(getContext(), "longitude",ConfigUtils.address.getLongitude());
                getActivity().finish();
            }
        });

    }



}
