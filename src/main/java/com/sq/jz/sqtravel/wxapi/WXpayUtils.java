/*
 * Signs parameter maps with the merchant API key and starts the WeChat app's payment for a prepay
 * id. Pay and NetWorkFactory.UnfiedOrder both hand their sorted parameters to sign, which returns
 * a 32-character upper-case MD5 hex string.
 */
package com.sq.jz.sqtravel.wxapi;

import com.sq.jz.sqtravel.application.ShaoQiApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付
 */
public class WXpayUtils {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String MCH_ID = "YOUR_WX_MCH_ID";
    public static final String API_KEY = "YOUR_WX_API_KEY";

    /**
     * A random UUID with its four hyphens removed, which leaves 32 hex characters.
     */
    public static String genNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void Pay(String prepayId) {
        // Built on the application context. registerApp must come before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(ShaoQiApplication.applicationContext, APP_ID);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed keys are lower-case names, not the PayReq field names. The TreeMap orders
        // them appid, noncestr, package, partnerid, prepayid, timestamp.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params);
        api.sendReq(req);
    }

    /**
     * MD5 of the non-empty k=v pairs in key order plus "&key=" and the API key, upper case.
     */
    static String sign(Map<String, String> sortedParams) {
        StringBuilder sb = new StringBuilder();
        // Iterates in the map's own order, so a caller passing an unsorted map gets a different
        // string and therefore a different signature.
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
            }
        }
        sb.append("key=").append(API_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            // For example, {a=1, b="", c=2} hashes a=1&c=2&key= followed by the API key.
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // %02X prints each byte as unsigned and zero-padded, so -1 becomes FF and 10
                // becomes 0A.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
