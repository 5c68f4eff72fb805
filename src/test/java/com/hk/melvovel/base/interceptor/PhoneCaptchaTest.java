package com.hk.melvovel.base.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.hk.melvovel.base.TestContext;
import com.hk.melvovel.base.service.captcha.ValidateResult;
import com.hk.user.message.client.UserMessageClient;

import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class PhoneCaptchaTest {

	private final PhoneCaptchaInterceptor interceptor = TestContext.autowire(new PhoneCaptchaInterceptor());
	/**
	 * Capturing starts before any send, and the list gathers every message logged by that client
	 * during the test.
	 */
	private final ListAppender<ILoggingEvent> messages = TestContext.captureLog(UserMessageClient.class.getName());
	/** 每次运行使用新的手机号，缓存key互不影响 */
	private final String phone = "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
	/**
	 * Holds the result of the latest call only, so it must be asserted before the next call.
	 */
	private boolean passed;

	private MockHttpServletResponse call(String handler, String referer, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/phone");
		request.setServerName("www.example.com");
		if (referer != null) {
			request.addHeader("referer", referer);
		}
		// params alternate name and value. An odd count would index past the end and throw.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		passed = interceptor.preHandle(request, response, Handlers.handler(handler));
		return response;
	}

	private int send(String handler, String referer, String phoneValue) throws Exception {
		return TestContext.json(call(handler, referer, "phone", phoneValue)).getIntValue("code");
	}

	private int check(String code) throws Exception {
		return TestContext.json(call("phoneCheck", null, "phone", phone, "code", code)).getIntValue("code");
	}

	/** 替身消息服务收到的最后一个验证码 */
	private String sentCode(String template) {
		// Takes the latest logged event, so at least one send must have been logged. The logged
		// MessageResult prints its params map as key=value, so a parameter named code shows as
		// code= followed by digits.
		String message = messages.list.get(messages.list.size() - 1).getFormattedMessage();
		assertTrue(message, message.contains(template) && message.contains(phone));
		Matcher matcher = Pattern.compile("code=(\\d+)").matcher(message);
		assertTrue(message, matcher.find());
		return matcher.group(1);
	}

	@Test
	public void sendGivesCodeToMessageService() throws Exception {
		// 0 means the SMS was sent. A second SMS right away answers 11004, while a voice send is
		// still allowed.
		assertEquals(0, send("phoneSend", "http://www.example.com/register", phone));
		assertTrue(passed);
		assertEquals(4, sentCode("短信验证码模板").length());
		assertEquals(11004, send("phoneSend", "http://www.example.com/register", phone));
		// 语音与短信的发送间隔分别计算
		assertEquals(0, send("phoneVoice", "http://www.example.com/register", phone));
		sentCode("验证码语音模板");
	}

	@Test
	public void sendRefusesForeignRefererAndBadPhone() throws Exception {
		assertEquals(12000, send("phoneSend", null, phone));
		assertEquals(12000, send("phoneSend", "http://www.example.com.evil.net/", phone));
		assertEquals(11002, send("phoneSend", "http://www.example.com/", ""));
		assertEquals(11002, send("phoneSend", "http://www.example.com/", "2" + phone.substring(1)));
		assertTrue(messages.list.isEmpty());
	}

	@Test
	public void sentCodePassesCheck() throws Exception {
		send("phoneSend", "http://www.example.com/", phone);
		String code = sentCode("短信验证码模板");
		MockHttpServletResponse wrong = call("phoneCheck", null, "phone", phone, "code", "x");
		// A wrong code is refused with a JSON body carrying the VALIDATE_ERROR value, and passed
		// is false.
		assertEquals("application/json;charset=UTF-8", wrong.getContentType());
		assertEquals((int) ValidateResult.VALIDATE_ERROR.getValue(), TestContext.json(wrong).getIntValue("code"));
		assertFalse(passed);
		call("phoneCheck", null, "phone", phone, "code", code);
		assertTrue(passed);
	}

	@Test
	public void tenWrongChecksBlockTheNumber() throws Exception {
		send("phoneSend", "http://www.example.com/", phone);
		String code = sentCode("短信验证码模板");
		// After ten wrong checks even the right code gets VALIDATE_INTENSIVE, so the block is
		// applied before the code is compared.
		for (int i = 0; i < 10; i++) {
			assertEquals((int) ValidateResult.VALIDATE_ERROR.getValue(), check("x"));
		}
		assertEquals((int) ValidateResult.VALIDATE_INTENSIVE.getValue(), check(code));
	}

}
