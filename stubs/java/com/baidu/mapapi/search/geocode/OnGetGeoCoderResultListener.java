package com.baidu.mapapi.search.geocode;

/**
 * Replacement for Baidu's OnGetGeoCoderResultListener, written for this project: receives geocoding
 * results on the main thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
