package com.baidu.mapapi.search.geocode;

/**
 * Replacement for Baidu's ReverseGeoCodeResult, written for this project: only the type the
 * geocoder listener names (no reverse geocoding is requested by the app).
 */
public class ReverseGeoCodeResult {
}
