/*
 * Captcha check outcomes, each with a stored numeric value and a display text.
 */
package com.hk.melvovel.base.service.captcha;

import com.hk.base.mybatis.ValuedEnum;

/**
 * 验证码校验结果
 */
public enum ValidateResult implements ValuedEnum {
    /**
     * Success keeps value 0; the failure codes sit in the 12001-12002 range.
     */
    VALIDATE_SUCCESS(0, "验证成功"),
    VALIDATE_ERROR(12001, "验证码错误"),
    VALIDATE_INTENSIVE(12002, "验证次数过多，请稍后再试");

    private final Integer value;
    private final String text;

    ValidateResult(Integer value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * Returns the numeric code that the ValuedEnum contract exposes.
     */
    @Override
    public Integer getValue() {
        return this.value;
    }

    public String getText() {
        return this.text;
    }
}
