/*
 * Holds the fields of one unified-order request. XStream writes each field as an element of the
 * same name under <xml>.
 */
package com.sq.jz.sqtravel.wxapi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 微信统一下单请求
 */
@XStreamAlias("xml")
public class OrederSendInfo {
    String appid;
    String mch_id;
    String nonce_str;
    String body;
    String out_trade_no;
    String total_fee;
    String spbill_create_ip;
    String notify_url;
    String trade_type;
    /**
     * The constructor leaves this unset. NetWorkFactory.UnfiedOrder fills it with the signature of
     * the other nine fields just before serializing.
     */
    String sign;

    public OrederSendInfo(String appid, String mch_id, String nonce_str, String body, String out_trade_no,
                          String total_fee, String spbill_create_ip, String notify_url, String trade_type) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.body = body;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.spbill_create_ip = spbill_create_ip;
        this.notify_url = notify_url;
        this.trade_type = trade_type;
    }
}
