/*
 * Builds one Spring root context from spring-base.xml in a static initializer, so it is created
 * once per JVM, the first time any test touches this class. It also offers helpers the tests
 * share: injecting beans into objects made with new, recording a named logger's events, and
 * parsing a mock response body as JSON.
 */
package com.hk.melvovel.base;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * 测试公用：根容器spring-base.xml（整个测试只初始化一次）及日志、JSON辅助方法
 */
public class TestContext {

	public static final WebApplicationContext CONTEXT;

	static {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:spring-base.xml");
		// The MockServletContext lets ContextLoader build a web context without a container. An
		// exception here escapes the static block, and the class then cannot be used.
		CONTEXT = new ContextLoader().initWebApplicationContext(servletContext);
	}

	/** 从根容器注入依赖 */
	public static <T> T autowire(T bean) {
		CONTEXT.getAutowireCapableBeanFactory().autowireBean(bean);
		return bean;
	}

	/** 记录指定logger的日志 */
	public static ListAppender<ILoggingEvent> captureLog(String name) {
		Logger logger = (Logger) LoggerFactory.getLogger(name);
		ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
		appender.start();
		// INFO is forced so info messages are recorded whatever the logging config sets. Nothing
		// here detaches the appender, so each call adds another one to the same logger.
		logger.setLevel(Level.INFO);
		logger.addAppender(appender);
		return appender;
	}

	/** 响应中的JSON */
	public static JSONObject json(MockHttpServletResponse response) throws Exception {
		// Fails to parse if the body is not a JSON object.
		return JSON.parseObject(response.getContentAsString());
	}

}
