/*
 * Phone captcha record holding the phone, the code and the send time, with setters and a no-arg
 * constructor so it can be rebuilt from JSON.
 */
package com.hk.melvovel.base.service.captcha.phone;

import java.util.Date;

/**
 * 手机验证码（以JSON缓存在redis中）
 */
public class PhoneCaptcha {

    private String phone;
    private String code;
    private Date sendTime;

    /** fastjson反序列化使用 */
    public PhoneCaptcha() {
    }

    /**
     * Sets sendTime to the current time, so an object is stamped at creation rather than at actual
     * sending.
     */
    public PhoneCaptcha(String phone, String code) {
        this.phone = phone;
        this.code = code;
        this.sendTime = new Date();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getSendTime() {
        return sendTime;
    }

    /**
     * Lets deserialization restore the stored send time instead of the creation time.
     */
    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }
}
