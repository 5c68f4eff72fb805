package com.hk.melvovel.base.annotation.captcha;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手机验证码校验AOP注解处理类
 * 
 * <p>验证失败时返回JSON错误信息</p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PhoneCaptchaValidate {
	
	/** 页面表单中手机号码参数名称,默认：phone */
	String phoneParam() default "phone";
	
	/** 页面表单中手机验证码参数名称,默认：code */
	String codeParam() default "code";
	
}
