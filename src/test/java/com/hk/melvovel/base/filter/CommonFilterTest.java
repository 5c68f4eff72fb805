/*
 * Tests CommonFilter and RequestUtils with Spring mock requests. While the chain runs, the filter
 * should put the client IP into the MDC. It should also write source cookies from query
 * parameters, keep an existing from cookie, and record the browser in the session. The IP and
 * top-domain fallbacks of the utilities are checked directly.
 */
package com.hk.melvovel.base.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hk.melvovel.base.util.RequestUtils;

import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CommonFilterTest {

	@Test
	public void setsSourceCookiesBrowserAndIp() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/");
		request.setServerName("www.example.com");
		request.addHeader("X-Forwarded-For", "203.0.113.1, 203.0.113.2");
		request.addHeader("User-Agent", "Mozilla/5.0 (X11) AppleWebKit/537.36 Chrome/120.0 Safari/537.36");
		request.setCookies(new Cookie("coopId", "1"));
		request.setParameter("hmsr", "百度");
		request.setParameter("coop", "7");
		request.setParameter("qrsc", "s1");
		MockHttpServletResponse response = new MockHttpServletResponse();
		AtomicReference<String> ip = new AtomicReference<String>();

		new CommonFilter().doFilter(request, response, new MockFilterChain() {
			@Override
			public void doFilter(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res) {
				// The IP is read inside the chain, because that is where the test expects the MDC
				// to hold it.
				ip.set(MDC.get("ip"));
			}
		});

		// The first address of a comma-separated X-Forwarded-For list is taken as the client.
		assertEquals("203.0.113.1", ip.get());
		assertEquals("%E7%99%BE%E5%BA%A6", response.getCookie("from").getValue());
		assertEquals("example.com", response.getCookie("from").getDomain());
		// The coop parameter 7 replaces the value 1 that the coopId cookie already had.
		assertEquals("7", response.getCookie("coopId").getValue());
		assertEquals("s1", response.getCookie("scene").getValue());
		// The agent string names both Chrome and Safari, and Chrome is expected.
		assertEquals("Chrome", request.getSession().getAttribute("browser"));
	}

	@Test
	public void keepsExistingFromCookie() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/");
		request.setCookies(new Cookie("from", "old"));
		request.setParameter("hmsr", "new");
		MockHttpServletResponse response = new MockHttpServletResponse();

		new CommonFilter().doFilter(request, response, new MockFilterChain());

		// No from cookie is written at all when the request already carries one, so the existing
		// value stays.
		assertNull(response.getCookie("from"));
	}

	@Test
	public void realIpAndTopDomainFallbacks() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr("127.0.0.9");
		request.setServerName("localhost");
		// Without forwarding headers the remote address is used, and a name without dots such as
		// localhost is returned unchanged.
		assertEquals("127.0.0.9", RequestUtils.getRealIP(request));
		assertEquals("localhost", RequestUtils.getTopDomain(request));
		// X-Real-IP is preferred over the remote address, and a server name that is an IPv4
		// address is not cut down to two labels.
		request.addHeader("X-Real-IP", "203.0.113.3");
		request.setServerName("198.51.100.20");
		assertEquals("203.0.113.3", RequestUtils.getRealIP(request));
		assertEquals("198.51.100.20", RequestUtils.getTopDomain(request));
	}

}
