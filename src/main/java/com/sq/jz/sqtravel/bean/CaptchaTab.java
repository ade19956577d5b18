/*
 * Holds one verification-code record as a mutable bean with six boxed fields. Each setter returns
 * the same instance, so several fields can be filled in one chained expression.
 */
package com.sq.jz.sqtravel.bean;

/**
 * Every field starts as null, and nothing here validates or defaults a value, so callers must set
 * whatever they later read.
 */
public class CaptchaTab extends BaseEntity {

    /**
     * 验证码Id
     */
    private Long captcha_id;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 验证码
     */
    private String captcha;

    /**
     * 验证码功能类型
     */
    private Integer captcha_type;

    /**
     * 验证码生成时间
     */
    private Long make_captcha_time;

    /**
     * 是否删除 0：否 1：是
     */
    private Integer is_delete;

    /**
     * Stores the value as given, null included, and returns this. For example, new
     * CaptchaTab().setPhone(p).setCaptcha(c) fills two fields on one object.
     */
    public CaptchaTab setCaptcha_id(Long captcha_id) {
        this.captcha_id = captcha_id;
        return this;
    }

    public Long getCaptcha_id() {
        return this.captcha_id;
    }

    public CaptchaTab setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPhone() {
        return this.phone;
    }

    public CaptchaTab setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public CaptchaTab setCaptcha_type(Integer captcha_type) {
        this.captcha_type = captcha_type;
        return this;
    }

    public Integer getCaptcha_type() {
        return this.captcha_type;
    }

    /**
     * The Long is kept unchanged, and no unit or clock is applied here, so the caller decides what
     * the number measures.
     */
    public CaptchaTab setMake_captcha_time(Long make_captcha_time) {
        this.make_captcha_time = make_captcha_time;
        return this;
    }

    public Long getMake_captcha_time() {
        return this.make_captcha_time;
    }

    public CaptchaTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }
}
