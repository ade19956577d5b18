/*
 * Keeps at most one waiting dialog per object. Both show methods do nothing while a dialog
 * reference is held, and dismissWaitingDialog clears it so the next show builds a new one.
 * showWaitingDialog uses the custom theme without a title bar and can be closed by the back key,
 * whose cancel listener clears the reference. showWaitingDialogForNotCancel uses the default theme
 * and ignores the back key, so only dismissWaitingDialog closes it.
 */
package com.sq.jz.sqtravel.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.sq.jz.sqtravel.R;

public class OrderWaitingDialog {
    /**
     * Null whenever no dialog has been built since the last dismissWaitingDialog.
     */
    private Dialog orderWaitingDialog;
    private Context context;

    public OrderWaitingDialog(Context context) {
        this.context = context;
    }

    public void showWaitingDialog() {
        if (orderWaitingDialog == null) {
            DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                }
            };
            // Clears the reference after a back-key cancel so later show calls are not blocked.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissWaitingDialog();
                }
            };
            orderWaitingDialog = new Dialog(context, R.style.myDialogTheme);
            orderWaitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            orderWaitingDialog.setContentView(R.layout.order_waiting_dialog);
            orderWaitingDialog.setOnShowListener(showListener);
            // Touching outside does not close it; only the back key or dismissWaitingDialog does.
            orderWaitingDialog.setCanceledOnTouchOutside(false);
            orderWaitingDialog.setOnCancelListener(cancelListener);
            orderWaitingDialog.show();
        }
    }
    public void showWaitingDialogForNotCancel() {
        if (orderWaitingDialog == null) {
            DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissWaitingDialog();
                }
            };
            // No FEATURE_NO_TITLE request here, unlike showWaitingDialog.
            orderWaitingDialog = new Dialog(context);
            orderWaitingDialog.setContentView(R.layout.order_waiting_dialog);
            orderWaitingDialog.setOnShowListener(showListener);
            orderWaitingDialog.setCanceledOnTouchOutside(false);
            orderWaitingDialog.setOnCancelListener(cancelListener);
            // Blocks the back key; touching outside is already blocked above.
            orderWaitingDialog.setCancelable(false);
            orderWaitingDialog.show();
        }
    }
    /**
     * Dismisses a showing dialog and clears the reference, also for one already closed by the back
     * key, whose cancel listener runs after it is dismissed.
     */
    public void dismissWaitingDialog() {
        if (orderWaitingDialog != null && orderWaitingDialog.isShowing()) {
            orderWaitingDialog.dismiss();
        }
        orderWaitingDialog = null;
    }
}
