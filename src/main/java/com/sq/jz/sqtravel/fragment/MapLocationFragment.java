/*
 * Shows a map with a confirm button. The map re-centers whenever the shared geocoder returns a
 * forward lookup result, and confirming copies the pending address into the confirmed one.
 * mGeoCoder and tv_map_address are static so other code can reach them while this view exists;
 * each onCreateView replaces them. Confirming needs ConfigUtils.address_lac to be set first;
 * otherwise a toast asks for an address and nothing changes.
 */
package com.sq.jz.sqtravel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.T;

/**
 * 地图选点: the map moves to the address chosen from the search suggestions (geocoded by
 * MapActivity through mGeoCoder); "确定" keeps that address and closes the host activity.
 */
public class MapLocationFragment extends BaseFragment {
    /**
     * A fresh GeoCoder is created on every onCreateView, and only that newest instance carries the
     * listener that moves this fragment's map.
     */
    public static GeoCoder mGeoCoder;
    public static TextView tv_map_address;
    private MapView mv_map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_location, container, false);
        mv_map = (MapView) view.findViewById(R.id.mv_map);
        tv_map_address = (TextView) view.findViewById(R.id.tv_map_address);
        Button btn_map_sure = (Button) view.findViewById(R.id.btn_map_sure);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A failed lookup, or one with no location, leaves the map where it was.
                if (result != null && result.getLocation() != null) {
                    mv_map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
                }
            }

            // Reverse lookups are not used here, so results from them are ignored.
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        btn_map_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MapActivity.saveAddr has already stored the chosen address and its coordinates.
                if (ConfigUtils.address_lac == null) {
                    T.showshort(getContext(), "请先输入并选择地址");
                    return;
                }
                // Copies the reference, so afterwards both static fields point to the same Address
                // object.
                ConfigUtils.address = ConfigUtils.address_lac;
                // Finishing the host activity returns the user to the previous screen with
                // ConfigUtils.address already set.
                getActivity().finish();
            }
        });
        return view;
    }
}
