package com.hk.base.mybatis;

/**
 * 带数值的枚举接口
 */
public interface ValuedEnum {

	/** 枚举对应的数值 */
	Integer getValue();

}
