/*
 * Gives the order screens one shared DialogUtil instance, made by the first getInstance call. That
 * method is synchronized, so concurrent first calls still make only one instance; SelectCallBack
 * adds nothing to DialogUtil's callback.
 */
package com.sq.jz.sqtravel.utils;

import android.content.Context;

/**
 * The order screens' name for DialogUtil.
 */
public class OrderDialogUtil extends DialogUtil {
    private static OrderDialogUtil instance = null;

    public static synchronized OrderDialogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDialogUtil();
        }
        return instance;
    }

    public interface SelectCallBack extends DialogUtil.SelectCallBack {
    }
}
