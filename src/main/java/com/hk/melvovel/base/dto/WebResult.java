/*
 * JSON reply body holding a numeric code and a message, built only through static factories.
 */
package com.hk.melvovel.base.dto;

/**
 * web请求JSON返回结果
 * 
 */
public class WebResult {

	/** 成功 */
	public static final int SUCCESS = 0;
	/** 错误 */
	public static final int ERROR = 1;

	/** 返回码 */
	private int code;
	/** 返回信息 */
	private String msg;

	/**
	 * Sole construction path; fields have no setters, so a result is fixed once created.
	 */
	public static WebResult create(int code, String msg) {
		WebResult result = new WebResult();
		result.code = code;
		result.msg = msg;
		return result;
	}

	public static WebResult error(String msg) {
		return create(ERROR, msg);
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
