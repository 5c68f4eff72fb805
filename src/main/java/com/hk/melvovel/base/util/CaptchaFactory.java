/*
 * Builds and caches one patchca captcha service that draws 72 by 38 pixel images with four random
 * digits, a random font size from 28 to 32, a single text color, a single-color background and a
 * wobble distortion. The service is held in a static field, so every CaptchaFactory instance
 * shares it and only the first call configures it.
 */
package com.hk.melvovel.base.util;

import java.awt.Color;
import java.awt.image.BufferedImageOp;
import java.util.ArrayList;
import java.util.List;

import org.patchca.background.SingleColorBackgroundFactory;
import org.patchca.color.SingleColorFactory;
import org.patchca.filter.ConfigurableFilterFactory;
import org.patchca.filter.library.WobbleImageOp;
import org.patchca.font.RandomFontFactory;
import org.patchca.service.ConfigurableCaptchaService;
import org.patchca.text.renderer.BestFitTextRenderer;
import org.patchca.word.RandomWordFactory;

/**
 * patchca 生成验证码图片
 */
public class CaptchaFactory {

    /**
     * Shared by every instance; null until the first call to getCaptchaService.
     */
    private static ConfigurableCaptchaService captchaService;

    /**
     * return  ConfigurableCaptchaService
     */
    public ConfigurableCaptchaService getCaptchaService() {
        // Later calls return the cached service as is, so the settings below take effect only
        // once.
        if (captchaService != null) {
            return captchaService;
        }
        captchaService = new ConfigurableCaptchaService();
        captchaService.setHeight(38);
        captchaService.setWidth(72);
        //校验码内容
        RandomWordFactory wordFactory = new RandomWordFactory();
        wordFactory.setCharacters("1234567890");
        // Min and max length are both 4, so every word is exactly four characters taken from the
        // ten digits, for example "0735".
        wordFactory.setMaxLength(4);
        wordFactory.setMinLength(4);
        captchaService.setWordFactory(wordFactory);

        //用户校验码内容大小
        RandomFontFactory fontFactory = new RandomFontFactory();
        // The font size is picked between 28 and 32. With height 38 and the 3 pixel top and bottom
        // margins below, 38 - 3 - 3 leaves 32 pixels, which is exactly the largest size.
        fontFactory.setMaxSize(32);
        fontFactory.setMinSize(28);
        captchaService.setFontFactory(fontFactory);

        //校验码内容显示避免跑到画面外
        BestFitTextRenderer textRenderer = new BestFitTextRenderer();
        textRenderer.setBottomMargin(3);
        textRenderer.setTopMargin(3);

        captchaService.setTextRenderer(textRenderer);

        //验证码内容颜色
        SingleColorFactory colorFactory = new SingleColorFactory(new Color(233, 112, 23));
        captchaService.setColorFactory(colorFactory);

        //验证码背景色
        SingleColorBackgroundFactory backgroundFactory = new SingleColorBackgroundFactory();
        captchaService.setBackgroundFactory(backgroundFactory);

        //验证码内容过滤器
        ConfigurableFilterFactory filterFactory = new ConfigurableFilterFactory();
        List<BufferedImageOp> filters = new ArrayList<BufferedImageOp>();
        WobbleImageOp wobbleImageOp = new WobbleImageOp();
        // The horizontal wobble amplitude (2.0) is twice the vertical one (1.0).
        wobbleImageOp.setxAmplitude(2.0D);
        wobbleImageOp.setyAmplitude(1.0D);
        filters.add(wobbleImageOp);

        filterFactory.setFilters(filters);
        captchaService.setFilterFactory(filterFactory);
        return captchaService;
    }
}
