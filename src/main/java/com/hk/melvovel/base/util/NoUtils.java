package com.hk.melvovel.base.util;

import java.security.SecureRandom;

public class NoUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 生成随机数
	 *
	 * @param numberFlag boolean  true:纯数字 false:字母数字混合
	 * @param length  int 生成位数
	 * @return 随机字符串
	 */
	public static String generateRandom(boolean numberFlag, int length) {
		String retStr = "";
		String chars = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyzABCDEFGHIGKLMNPQRSTUVWXYZ";
		for (int i = 0; i < length; i++) {
			retStr = retStr + chars.charAt(RANDOM.nextInt(chars.length()));
		}
		return retStr;
	}
}
