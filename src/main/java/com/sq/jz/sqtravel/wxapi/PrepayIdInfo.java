/*
 * Mirrors the unified-order reply under an <xml> root, with one field per element name. There are
 * no setters, and only return_code, return_msg and prepay_id have getters.
 */
package com.sq.jz.sqtravel.wxapi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 微信统一下单应答: every element the reply may carry.
 */
@XStreamAlias("xml")
public class PrepayIdInfo {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String device_info;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String err_code;
    private String err_code_des;
    private String trade_type;
    private String prepay_id;
    private String code_url;

    public String getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public String getPrepay_id() {
        return prepay_id;
    }
}
