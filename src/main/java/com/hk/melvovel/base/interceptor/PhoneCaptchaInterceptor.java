/*
 * Spring MVC interceptor that runs before a controller method and, depending on which of the two
 * phone captcha annotations the method carries, either sends a phone code or checks one. For a
 * send-annotated method it first optionally checks that the Referer header's host belongs to this
 * server, then sends by SMS or voice through PhoneCaptchaService and writes the JSON outcome
 * itself. For a validate-annotated method it reads the phone and code parameters, asks the service
 * to validate them, and lets the request continue only on success. Any exception is logged and the
 * request is stopped.
 */
package com.hk.melvovel.base.interceptor;

import com.hk.melvovel.base.annotation.captcha.PhoneCaptchaSend;
import com.hk.melvovel.base.annotation.captcha.PhoneCaptchaValidate;
import com.hk.melvovel.base.dto.WebResult;
import com.hk.melvovel.base.service.captcha.ValidateResult;
import com.hk.melvovel.base.service.captcha.phone.PhoneCaptchaService;
import com.hk.melvovel.base.service.captcha.phone.SendResult;
import com.hk.melvovel.base.service.captcha.phone.SendType;
import com.hk.melvovel.base.util.RequestUtils;
import com.hk.melvovel.base.util.ResponseTypeOutUtils;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 手机验证码校验AOP注解处理
 * 
 */
public class PhoneCaptchaInterceptor extends HandlerInterceptorAdapter {
	
	private static Logger logger = LoggerFactory.getLogger(PhoneCaptchaInterceptor.class);
	/**
	 * Filled by Spring injection, so this interceptor has to be created as a Spring bean for the
	 * service to be set.
	 */
	@Autowired
	private PhoneCaptchaService phoneCaptchaService;
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		
		try {
			
			// Handlers that are not controller methods have no method annotations to read, so they
			// pass through unchanged.
			if(!(handler instanceof HandlerMethod)){
				return true;
			}
			
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			PhoneCaptchaSend phoneCaptchaSend = handlerMethod.getMethodAnnotation(PhoneCaptchaSend.class);// 手机验证码发送注解
		    PhoneCaptchaValidate phoneCaptchaValidate = handlerMethod.getMethodAnnotation(PhoneCaptchaValidate.class);// 手机验证码验证注解
			
			// 方法注解不存在，直接跳过处理
			if(phoneCaptchaSend==null && phoneCaptchaValidate==null){
				return true;
			}
			
			// 手机验证码发送处理
			if(phoneCaptchaSend != null){
			    
			    // 1.跨站安全验证，如果校验失败，直接返回
			    if (!checkWebSecure(request, phoneCaptchaSend)) {
			        // The error JSON is written here because returning false means the controller
			        // never runs to write a response.
			        ResponseTypeOutUtils.renderJson(response, WebResult.create(12000, "安全验证失败"));
			        return false;
			    }
			    
			    // 2.短信验证码发送
                SendResult sendResult = SendResult.SEND_FALSE;
                // A missing parameter gives null, which is passed to the service as is.
                String phone = request.getParameter(phoneCaptchaSend.phoneParam());
                int codeLength = phoneCaptchaSend.codeLength();
                // If sendType is neither SMS nor VOICE, sendResult stays SEND_FALSE and the
                // failure branch below reports it.
                if(phoneCaptchaSend.sendType() == SendType.SMS){
                    sendResult = phoneCaptchaService.sendSMS(phone, codeLength);					
                }else if(phoneCaptchaSend.sendType() == SendType.VOICE){
                    sendResult = phoneCaptchaService.sendVoice(phone, codeLength);
                }

                // 3.短信验证码响应处理
                if(SendResult.SUCCESS.equals(sendResult)){
                    // The success JSON is written and true is returned, so the annotated
                    // controller method still runs after this body has been rendered.
                    ResponseTypeOutUtils.renderJsonSuccess(response, sendResult.getText());
                    return true;
                }
                
                // The response code and message come straight from the SendResult value.
                ResponseTypeOutUtils.renderJson(response, WebResult.create(sendResult.getValue(), sendResult.getText()));
                return false;
            }
            
            // 手机验证码校验处理
	        String phone = request.getParameter(phoneCaptchaValidate.phoneParam());// 手机号码，默认phone
            // Reached only with the validate annotation present, because the send branch always
            // returns and the no-annotation case returned earlier; a method with both annotations
            // only sends.
            String smsCode = request.getParameter(phoneCaptchaValidate.codeParam());// 手机验证码，默认code
            ValidateResult validateResult = phoneCaptchaService.validate(phone, smsCode);
            if(ValidateResult.VALIDATE_SUCCESS == validateResult){
                return true;
            }else{
                ResponseTypeOutUtils.renderJson(response, WebResult.create(validateResult.getValue(), validateResult.getText()));
                return false;
            }
	        
		} catch (Exception e) {
			logger.error("手机验证码注解处理异常", e);
			// No response body is written here, so the client gets an empty response.
			return false;
		}
	}
	
	/**
	 * 发送来源网络安全验证
	 * 
	 * @param request
	 * @param phoneCaptchaSend
	 * @return true-验证通过；false-验证失败
	 */
	private boolean checkWebSecure(HttpServletRequest request, PhoneCaptchaSend phoneCaptchaSend){
	    // Starts as true, so with isReferer false the check always passes.
	    boolean result = true;
	    String phone = request.getParameter(phoneCaptchaSend.phoneParam());
	    
	    // 1.是否验证referer
        if (phoneCaptchaSend.isReferer()) {
            String referer = request.getHeader("referer");
            // A blank Referer, or one from another host, is logged with the phone and client IP
            // and fails the check.
            if (StringUtils.isBlank(referer)
                || !isRefererFromServer(referer, request.getServerName())) {
                logger.error("手机验证码发送请求来源有误：referer={}；phone={}；ip={}",
                    referer, phone, RequestUtils.getRealIP(request));
                result = false;
            }
        }
	    return result;
	}
	
	/**
	 * Accepts a Referer host equal to the server name or a subdomain of it, compared
	 * case-insensitively; for server name "site", "site" and "m.site" pass but "mysite" fails
	 * because of the leading dot.
	 */
	private boolean isRefererFromServer(String referer, String serverName) {
	    if (StringUtils.isBlank(serverName)) {
	        return false;
	    }
	    String host;
	    try {
	        // An unparsable Referer gives false, and a relative one parses with a null host, which
	        // the blank check below rejects.
	        host = new URI(referer.trim()).getHost();
	    } catch (Exception e) {
	        return false;
	    }
	    if (StringUtils.isBlank(host)) {
	        return false;
	    }
	    host = host.toLowerCase();
	    String server = serverName.toLowerCase();
	    return host.equals(server) || host.endsWith("." + server);
	}
	
	

}
