/*
 * Builds and shows a titled yes/no dialog, one per call, from a freshly inflated layout; touching
 * outside does nothing. At most one callback fires per dialog. 确定 gives selectYes, and 取消 or the
 * back key gives selectNo, because dismiss() from a button does not trigger the cancel listener.
 */
package com.sq.jz.sqtravel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;

/**
 * Singleton for a yes/no dialog: 确定 calls selectYes, 取消 and the back key call selectNo.
 * Each call builds its dialog with the context it is given.
 */
public class DialogUtil {
    private static DialogUtil instance = null;

    /**
     * Protected rather than private, so subclasses can be created; everyone else gets the shared
     * instance through getInstance.
     */
    protected DialogUtil() {

    }

    /**
     * The context is not used, and the instance holds no fields, so sharing it across activities
     * keeps no reference to any of them.
     */
    public static synchronized DialogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * type and extra are not read: every caller passes 1 and null.
     */
    public void showIKnowDialog(Context mContext, int type, final SelectCallBack callback, String title,
                                boolean isShowTitle, int titleSize, String content, String extra) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_util, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView cancel = (TextView) view.findViewById(R.id.tv_dialog_no);
        TextView ok = (TextView) view.findViewById(R.id.tv_dialog_yes);
        dialog_title.setText(title);
        // A bare number here means scaled pixels (sp).
        dialog_title.setTextSize(titleSize);
        dialog_title.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        dialog_content.setText(content);
        final AlertDialog builder = new AlertDialog.Builder(mContext).setView(view).create();
        builder.setCanceledOnTouchOutside(false);
        // Reached only through the back key, since touching outside is disabled and the buttons
        // dismiss rather than cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.selectNo();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so it is already gone if the
                // callback opens another dialog or screen.
                builder.dismiss();
                callback.selectNo();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                callback.selectYes();
            }
        });
        builder.show();
    }

    /**
     * selectNormal is never called by this class.
     */
    public interface SelectCallBack {

        void selectYes();

        void selectNo();

        void selectNormal();
    }
}
