/*
 * Checks ResubmitTokenInterceptor with one MockHttpSession kept across calls. A generate handler
 * stores a token in the session attribute resubmitToken, and a validate handler compares the
 * request parameter of that name with it. A match passes and removes the token, so a repeat of the
 * same token fails. By default the refusal is a redirect to /resubmit; with the JSON result type
 * it is a JSON body.
 */
package com.hk.melvovel.base.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hk.melvovel.base.TestContext;
import com.hk.melvovel.base.dto.WebResult;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class ResubmitTokenTest {

	/**
	 * The interceptor is built with new and not autowired, so it works without the Spring context.
	 */
	private final ResubmitTokenInterceptor interceptor = new ResubmitTokenInterceptor();
	private final MockHttpSession session = new MockHttpSession();

	private boolean call(String handler, String token, MockHttpServletResponse response) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/form");
		// Every request shares the one session, so the token set by form is visible to submit.
		request.setSession(session);
		if (token != null) {
			request.setParameter("resubmitToken", token);
		}
		return interceptor.preHandle(request, response, Handlers.handler(handler));
	}

	@Test
	public void tokenPassesOnceThenResubmitIsRedirected() throws Exception {
		assertTrue(call("form", null, new MockHttpServletResponse()));
		String token = (String) session.getAttribute("resubmitToken");
		assertNotNull(token);

		assertTrue(call("submit", token, new MockHttpServletResponse()));
		assertNull(session.getAttribute("resubmitToken"));

		MockHttpServletResponse resubmit = new MockHttpServletResponse();
		assertFalse(call("submit", token, resubmit));
		assertEquals("/resubmit", resubmit.getRedirectedUrl());
	}

	@Test
	public void wrongOrMissingTokenAnswersJson() throws Exception {
		call("form", null, new MockHttpServletResponse());
		MockHttpServletResponse wrong = new MockHttpServletResponse();
		// A mismatched token answers WebResult.ERROR with the message 重复提交.
		assertFalse(call("submitJson", "other", wrong));
		assertEquals(WebResult.ERROR, TestContext.json(wrong).getIntValue("code"));
		assertEquals("重复提交", TestContext.json(wrong).getString("msg"));
		// A missing token is refused too, and the failed checks leave the stored token in place.
		assertFalse(call("submitJson", null, new MockHttpServletResponse()));
		assertNotNull(session.getAttribute("resubmitToken"));
	}

}
