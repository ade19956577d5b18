package com.baidu.mapapi.search.geocode;

/**
 * Replacement for Baidu's GeoCodeOption, written for this project: the city and address to locate.
 */
public class GeoCodeOption {
    String mCity;
    String mAddress;

    public GeoCodeOption city(String city) {
        mCity = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        mAddress = address;
        return this;
    }
}
