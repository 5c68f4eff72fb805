/*
 * Delivery channels that PhoneCaptchaService.send maps to SMS or voice templates.
 */
package com.hk.melvovel.base.service.captcha.phone;

public enum SendType {
        SMS, VOICE
    }
