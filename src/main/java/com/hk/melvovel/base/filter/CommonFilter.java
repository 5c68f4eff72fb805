/*
 * Runs on each request it is mapped to. It records the client IP in the logging MDC, turns the
 * tracking query parameters hmsr, coop and qrsc into cookies on the top domain, and caches the
 * browser name in the session. Any failure inside the try is only logged, so the request still
 * reaches the rest of the chain.
 */
package com.hk.melvovel.base.filter;

import com.hk.base.util.Encodes;
import com.hk.melvovel.base.util.CookieUtils;
import com.hk.melvovel.base.util.RequestUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * 公共Filter：
 * 1.MDC logback set ip 
 *
 */
public class CommonFilter implements Filter {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	public void init(FilterConfig filterConfig) throws ServletException {
    }
	
	public void destroy() {
	}

	public void doFilter(ServletRequest servletRequest,ServletResponse servletResponse,FilterChain filterChain) throws IOException, ServletException {
		
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		
		// With no argument, getSession() creates a session when none exists. Because the call sits
		// outside the try, a failure here propagates and the chain is not run.
		HttpSession session = request.getSession();
		
		try {
			
			// 1.添加ip
			MDC.put("ip", RequestUtils.getRealIP(request));
			
			// 2.添加推荐链接来源
	        String hmsr = request.getParameter("hmsr");
	        if (StringUtils.isNotBlank(hmsr)) {
	        	Cookie existCookie = CookieUtils.getCookie(request, "from");
	            // "from" is written only when absent, so the first hmsr value is kept and later
	            // ones are ignored. Max age 60*60*24*365 = 31,536,000 seconds, one year.
	            if (existCookie == null) {
	                Cookie cookie = new Cookie("from", Encodes.urlEncode(hmsr));
	                cookie.setMaxAge(60 * 60 * 24 * 365);
	                // Path "/" makes the browser send the cookie for every path on the domain that
	                // RequestUtils returns.
	                cookie.setDomain(RequestUtils.getTopDomain(request));
	                cookie.setPath("/");
	                response.addCookie(cookie);
	            }
	        }
	        
	        // 3.添加推荐合作方来源
	        String coopId = request.getParameter("coop");
	        if (StringUtils.isNotBlank(coopId)) {
                // Unlike "from", coopId is overwritten on every request carrying coop. It lives
                // one hour (3,600 seconds).
                Cookie cookie = new Cookie("coopId", Encodes.urlEncode(coopId));
                cookie.setMaxAge(60 * 60);
                cookie.setDomain(RequestUtils.getTopDomain(request));
                cookie.setPath("/");
                response.addCookie(cookie);
	        }
	        
	        // 4.添加二维码场景值
	        String scene = request.getParameter("qrsc");
	        if (StringUtils.isNotBlank(scene)) {
                Cookie cookie = new Cookie("scene", Encodes.urlEncode(scene));
                // 60*60*24*60 = 5,184,000 seconds, 60 days. The cookie is replaced each time qrsc
                // is present.
                cookie.setMaxAge(60 * 60 * 24 * 60);
                cookie.setDomain(RequestUtils.getTopDomain(request));
                cookie.setPath("/");
                response.addCookie(cookie);
	        }
	        
	        // 5.添加当前浏览器名称
	        String browser = (String) session.getAttribute("browser");
	        // Browser detection runs once per session: a missing or blank attribute triggers it,
	        // and later requests reuse the stored name.
	        if(StringUtils.isBlank(browser)){
	        	session.setAttribute("browser", RequestUtils.getBrowser(request));
	        }
	        
		} catch (Exception e) {
			// The exception is logged and swallowed, so a cookie or session failure never blocks
			// the request.
			logger.error("公共Filter异常", e);
		}

		filterChain.doFilter(servletRequest, servletResponse);
	}
}
