/*
 * Sends a generated phone captcha by SMS or voice through the user message client, and later
 * checks a submitted code against the stored one. Sending first rejects a malformed phone number.
 * It then asks PhoneCaptchaCached about count and interval limits, and stores the code there only
 * after the client returns a result. Validation asks the same cache whether another attempt is
 * allowed before comparing the code. sendSMS and sendVoice only fix the SendType.
 */
package com.hk.melvovel.base.service.captcha.phone;

import com.google.common.collect.Maps;
import com.hk.base.util.RegexUtil;
import com.hk.user.message.client.MessageResult;
import com.hk.user.message.client.UserMessageClient;
import com.hk.melvovel.base.service.captcha.ValidateResult;
import com.hk.melvovel.base.util.NoUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PhoneCaptchaService {
    private static Logger logger = LoggerFactory.getLogger(PhoneCaptchaService.class);

    @Autowired
    private UserMessageClient messageClient;

    /**
     * The checks run in a fixed order, so a bad phone number reports PHONE_ERROR even when the
     * limits are also exceeded, and the code is generated only after all three checks pass.
     */
    public SendResult send(SendType sendType, String phone, Integer codeLength) {
        // 验证手机格式
        if (!RegexUtil.isPhone(phone)) {
            return SendResult.PHONE_ERROR;
        }
        // 验证发送次数是否超限
        if (!PhoneCaptchaCached.checkSendCount(phone, sendType)) {
            logger.error("超过发送次数限制:phone=" + phone);
            return SendResult.SEND_COUNT_LIMIT;
        }
        // 验证发送间隔是否过短
        if (!PhoneCaptchaCached.checkSendInterval(phone, sendType)) {
            logger.error("发送间隔过短:phone=" + phone);
            return SendResult.SEND_INTENSIVE;
        }

        String smsCode = NoUtils.generateRandom(true, codeLength);

        boolean result = false;
        if (SendType.SMS == sendType) {
            Map<String, String> map = Maps.newHashMap();
            map.put("code", smsCode);
            // Any non-null MessageResult counts as delivered; its contents are only logged below.
            MessageResult messageResult = messageClient.sendPhone("短信验证码模板", phone, map);
            if (messageResult != null) {
                result = true;
            }

            logger.info(String.valueOf(messageResult));
        } else if (SendType.VOICE == sendType) {
            Map<String, String> map = Maps.newHashMap();
            map.put("code", smsCode);
            MessageResult messageResult = messageClient.sendPhone("验证码语音模板", phone, map);
            if (messageResult != null) {
                result = true;
            }

            logger.info(String.valueOf(messageResult));
        }

        // A null sendType that gets past the cache checks matches neither branch, so result stays
        // false and the method returns SEND_FALSE. Because the code is stored only on success, a
        // failed delivery puts no code into the cache.
        if (result) {
            PhoneCaptchaCached.putPhoneCaptcha(phone, smsCode, sendType);

            return SendResult.SUCCESS;
        } else {
            return SendResult.SEND_FALSE;
        }
    }

    public SendResult sendSMS(String phone, Integer codeLength) {
        return send(SendType.SMS, phone, codeLength);
    }

    public SendResult sendVoice(String phone, Integer codeLength) {
        return send(SendType.VOICE, phone, codeLength);
    }

    public ValidateResult validate(String phone, String smsCode) {
        // The attempt check comes first, so once it refuses, even a correct code gets
        // VALIDATE_INTENSIVE.
        if (!PhoneCaptchaCached.isAllowValidate(phone)) {
            logger.error("超过验证次数：phone=" + phone);
            return ValidateResult.VALIDATE_INTENSIVE;
        }

        boolean result = PhoneCaptchaCached.validatePhoneCaptcha(phone, smsCode);

        if (result) {
            return ValidateResult.VALIDATE_SUCCESS;
        } else {
            return ValidateResult.VALIDATE_ERROR;
        }
    }
}
