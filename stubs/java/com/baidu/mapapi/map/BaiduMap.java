// Stand-in for Baidu's BaiduMap (map controller, not rebuilt here): keeps the centre its MapView draws.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    LatLng target;
    private final View view;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        target = update.target;
        view.invalidate();
    }
}
