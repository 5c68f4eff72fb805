/*
 * Shared string constants: a redirect prefix, two user key names, a digest algorithm name, a
 * character encoding name, and labels for create, update, delete, save and generic operations.
 */
package com.hk.melvovel.base.util;

/**
 * 常量定义
 *
 */
public class Constants {

	public static final String DEFAULT_REDIRECT = "redirect:";
	
	public static final String CURRENT_USER = "currentUser";
	
	public static final String CURRENT_LOGIN_USERNAME = "current_login_username";
	
	public static final String DEFAULT_ENCRYPT = "SHA-256";
	
	public static final String DEFAULT_ENCODING = "UTF-8";

	public static final String UPDATE = "UPDATE";

	public static final String DELETE = "DELETE";

	public static final String CREATE = "CREATE";

	public static final String OPERATE = "OPERATE";

	public static final String SAVE = "SAVE";
}
