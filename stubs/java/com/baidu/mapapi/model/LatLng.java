package com.baidu.mapapi.model;

/**
 * Replacement for Baidu's LatLng, written for this project: a latitude/longitude pair.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
