package com.sq.jz.sqtravel.bean;

import java.io.Serializable;

/**
 * 服务器返回的公共字段: code "1" ok, "2" login expired, others with a message.
 */
public class BaseEntity implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
