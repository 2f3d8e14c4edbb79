/*
 * Mutable record for one installed app with a getter and setter for each field; userApp is false
 * until it is set.
 */
package com.zentavo.sdk.net.model;

/**
 * 已安装应用的信息
 */
public class AppInfo {
	private String app_name;
	private String packagename;
	private String app_version;
	// 用户安装的应用（含更新过的系统应用）
	private boolean userApp;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public boolean isUserApp() {
		return userApp;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}
}
