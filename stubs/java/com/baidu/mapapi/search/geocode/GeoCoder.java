package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.List;

/**
 * Replacement for Baidu's GeoCoder, written for this project in place of Baidu's servers: locates the
 * address in the place list of {@link Places} and answers later on the main thread.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        List<String[]> places = Places.match(option.mAddress, option.mCity);
        if (!places.isEmpty()) {
            result.mLocation = new LatLng(Double.parseDouble(places.get(0)[3]), Double.parseDouble(places.get(0)[4]));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
