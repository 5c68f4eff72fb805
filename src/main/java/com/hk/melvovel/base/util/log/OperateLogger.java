/*
 * Writes operation log lines to the SLF4J logger named operate. Every overload ends in the
 * four-argument info and passes null for any argument it lacks. The infoOf variants pass an action
 * constant from Constants for create, update, delete or general operations.
 */
package com.hk.melvovel.base.util.log;

import com.hk.melvovel.base.util.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作日志工具类
 *
 */
public class OperateLogger {
	private static final Logger operateLogger = LoggerFactory.getLogger("operate");

	/**
	 * 记录操作日志
	 */
	public static void info(Class<?> logClass, String action, String operator, String message) {
		// Lines read as [action][operator] message [class]. SLF4J renders a null action or class
		// as the text null.
		operateLogger.info("[{}][{}] {} [{}]", action, operator, message, logClass);
	}

	public static void info(Class<?> logClass, String operator, String message) {
		info(logClass, null, operator, message);
	}

	public static void info(String action, String operator, String message) {
		info(null, action, operator, message);
	}

	public static void info(String operator, String message) {
		info(null, null, operator, message);
	}

	public static void infoOfCreate(Class<?> logClass, String operator, String message) {
		info(logClass, Constants.CREATE, operator, message);
	}

	public static void infoOfUpdate(Class<?> logClass, String operator, String message) {
		info(logClass, Constants.UPDATE, operator, message);
	}

	public static void infoOfDelete(Class<?> logClass, String operator, String message) {
		info(logClass, Constants.DELETE, operator, message);
	}

	public static void infoOfOperate(Class<?> logClass, String operator, String message) {
		info(logClass, Constants.OPERATE, operator, message);
	}

}
