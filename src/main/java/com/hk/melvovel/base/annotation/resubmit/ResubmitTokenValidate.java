package com.hk.melvovel.base.annotation.resubmit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验Token注解解析处理
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResubmitTokenValidate {
	
	/** Token参数名称 */
	String value() default "resubmitToken";
	
	/** 重复提交时的返回方式（URL跳转或JSON数据） */
	ResubmitReturnType resultType() default ResubmitReturnType.URL;
	
	/** 重复提交时重定向的url地址 */
	String redirectUrl() default "/resubmit";
	
}
