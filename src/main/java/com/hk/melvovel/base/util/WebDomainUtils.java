/*
 * Builds a WebDomain holding the top, login, PC, mobile and app host names from the properties
 * returned by PropertyUtil. The first call of getwebDomain stores it in a static field, and later
 * calls return that same object.
 */
package com.hk.melvovel.base.util;

import com.hk.melvovel.base.dto.WebDomain;

import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class WebDomainUtils {
    private static ApplicationContext applicationContext = ContextLoader.getCurrentWebApplicationContext();

    private static WebDomain webDomain = null;
    private static final String SCHEME = "http://";


    public static WebDomain getwebDomain() {
        // Only the first call reads the properties, so later changes to them are not picked up.
        if (webDomain == null) {
            Properties properties = PropertyUtil.getProperties();

            String topDomain = properties.getProperty("web.domain.top", "[no web.domain properties]");
            // Each subdomain falls back to a fixed prefix on the top domain: with top domain
            // example.com and no web.domain.sso set, the login domain becomes login.example.com.
            String ssoDomain = properties.getProperty("web.domain.sso", "login." + topDomain);
            String pcDomain = properties.getProperty("web.domain.pc", "www." + topDomain);
            String mobileDomain =
                    properties.getProperty("web.domain.mobile", "m." + topDomain);
            String appDomain = properties.getProperty("web.domain.app", "app." + topDomain);

            webDomain = new WebDomain();
            webDomain.setTopDomain(topDomain);
            webDomain.setSsoDomain(ssoDomain);
            webDomain.setPcDomain(pcDomain);
            webDomain.setMobileDomain(mobileDomain);
            webDomain.setAppDomain(appDomain);
        }

        return webDomain;
    }


}
