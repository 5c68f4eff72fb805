/*
 * Gives interceptor tests real HandlerMethod targets. Each empty public method carries one captcha
 * or resubmit annotation. handler(name) wraps the named method of a fresh instance, so an
 * interceptor can read its annotations.
 */
package com.hk.melvovel.base.interceptor;

import com.hk.melvovel.base.annotation.captcha.ImageCaptchaValidate;
import com.hk.melvovel.base.annotation.captcha.PhoneCaptchaSend;
import com.hk.melvovel.base.annotation.captcha.PhoneCaptchaValidate;
import com.hk.melvovel.base.annotation.resubmit.ResubmitReturnType;
import com.hk.melvovel.base.annotation.resubmit.ResubmitTokenGenerate;
import com.hk.melvovel.base.annotation.resubmit.ResubmitTokenValidate;
import com.hk.melvovel.base.service.captcha.phone.SendType;

import org.springframework.web.method.HandlerMethod;

/**
 * 测试用处理方法，各方法带有拦截器处理的注解
 */
public class Handlers {

	public static HandlerMethod handler(String name) throws NoSuchMethodException {
		// getMethod finds only public methods, here looked up with no parameters. An unknown name
		// throws NoSuchMethodException.
		return new HandlerMethod(new Handlers(), Handlers.class.getMethod(name));
	}

	@ImageCaptchaValidate
	public void imageCheck() {
	}

	@PhoneCaptchaSend
	public void phoneSend() {
	}

	/**
	 * The voice send type has its own send interval, apart from SMS, as PhoneCaptchaTest checks.
	 */
	@PhoneCaptchaSend(sendType = SendType.VOICE)
	public void phoneVoice() {
	}

	@PhoneCaptchaValidate
	public void phoneCheck() {
	}

	@ResubmitTokenGenerate
	public void form() {
	}

	@ResubmitTokenValidate
	public void submit() {
	}

	/**
	 * The JSON result type makes a refusal answer with a JSON body instead of the default
	 * redirect.
	 */
	@ResubmitTokenValidate(resultType = ResubmitReturnType.JSON)
	public void submitJson() {
	}

}
