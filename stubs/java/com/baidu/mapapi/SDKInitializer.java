package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's SDKInitializer (not rebuilt here): there is no native map engine to load.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
