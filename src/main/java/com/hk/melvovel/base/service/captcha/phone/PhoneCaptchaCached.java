/*
 * Rate-limits and validates SMS verification codes in Redis, through static methods only. Each
 * send stores the phone's recent codes as one JSON list, records the send time and bumps an hourly
 * send counter; the time and counter are kept per send type. checkSendInterval and checkSendCount
 * let callers refuse a send before it happens. Validation accepts any cached code under ten
 * minutes old and counts failures per phone, and isAllowValidate reads that count separately to
 * block further attempts.
 */
package com.hk.melvovel.base.service.captcha.phone;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.hk.base.service.RedisService;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import redis.clients.jedis.Jedis;

/**
 * 手机验证码缓存
 */
public class PhoneCaptchaCached {

    // 一个小时内同一号码最多10次
    private static final int SEND_COUNT_LIMIT = 10;
    private static final int SEND_COUNT_EXPIRED = 60 * 60;// 1小时缓存
    private static final int SEND_INTERVAL_SECONDS = 60;// 验证码最短时间间隔

    private static final int CAPTCHA_EXPIRED = 600;//验证码有效期
    private static final int CAPTCHA_RECORD_SIZE = 10;//缓存验证码数量

    private static final int VALIDATE_COUNT_LIMIT = 10;//验证次数，到达后，该号码在计数过期前不能再验证
    private static final int VALIDATE_COUNT_EXPIRED = 60 * 5;//验证次数计数过期时间，5分钟

    private static final String SEND_CODE_KEY_PREFIX = "captcha:phone:code:";//发送代码
    private static final String SEND_TIME_KEY_PREFIX = "captcha:phone:time:";//发送时间
    private static final String SEND_COUNT_KEY_PREFIX = "captcha:phone:count:";//发送计数
    private static final String VALIDATE_COUNT_KEY_PREFIX = "captcha:phone:validate:count";//验证次数计数

    private static Logger logger = LoggerFactory.getLogger(PhoneCaptchaCached.class);
    /**
     * Looked up from the current web application context when the class is first loaded. If that
     * lookup fails, the error is only logged and the field stays null, so every method depends on
     * the context being ready before first use.
     */
    private static RedisService redisService;

    static {
        try {
            WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
            redisService = (RedisService) wac.getBean("redisService");
        } catch (Exception e) {
            logger.error("短信验证码缓存:初始化失效", e);
        }
    }

    /**
     * 验证发送时间间隔
     */
    public static boolean checkSendInterval(String phone, SendType sendType) {
        // The stored value is a millisecond timestamp, and the key itself expires after 60
        // seconds, so a missing key also means the interval has passed.
        String sendTime = redisService.get(wrapSendTimeKey(phone, sendType));
        if (StringUtils.isNotBlank(sendTime)) {
            Long diff = new Date().getTime() - Long.valueOf(sendTime);
            // Example: a send 45 seconds ago gives diff 45000, which is below 60000, so another
            // send is refused.
            if (SEND_INTERVAL_SECONDS * 1000 > diff) {
                return false;
            }
        }

        return true;
    }

    /**
     * 发送是否超过次数限制
     */
    public static Boolean checkSendCount(String phone, SendType sendType) {
        String sendCount = redisService.get(wrapSendCountKey(phone, sendType));
        if (StringUtils.isNotBlank(sendCount)) {
            int count = Integer.valueOf(sendCount);
            // Ten sends of one type within the window block further sends until the counter
            // expires, an hour after the first counted send.
            if (count >= SEND_COUNT_LIMIT) {
                return false;
            }
        }

        return true;
    }

    /**
     * 放入缓存
     */
    public static void putPhoneCaptcha(String phone, String code, SendType sendType) {
        // Codes are kept per phone only, so all send types share one list. The whole list is
        // rewritten with a fresh 600-second expiry on every send, so older entries survive in
        // Redis as long as sends continue. For that reason validatePhoneCaptcha checks each
        // entry's own send time.
        List<PhoneCaptcha> phoneCaptchaList = findPhoneCaptchaByCached(phone);

        PhoneCaptcha phoneCaptcha = new PhoneCaptcha(phone, code);
        // The list keeps at most 10 codes. When it is full, the oldest entry at index 0 is dropped
        // before the new one is appended, so codes from earlier sends stay valid alongside the
        // newest.
        if (phoneCaptchaList.size() < CAPTCHA_RECORD_SIZE) {
            phoneCaptchaList.add(phoneCaptcha);
        } else {
            phoneCaptchaList.remove(0);
            phoneCaptchaList.add(phoneCaptcha);
        }

        //验证码
        redisService.setex(wrapSendCodeKey(phone), JSONObject.toJSONString(phoneCaptchaList), CAPTCHA_EXPIRED);
        //最后发送时间
        redisService.setex(wrapSendTimeKey(phone, sendType), String.valueOf(new Date().getTime()), SEND_INTERVAL_SECONDS);
        //增加验证码发送次数记录
        cachedIncr(wrapSendCountKey(phone, sendType), SEND_COUNT_EXPIRED);
    }

    /**
     * 验证验证码
     */
    public static Boolean validatePhoneCaptcha(String phone, String code) {
        List<PhoneCaptcha> phoneCaptchaList = findPhoneCaptchaByCached(phone);
        long nowTime = new Date().getTime();
        // Scans all cached entries; a matching code counts only if its own send time is under
        // 600000 ms old. A match leaves the list unchanged.
        for (PhoneCaptcha phoneCaptcha : phoneCaptchaList) {
            long difference = nowTime - phoneCaptcha.getSendTime().getTime();
            if (phoneCaptcha.getCode().equals(code) && difference < CAPTCHA_EXPIRED * 1000) {
                return true;
            }
        }

        // Only a full miss increments the per-phone failure counter. This method does not consult
        // that counter itself; isAllowValidate does.
        addValidateCount(phone);
        return false;
    }

    private static void addValidateCount(String phone) {
        cachedIncr(wrapValidateCountKey(phone), VALIDATE_COUNT_EXPIRED);
    }

    /**
     * A blank or missing counter allows validation. Otherwise validation is allowed while fewer
     * than 10 failures fall within the five-minute window.
     */
    public static boolean isAllowValidate(String phone) {
        String count = redisService.get(wrapValidateCountKey(phone));
        if (!StringUtils.isBlank(count)) {
            return Integer.valueOf(count) < VALIDATE_COUNT_LIMIT;
        }

        return true;
    }


    //查询手机验证码
    private static List<PhoneCaptcha> findPhoneCaptchaByCached(String phone) {
        // Returns an empty list when nothing is cached, so callers can add to or iterate the
        // result without a null check.
        List<PhoneCaptcha> phoneCaptchaList = Lists.newArrayList();

        String value = redisService.get(wrapSendCodeKey(phone));
        if (StringUtils.isNotBlank(value)) {
            phoneCaptchaList = JSONObject.parseArray(value, PhoneCaptcha.class);
        }

        return phoneCaptchaList;
    }

    private static String wrapSendCodeKey(String phone) {
        return SEND_CODE_KEY_PREFIX + phone;
    }

    /**
     * Send time and send count keys include the send type name, so these limits apply per phone
     * and type.
     */
    private static String wrapSendTimeKey(String phone, SendType sendType) {
        return SEND_TIME_KEY_PREFIX + sendType.name() + ":" + phone;
    }

    private static String wrapSendCountKey(String phone, SendType sendType) {
        return SEND_COUNT_KEY_PREFIX + sendType.name() + ":" + phone;
    }

    private static String wrapValidateCountKey(String phone) {
        return VALIDATE_COUNT_KEY_PREFIX + phone;
    }

    /**
     * Sets the expiry only when the key is first created, which fixes the window from the first
     * increment for both send and failure counters. Errors are logged and rethrown, and the
     * connection is closed in finally.
     */
    private static void cachedIncr(String key, int seconds) {
        Jedis jedis = null;
        try {
            jedis = redisService.getJedisPool().getResource();

            if (jedis.exists(key)) {
                jedis.incrBy(key, 1L);
            } else {
                jedis.incrBy(key, 1L);
                jedis.expire(key, seconds);
            }
        } catch (Exception e) {
            logger.error("调用redis出现异常", e);
            throw e;
        } finally {
            if (jedis != null) {
                jedis.close();
            }
        }

    }
}
