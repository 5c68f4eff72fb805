/*
 * Static helpers that read the client IP, top domain and browser name from request headers.
 */
package com.hk.melvovel.base.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 请求工具类
 *
 */
public class RequestUtils {

	/** User-Agent中的标识及对应的浏览器名称，按顺序匹配 */
	private static final String[][] BROWSERS = {
			{"Edg", "Edge"}, {"OPR", "Opera"}, {"Opera", "Opera"}, {"Chrome", "Chrome"},
			{"Firefox", "Firefox"}, {"Safari", "Safari"}, {"MSIE", "IE"}, {"Trident", "IE"}};

	/**
	 * 获取客户端真实IP：X-Forwarded-For的第一个地址，其次X-Real-IP，最后remoteAddr
	 */
	public static String getRealIP(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwarded)) {
			return forwarded.split(",")[0].trim();
		}
		String realIp = request.getHeader("X-Real-IP");
		if (StringUtils.isNotBlank(realIp)) {
			return realIp.trim();
		}
		return request.getRemoteAddr();
	}

	/**
	 * 获取请求的顶级域名，如www.example.com返回example.com；localhost或IP原样返回
	 */
	public static String getTopDomain(HttpServletRequest request) {
		String serverName = request.getServerName();
		// A colon (IPv6 form) or an all-digits-and-dots name is returned unchanged.
		if (serverName.indexOf(':') >= 0 || serverName.matches("^[\\d.]+$")) {
			return serverName;
		}
		String[] parts = serverName.split("\\.");
		if (parts.length <= 2) {
			return serverName;
		}
		return parts[parts.length - 2] + "." + parts[parts.length - 1];
	}

	/**
	 * 根据User-Agent获取浏览器名称
	 */
	public static String getBrowser(HttpServletRequest request) {
		String userAgent = request.getHeader("User-Agent");
		if (StringUtils.isNotBlank(userAgent)) {
			// The first match wins, so order matters: Edge and Opera strings also contain Chrome,
			// and Chrome strings contain Safari.
			for (String[] browser : BROWSERS) {
				if (userAgent.contains(browser[0])) {
					return browser[1];
				}
			}
		}
		return "Unknown";
	}

}
