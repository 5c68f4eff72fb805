package com.hk.melvovel.base.annotation.resubmit;

/**
 * ResubmitReturnType枚举类
 */
public enum ResubmitReturnType {
	/** URL跳转 */
	URL,
	/** JSON数据 */
	JSON;
}
