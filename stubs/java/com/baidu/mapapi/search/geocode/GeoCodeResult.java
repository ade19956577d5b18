package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Replacement for Baidu's GeoCodeResult, written for this project: the located point (null when not
 * found).
 */
public class GeoCodeResult {
    LatLng mLocation;

    public LatLng getLocation() {
        return mLocation;
    }
}
