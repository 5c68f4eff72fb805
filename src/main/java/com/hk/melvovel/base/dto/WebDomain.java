/*
 * Holds a site's domain names as plain strings: a top-level domain plus separate domains for
 * single sign-on, the PC site, the mobile site and the app. Nothing is checked or derived. Each
 * setter stores exactly what it is given, null included.
 */
package com.hk.melvovel.base.dto;

/**
 * web站点域名
 * 
 */
public class WebDomain {

    /** 顶级域名 */
    private String topDomain;
    /** sso单点登录独立域名 */
    private String ssoDomain;
    /** pc站点独立域名 */
    private String pcDomain;
    /** 手机独立域名 */
    private String mobileDomain;
    /** APP独立域名 */
    private String appDomain;


    /**
     * Each getter returns the stored value unchanged, and is null until the matching setter has
     * run.
     */
    public String getTopDomain() {
		return topDomain;
	}

	public void setTopDomain(String topDomain) {
		this.topDomain = topDomain;
	}

	public String getSsoDomain() {
        return ssoDomain;
    }

    public void setSsoDomain(String ssoDomain) {
        this.ssoDomain = ssoDomain;
    }

    public String getPcDomain() {
        return pcDomain;
    }

    public void setPcDomain(String pcDomain) {
        this.pcDomain = pcDomain;
    }

    public String getMobileDomain() {
        return mobileDomain;
    }

    public void setMobileDomain(String mobileDomain) {
        this.mobileDomain = mobileDomain;
    }

    public String getAppDomain() {
        return appDomain;
    }

    public void setAppDomain(String appDomain) {
        this.appDomain = appDomain;
    }

}
