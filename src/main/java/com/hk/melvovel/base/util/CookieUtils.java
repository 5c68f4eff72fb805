/*
 * Looks up a request cookie by exact name.
 */
package com.hk.melvovel.base.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Cookie工具类
 *
 */
public class CookieUtils {

	/**
	 * 获取请求中指定名称的cookie，不存在返回null
	 */
	public static Cookie getCookie(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		// The servlet API gives null when the request carries no cookies.
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			// Returns the first cookie with that name; later duplicates are ignored.
			if (cookie.getName().equals(name)) {
				return cookie;
			}
		}
		return null;
	}

}
