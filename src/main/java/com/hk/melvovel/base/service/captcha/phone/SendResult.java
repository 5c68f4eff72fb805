/*
 * Result codes for a captcha send, each pairing a numeric value exposed through ValuedEnum with a
 * display text; PhoneCaptchaService returns these.
 */
package com.hk.melvovel.base.service.captcha.phone;

import com.hk.base.mybatis.ValuedEnum;

/**
 * 验证码发送结果
 */
public enum SendResult implements ValuedEnum {
    /**
     * SUCCESS is 0, while the failures use 11001 to 11006.
     */
    SUCCESS(0, "发送成功"),
    SEND_FALSE(11001, "发送失败"),
    PHONE_ERROR(11002, "手机格式错误"),
    SENDING_ERROR(11003, "验证码发送中存在的错误"),
    SEND_INTENSIVE(11004, "发送间隔过短"),
    SEND_COUNT_LIMIT(11005, "发送次数限制"),
    ERROR(11006, "错误");

    private final Integer value;
    private final String text;

    SendResult(Integer value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public Integer getValue() {
        return this.value;
    }

    public String getText() {
        return this.text;
    }
}
