package com.sq.jz.sqtravel.utils;

import android.content.Context;

/**
 * 等待框: the screens' name for OrderWaitingDialog.
 */
public class WaitingDialog extends OrderWaitingDialog {
    public WaitingDialog(Context context) {
        super(context);
    }
}
