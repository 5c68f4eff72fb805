/*
 * Static helper that URL-encodes text as UTF-8.
 */
package com.hk.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具类
 */
public class Encodes {

	/**
	 * URL编码，UTF-8
	 */
	public static String urlEncode(String part) {
		try {
			return URLEncoder.encode(part, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard JVM charset, so this unchecked rethrow should not occur in
			// practice.
			throw new IllegalStateException(e);
		}
	}

}
