/*
 * Shows a short toast with the given message.
 */
package com.sq.jz.sqtravel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class T {
    public static void showshort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
