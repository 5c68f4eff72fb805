/*
 * Guards controller methods annotated with ImageCaptchaValidate. Before the handler runs, it reads
 * the captcha code and key from the request parameters named by the annotation and asks
 * ImageCaptchaService to validate them. The request continues only on VALIDATE_SUCCESS; on any
 * other result a JSON error is written and handling stops.
 */
package com.hk.melvovel.base.interceptor;

import com.hk.melvovel.base.annotation.captcha.ImageCaptchaValidate;
import com.hk.melvovel.base.dto.WebResult;
import com.hk.melvovel.base.service.captcha.ValidateResult;
import com.hk.melvovel.base.service.captcha.image.ImageCaptchaService;
import com.hk.melvovel.base.util.ResponseTypeOutUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 图形验证码校验AOP注解处理
 *
 */
public class ImageCaptchaInterceptor extends HandlerInterceptorAdapter {
	
	private static Logger logger = LoggerFactory.getLogger(ImageCaptchaInterceptor.class);
	
	@Autowired
	private ImageCaptchaService imageCaptchaService;
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,Object handler) throws Exception {
		
		try {
					
			// Only annotated controller methods are checked. Any other handler type, or a method
			// without the annotation, passes unchecked.
			if(!(handler instanceof HandlerMethod)){
				return true;
			}
			
			// 获取ImageCaptchaValidate自定义注解
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			ImageCaptchaValidate imageCaptchaValidate = handlerMethod.getMethodAnnotation(ImageCaptchaValidate.class);
			if(imageCaptchaValidate == null){
				return true;
			}

			// A parameter missing from the request comes back as null and is passed to validate as
			// is.
			String code = request.getParameter(imageCaptchaValidate.codeParam());// 参数名称，默认captcha
			String key = request.getParameter(imageCaptchaValidate.keyParam());	// 参数名称，默认captchaKey
			
			// 图形验证码校验
			ValidateResult validateResult = imageCaptchaService.validate(key, code);
			if(ValidateResult.VALIDATE_SUCCESS == validateResult){
				return true;
			}
			
			// A failed check writes code 200002 as JSON and returns false, so the controller
			// method is never invoked.
			ResponseTypeOutUtils.renderJson(response, WebResult.create(200002, "图形验证码错误"));
			return false;
			
		} catch (Exception e) {
			logger.error("图形验证码验证注解处理异常", e);
			// An exception also blocks the request, but unlike a wrong code, no JSON body is
			// written here.
			return false;
		}
	}
	
}
