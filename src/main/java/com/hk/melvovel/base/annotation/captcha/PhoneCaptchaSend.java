package com.hk.melvovel.base.annotation.captcha;

import com.hk.melvovel.base.service.captcha.phone.SendType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手机验证码发送AOP注解处理类
 * 
 * <pre class="code">
 * &amp;#64;PhoneCaptchaSend(phoneParam="phone",sendType=SendType.SMS,isReferer=true)
 * </pre>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PhoneCaptchaSend {
	
	/** 页面表单中手机号码参数名称,默认：phone */
	String phoneParam() default "phone";
	
	/** 手机验证码位数,默认：4 */
	int codeLength() default 4;
	
	/** 手机验证码发送方式(短信或语音),默认：短信 */
	SendType sendType() default SendType.SMS;
	
	/** 是否验证手机发送请求来源referer,默认：true */
	boolean isReferer() default true;
	
}
