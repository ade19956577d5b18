package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (billing, not rebuilt here): answers unpaid (resultStatus 6001, the
 * user cancelled). Only a test may switch it to pay with {@link #setPayForTest(boolean)}; it then
 * does what Alipay's server would: posts the TRADE_SUCCESS notify of the order to its notify_url and
 * answers 9000.
 */
public class PayTask {
    private static volatile boolean payForTest;

    public PayTask(Activity activity) {
    }

    /** Test-only: true makes later payments succeed, false (the default) leaves them unpaid. */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    /** Called off the main thread, like Alipay's. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return Collections.singletonMap("resultStatus", payForTest ? notifyPaid(orderInfo) : "6001");
    }

    private static String notifyPaid(String orderInfo) {
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            String form = "out_trade_no=" + URLEncoder.encode(biz.getString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.getString("total_amount"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS&trade_no=" + System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
            return "9000";
        } catch (IOException | org.json.JSONException e) {
            e.printStackTrace();
            return "6002";
        }
    }
}
