/*
 * Error-level logcat helpers; the one-argument form tags its messages "sqtravel".
 */
package com.sq.jz.sqtravel.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "sqtravel";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
