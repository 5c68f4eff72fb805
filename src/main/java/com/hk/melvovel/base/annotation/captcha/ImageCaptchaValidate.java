package com.hk.melvovel.base.annotation.captcha;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 图形验证码校验AOP注解处理类
 * 
 * 验证失败时返回JSON错误信息
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ImageCaptchaValidate {
	
	/** 图形验证码表单参数名称,默认值：captcha */
	String codeParam() default "captcha";
	
	/** 图形验证码Key参数名称,默认值：captchaKey */
	String keyParam() default "captchaKey";
	
}
