/*
 * Puts an OrederSendInfo's fields into a WeChat unified-order request, signs them, serializes the
 * request to XML rooted at <xml> and posts it with OkHttp to ConfigUtils.WXUNIFIEDORDER. OkHttp's
 * callback runs off the main thread, so the outcome is handed to a Handler shared by all calls,
 * which calls the Listerner on the main thread. The reply XML is passed on as raw text, not
 * parsed.
 */
package com.sq.jz.sqtravel.wxapi;

import android.os.Handler;
import android.os.Looper;

import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 微信统一下单: signs the order, posts it as XML and hands the reply XML back on the main thread.
 */
public class NetWorkFactory {
    /**
     * Bound to the main looper, so runnables posted from OkHttp's background callback threads run
     * on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface Listerner {
        void Success(String data);

        void Faiulre(String data);
    }

    public static void UnfiedOrder(OrederSendInfo info, final Listerner listerner) {
        // A TreeMap keeps the keys in alphabetical order, which is the order sign concatenates
        // them in.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", info.appid);
        params.put("mch_id", info.mch_id);
        params.put("nonce_str", info.nonce_str);
        params.put("body", info.body);
        params.put("out_trade_no", info.out_trade_no);
        params.put("total_fee", info.total_fee);
        params.put("spbill_create_ip", info.spbill_create_ip);
        params.put("notify_url", info.notify_url);
        params.put("trade_type", info.trade_type);
        // The signature is set on info itself before serialization, so it goes out as the sign
        // element.
        info.sign = WXpayUtils.sign(params);
        // "_" is kept as is in element names (XStream would double it).
        XStream xStream = new XStream(new DomDriver("UTF-8", new XmlFriendlyNameCoder("-_", "_")));
        xStream.processAnnotations(OrederSendInfo.class);
        Request request = new Request.Builder().url(ConfigUtils.WXUNIFIEDORDER)
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xStream.toXML(info))).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(listerner, false, "统一下单失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply becomes a failure that carries only the status code, for example
                // 统一下单失败：500.
                if (response.isSuccessful()) {
                    post(listerner, true, response.body().string());
                } else {
                    post(listerner, false, "统一下单失败：" + response.code());
                }
            }
        });
    }

    /**
     * Both outcomes go through here, so Success and Faiulre are always invoked on the main thread.
     */
    private static void post(final Listerner listerner, final boolean success, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listerner.Success(data);
                } else {
                    listerner.Faiulre(data);
                }
            }
        });
    }
}
