/*
 * Loads config.properties from the classpath once and caches it for all later calls.
 */
package com.hk.melvovel.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取classpath下的config.properties配置
 *
 */
public class PropertyUtil {

	private static final String CONFIG_FILE = "config.properties";

	private static Properties properties = null;

	/**
	 * synchronized makes concurrent first calls load the file only once.
	 */
	public static synchronized Properties getProperties() {
		if (properties == null) {
			Properties props = new Properties();
			try (InputStream in = PropertyUtil.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
				// A missing file gives an empty Properties instead of an error.
				if (in != null) {
					props.load(in);
				}
			} catch (IOException e) {
				throw new IllegalStateException("读取" + CONFIG_FILE + "失败", e);
			}
			// The result is cached even when empty, so the file is not read again.
			properties = props;
		}
		return properties;
	}

}
