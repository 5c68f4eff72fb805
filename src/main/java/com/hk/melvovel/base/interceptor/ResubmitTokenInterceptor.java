/*
 * Spring MVC interceptor that guards form submits with a one-time token kept in the HTTP session.
 * A method marked to generate stores a fresh random UUID in the existing session under the
 * configured name; a method marked to validate compares that session value with the request
 * parameter of the same name. On a match the session token is removed before the handler runs, so
 * a second submit of the same form finds no server token and is rejected by redirect or JSON
 * error. Generation takes precedence when a method carries both annotations.
 */
package com.hk.melvovel.base.interceptor;

import com.hk.melvovel.base.annotation.resubmit.ResubmitReturnType;
import com.hk.melvovel.base.annotation.resubmit.ResubmitTokenGenerate;
import com.hk.melvovel.base.annotation.resubmit.ResubmitTokenValidate;
import com.hk.melvovel.base.dto.WebResult;
import com.hk.melvovel.base.util.ResponseTypeOutUtils;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 重复提交AOP注解处理
 * 
 */
public class ResubmitTokenInterceptor extends HandlerInterceptorAdapter {
	
	private static Logger logger = LoggerFactory.getLogger(ResubmitTokenInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
			Object handler) throws Exception {
		try {
			
			if(!(handler instanceof HandlerMethod)){
				return true;
			}
			
			ResubmitTokenGenerate resubmitTokenGenerate = ((HandlerMethod) handler).getMethodAnnotation(ResubmitTokenGenerate.class);
			ResubmitTokenValidate resubmitTokenValidate = ((HandlerMethod) handler).getMethodAnnotation(ResubmitTokenValidate.class);
			if(resubmitTokenGenerate != null){
				String tokenName = resubmitTokenGenerate.value();
				// getSession(false) returns null when no session exists; the resulting exception
				// is caught below and the request is stopped.
				request.getSession(false).setAttribute(tokenName, UUID.randomUUID().toString());
				return true;
			}
			
			if(resubmitTokenValidate == null){
				return true;
			}
			
			String tokenName = resubmitTokenValidate.value();
			if(isResubmit(request,tokenName)) {
				ResubmitReturnType returnType = resubmitTokenValidate.resultType();
				if (returnType == ResubmitReturnType.URL) {
					String redirectUrl = resubmitTokenValidate.redirectUrl();
					// Redirects to the configured path, "/resubmit" by default.
					response.sendRedirect(redirectUrl);
				} else if (returnType == ResubmitReturnType.JSON) {
					ResponseTypeOutUtils.renderJson(response, WebResult.error("重复提交"));
				}
				// Both return types stop the handler, so the duplicate submit is never processed.
				return false;
			}
				

			// 正常执行，清除token
			request.getSession(false).removeAttribute(tokenName);
			// The token was removed just above, so the next submit with the same token is treated
			// as a resubmit.
			return true;
			
		} catch (Exception e) {
			logger.error("重复提交Token注解处理异常",e);
			// Returning false here also blocks the request when no session exists.
			return false;
		}
	}
	
	/**
	 * Returns true when the session token is blank, the request token is blank, or the two differ;
	 * only an exact match counts as a first submit.
	 */
	private boolean isResubmit(HttpServletRequest request, String tokenName){
		// 服务端Token，如果不存在则是重复提交
		String serverToken = (String) request.getSession(false).getAttribute(tokenName);
		if(StringUtils.isBlank(serverToken)){
			return true;
		}
		
		// 客户端Token，不存在则是重复提交
		String clientToken = request.getParameter(tokenName);
		if(StringUtils.isBlank(clientToken)){
			return true;
		}
		
		if (!serverToken.equals(clientToken)) {
			return true;
		}
		
		return false;
	}

}
