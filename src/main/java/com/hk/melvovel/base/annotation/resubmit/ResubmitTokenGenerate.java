package com.hk.melvovel.base.annotation.resubmit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 生成Token注解解析处理
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResubmitTokenGenerate {
	
	/**
	 * Token参数名称
	 */
	String value() default "resubmitToken";
	
}
