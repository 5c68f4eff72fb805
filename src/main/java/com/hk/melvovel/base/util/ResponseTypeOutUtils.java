/*
 * Writes JSON replies to the servlet response, serializing with fastjson.
 */
package com.hk.melvovel.base.util;

import com.alibaba.fastjson.JSON;
import com.hk.melvovel.base.dto.WebResult;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * 响应输出工具类
 *
 */
public class ResponseTypeOutUtils {

	/**
	 * 输出JSON
	 */
	public static void renderJson(HttpServletResponse response, Object result) throws IOException {
		// The charset comes from Constants.DEFAULT_ENCODING and is set before the writer is
		// obtained.
		response.setContentType("application/json;charset=" + Constants.DEFAULT_ENCODING);
		response.getWriter().write(JSON.toJSONString(result));
		// Flushing sends the body right away.
		response.getWriter().flush();
	}

	/**
	 * 输出成功JSON
	 */
	public static void renderJsonSuccess(HttpServletResponse response, String msg) throws IOException {
		// Wraps msg with code SUCCESS (0).
		renderJson(response, WebResult.create(WebResult.SUCCESS, msg));
	}

}
