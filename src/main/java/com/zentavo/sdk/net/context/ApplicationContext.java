/*
 * Created lazily on the first shareContext() call and shared afterwards; callers read and write
 * its public fields directly.
 */
package com.zentavo.sdk.net.context;

/**
 * 网络层共用的设备信息（单例）
 */
public class ApplicationContext {

	private static ApplicationContext applicationContext = null;

	// 设备号，登录前由 SGLoginControl 填入
	public String UDID;
	public String privateKey;

	public static ApplicationContext shareContext() {
		if (applicationContext == null) {
			applicationContext = new ApplicationContext();
		}
		return applicationContext;
	}
}
