/*
 * Checks three utilities. WebDomainUtils builds its domains from settings around example.com.
 * CaptchaFactory's patchca service yields 72 by 38 images with four-digit challenges.
 * OperateLogger writes to the logger named operate in an action, operator, message, class layout.
 */
package com.hk.melvovel.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.hk.melvovel.base.TestContext;
import com.hk.melvovel.base.dto.WebDomain;
import com.hk.melvovel.base.util.log.OperateLogger;

import org.junit.Test;
import org.patchca.service.Captcha;

public class UtilsTest {

	@Test
	public void webDomainFromSettingsAndTopDomainDefaults() {
		WebDomain webDomain = WebDomainUtils.getwebDomain();
		assertEquals("example.com", webDomain.getTopDomain());
		assertEquals("sso.example.com", webDomain.getSsoDomain());
		assertEquals("www.example.com", webDomain.getPcDomain());
		assertEquals("m.example.com", webDomain.getMobileDomain());
		assertEquals("app.example.com", webDomain.getAppDomain());
	}

	@Test
	public void captchaFactoryMakesSmallFourDigitImages() {
		// A new factory is used, so the sizes come from its own configuration, not from the
		// 100-pixel-wide image service.
		Captcha captcha = new CaptchaFactory().getCaptchaService().getCaptcha();
		assertEquals(72, captcha.getImage().getWidth());
		assertEquals(38, captcha.getImage().getHeight());
		assertTrue(captcha.getChallenge().matches("\\d{4}"));
	}

	@Test
	public void operateLoggerWritesActionOperatorMessageClass() {
		ListAppender<ILoggingEvent> log = TestContext.captureLog("operate");
		OperateLogger.infoOfCreate(UtilsTest.class, "admin", "新增用户");
		// Class.toString adds the word class before the full name, and that text is what appears
		// in the brackets. get(0) relies on this appender recording no earlier operate message.
		assertEquals("[CREATE][admin] 新增用户 [" + UtilsTest.class + "]", log.list.get(0).getFormattedMessage());
	}

}
