/*
 * Issues and checks numeric image captchas keyed by a caller-supplied 32-character alphanumeric
 * key, using Redis as the shared store. Generation draws a picture with one process-wide patchca
 * generator and saves its answer text under the prefixed key for ten minutes. Validation compares
 * the submitted code with that stored answer and deletes it on success. Failures are counted per
 * key in a separate counter, and further checks are blocked once it reaches the limit.
 */
package com.hk.melvovel.base.service.captcha.image;

import com.hk.base.service.RedisService;
import com.hk.base.util.RegexUtil;
import com.hk.melvovel.base.service.captcha.ValidateResult;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.apache.commons.lang3.StringUtils;
import org.patchca.background.SingleColorBackgroundFactory;
import org.patchca.color.SingleColorFactory;
import org.patchca.filter.predefined.WobbleRippleFilterFactory;
import org.patchca.font.RandomFontFactory;
import org.patchca.service.Captcha;
import org.patchca.service.ConfigurableCaptchaService;
import org.patchca.text.renderer.BestFitTextRenderer;
import org.patchca.word.RandomWordFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;

@Service
public class ImageCaptchaService {
    private static final String IMG_CAPTCHA_KEY_PREFIX = "captcha:image:";// 验证码缓存
    private static final String VALIDATE_COUNT_KEY_PREFIX = "captcha:image:validate:count";// 验证次数计数
    private static final int CAPTCHA_EXPIRED = 600;// 验证码有效期
    private static final int VALIDATE_COUNT_LIMIT = 10;// 验证次数，到达后，该key在计数过期前不能再验证
    private static final int VALIDATE_COUNT_EXPIRED = 60 * 5;// 验证次数计数过期时间，5分钟
    private static Logger logger = LoggerFactory.getLogger(ImageCaptchaService.class);
    private static ConfigurableCaptchaService captchaService;// 图片验证码生成器
    @Autowired
    private RedisService redisService;

    /**
     * Builds or reuses the generator and stores it in the static field, so every instance of this
     * class shares the one configured in getCaptchaService.
     */
    public ImageCaptchaService() {
        captchaService = this.getCaptchaService();
    }

    private static String wrapValidateCountKey(String key) {
        return VALIDATE_COUNT_KEY_PREFIX + key;
    }

    /**
     * 生成图形验证码
     */
    public BufferedImage grendCaptchaImage(String key) {
        return grendCaptchaImage(key, 40, 100);
    }

    /**
     * Returns null without touching Redis when the key fails the format check. Height and width
     * are set on the shared generator before each draw. Requesting again with the same key
     * overwrites the stored answer and restarts its 600-second life.
     */
    public BufferedImage grendCaptchaImage(String key, Integer height, Integer width) {
        if (!isKey(key)) {
            return null;
        }
        captchaService.setHeight(height);
        captchaService.setWidth(width);
        Captcha captcha = captchaService.getCaptcha();

        // Only the challenge text is stored; the image goes back to the caller and is not kept.
        redisService.setex(wrapImgCaptchaKey(key), captcha.getChallenge(), CAPTCHA_EXPIRED);

        return captcha.getImage();
    }

    /**
     * 验证图片验证码
     */
    public ValidateResult validate(String key, String code) {
        boolean result = false;
        // The failure limit is checked first, so a key at the limit gets VALIDATE_INTENSIVE even
        // when the code is right. With a limit of 10, the tenth wrong code makes the count 10, and
        // later calls are blocked until the counter expires 300 seconds after the first failure.
        if (isAllowValidate(key)) {
            // A key with the wrong format yields VALIDATE_ERROR without raising the failure count.
            if (this.isKey(key)) {
                String serverCode = redisService.get(wrapImgCaptchaKey(key));
                if (code.equals(serverCode)) {
                    redisService.del(wrapImgCaptchaKey(key));// 验证成功后作废，只能使用一次
                    return ValidateResult.VALIDATE_SUCCESS;
                }

                // Reached only on a mismatch, including when the answer has expired and get finds
                // nothing.
                this.cachedIncr(wrapValidateCountKey(key), VALIDATE_COUNT_EXPIRED);
            }
            return ValidateResult.VALIDATE_ERROR;
        } else {
            // 超过最大出错次数屏蔽一段时间
            logger.error("超过验证次数：key=" + key);
            return ValidateResult.VALIDATE_INTENSIVE;
        }
    }

    /**
     * A missing or blank counter means no failures are recorded yet, so validation is allowed.
     */
    private boolean isAllowValidate(String key) {
        String count = redisService.get(wrapValidateCountKey(key));
        if (!StringUtils.isBlank(count)) {
            return Integer.valueOf(count) < VALIDATE_COUNT_LIMIT;
        }
        return true;
    }

    private String wrapImgCaptchaKey(String key) {
        return IMG_CAPTCHA_KEY_PREFIX + key;
    }

    /**
     * 验证key是否为32位字母数字
     */
    private boolean isKey(String key) {
        return RegexUtil.matching(key, "^[A-Za-z0-9]{32}$");
    }

    /**
     * Builds the generator only once; later calls return the existing static instance unchanged.
     * Words are exactly four digits and fonts are 28 to 32 in size. Text is drawn in one fixed
     * color over a single-color background with a wobble-ripple filter. The 40 by 100 size is only
     * a default that grendCaptchaImage overrides on every call.
     */
    private ConfigurableCaptchaService getCaptchaService() {
        if (captchaService != null) {
            return captchaService;
        }

        captchaService = new ConfigurableCaptchaService();
        captchaService.setHeight(40);
        captchaService.setWidth(100);

        RandomWordFactory wordFactory = new RandomWordFactory();
        wordFactory.setCharacters("1234567890");
        wordFactory.setMaxLength(4);
        wordFactory.setMinLength(4);
        captchaService.setWordFactory(wordFactory);

        RandomFontFactory fontFactory = new RandomFontFactory();
        fontFactory.setMaxSize(32);
        fontFactory.setMinSize(28);
        captchaService.setFontFactory(fontFactory);

        BestFitTextRenderer textRenderer = new BestFitTextRenderer();
        textRenderer.setBottomMargin(3);
        textRenderer.setTopMargin(3);
        captchaService.setTextRenderer(textRenderer);

        SingleColorFactory colorFactory = new SingleColorFactory(new Color(233, 112, 23));
        captchaService.setColorFactory(colorFactory);

        SingleColorBackgroundFactory backgroundFactory = new SingleColorBackgroundFactory();
        captchaService.setBackgroundFactory(backgroundFactory);

        captchaService.setFilterFactory(new WobbleRippleFilterFactory());

        return captchaService;
    }

    /**
     * Creates the counter at 1 with an expiry only when it did not exist. Later increments keep
     * the original expiry, so the window is measured from the first failure, not the last. Redis
     * errors are logged and rethrown, and the connection is closed in finally either way.
     */
    private void cachedIncr(String key, int seconds) {
        Jedis jedis = null;
        try {
            jedis = this.redisService.getJedisPool().getResource();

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
