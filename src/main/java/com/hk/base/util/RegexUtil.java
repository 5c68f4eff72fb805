/*
 * Static regex checks, with a blank input always failing before any pattern is run.
 */
package com.hk.base.util;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 正则工具类
 */
public class RegexUtil {

	/** 大陆手机号码：1开头的11位数字 */
	private static final String PHONE_REGEX = "^1\\d{10}$";

	public static boolean isPhone(String phone) {
		return matching(phone, PHONE_REGEX);
	}

	public static boolean matching(String input, String regex) {
		// Null, empty or whitespace-only input returns false without running the pattern.
		if (StringUtils.isBlank(input)) {
			return false;
		}
		return Pattern.matches(regex, input);
	}

}
