/*
 * Shows a purchase-notice web page in a dialog that touching outside cannot close. 我已阅读 dismisses
 * it and calls selectYes, while the back key cancels it and calls selectNo. The lazily created
 * singleton keeps no state, so getInstance ignores its context and every showIKnowDialog builds a
 * fresh view and dialog.
 */
package com.sq.jz.sqtravel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;

/**
 * Singleton for the purchase-notice dialog: the page at url in a WebView, 我已阅读 calls selectYes,
 * the back key selectNo. Each call builds its dialog with the context it is given.
 */
public class DealWebDialog {
    private static DealWebDialog instance = null;

    private DealWebDialog() {

    }

    /**
     * The context argument is ignored; the lock only guards the lazy creation of the single
     * instance.
     */
    public static synchronized DealWebDialog getInstance(Context context) {
        if (instance == null) {
            instance = new DealWebDialog();
        }
        return instance;
    }

    public void showIKnowDialog(Context mContext, final WebSelectCallBack callback, String title,
                                boolean isShowTitle, int titleSize, String url) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_deal_web, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.tv_deal_title);
        WebView wv_deal = (WebView) view.findViewById(R.id.wv_deal);
        TextView ok = (TextView) view.findViewById(R.id.tv_deal_ok);
        dialog_title.setText(title);
        // setTextSize with a bare number uses scaled pixels (sp).
        dialog_title.setTextSize(titleSize);
        dialog_title.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        // A plain WebViewClient keeps link navigation inside the dialog's WebView.
        wv_deal.setWebViewClient(new WebViewClient());
        wv_deal.loadUrl(url);
        final AlertDialog builder = new AlertDialog.Builder(mContext).setView(view).create();
        // Only the back key can cancel. dismiss() from the OK button does not fire the cancel
        // listener, so selectYes and selectNo never both run for the same dialog.
        builder.setCanceledOnTouchOutside(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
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
     * selectNormal is never called by this class, but implementers must still provide it.
     */
    public interface WebSelectCallBack {

        void selectYes();

        void selectNo();

        void selectNormal();
    }
}
