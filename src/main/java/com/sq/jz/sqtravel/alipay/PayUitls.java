/*
 * Puts the Alipay app-pay parameters into one query string, then runs PayTask on a new thread
 * because the payment call blocks, and posts the result to the main looper to show a toast. The
 * constructor's context must be an Activity, since PayTask is built from it.
 */
package com.sq.jz.sqtravel.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.sq.jz.sqtravel.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付: builds the app-pay order string (unsigned: no merchant key here), pays on a worker
 * thread and toasts the outcome, since a caller may already have closed.
 */
public class PayUitls {
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    private Context context;

    public PayUitls(Context context) {
        this.context = context;
    }

    public void payV2(String bizContent, String notifyUrl) {
        // A TreeMap keeps the keys in alphabetical order, so the string always starts with app_id
        // and ends with version.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", APPID);
        params.put("biz_content", bizContent);
        params.put("charset", "utf-8");
        params.put("format", "json");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", notifyUrl);
        params.put("sign_type", "RSA2");
        // The timestamp uses the device's default time zone and locale.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Only values are URL-encoded and keys stay plain; the separator is left out
                // before the first pair. Example: a biz_content of {"a":1} becomes
                // %7B%22a%22%3A1%7D.
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this exception is not expected in practice.
            throw new IllegalStateException(e);
        }
        final String orderInfo = sb.toString();
        // Throws ClassCastException when the context given to the constructor is not an Activity.
        final Activity activity = (Activity) context;
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // "9000" toasts success and "6001" cancellation; any other status,
                        // including a missing one, toasts failure.
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            T.showshort(appContext, "支付成功");
                        } else if ("6001".equals(status)) {
                            T.showshort(appContext, "支付取消");
                        } else {
                            T.showshort(appContext, "支付失败");
                        }
                    }
                });
            }
        }).start();
    }
}
