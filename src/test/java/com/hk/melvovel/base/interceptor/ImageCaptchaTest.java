/*
 * Runs ImageCaptchaInterceptor against the image captcha service and Redis from the shared
 * context. An image is generated for a key, and the code stored for it is read straight from
 * Redis. The interceptor is then asked to accept a wrong code and the right one for that key.
 */
package com.hk.melvovel.base.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hk.base.service.RedisService;
import com.hk.melvovel.base.TestContext;
import com.hk.melvovel.base.service.captcha.image.ImageCaptchaService;

import java.awt.image.BufferedImage;
import java.util.UUID;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ImageCaptchaTest {

	/**
	 * The interceptor is made with new, so autowire has to supply its dependencies.
	 */
	private final ImageCaptchaInterceptor interceptor = TestContext.autowire(new ImageCaptchaInterceptor());
	private final ImageCaptchaService service = TestContext.CONTEXT.getBean(ImageCaptchaService.class);
	private final RedisService redis = TestContext.CONTEXT.getBean(RedisService.class);

	private boolean check(String key, String code, MockHttpServletResponse response) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/captcha/check");
		request.setParameter("captchaKey", key);
		request.setParameter("captcha", code);
		// preHandle returns true when the request may go on to the handler.
		return interceptor.preHandle(request, response, Handlers.handler("imageCheck"));
	}

	@Test
	public void imageCodePassesOnceAndWrongCodeAnswersJson() throws Exception {
		// A UUID without dashes is 32 hex characters, which meets the key rule tested below.
		String key = UUID.randomUUID().toString().replace("-", "");
		BufferedImage image = service.grendCaptchaImage(key);
		assertEquals(100, image.getWidth());
		// The code is stored under the prefix captcha:image: followed by the key.
		String code = redis.get("captcha:image:" + key);
		assertTrue(code.matches("\\d{4}"));

		MockHttpServletResponse wrong = new MockHttpServletResponse();
		// The x prefix guarantees a wrong code. The refusal is a JSON body with code 200002.
		assertFalse(check(key, "x" + code, wrong));
		assertEquals("application/json;charset=UTF-8", wrong.getContentType());
		assertEquals(200002, TestContext.json(wrong).getIntValue("code"));

		// The right code passes once; the next check with the same code fails.
		assertTrue(check(key, code, new MockHttpServletResponse()));
		// 验证成功后验证码作废
		assertFalse(check(key, code, new MockHttpServletResponse()));
	}

	@Test
	public void keyMustBe32LettersOrDigits() {
		// abc is too short, and a UUID with dashes is 36 characters, so both give null.
		assertNull(service.grendCaptchaImage("abc"));
		assertNull(service.grendCaptchaImage(UUID.randomUUID().toString()));
	}

}
