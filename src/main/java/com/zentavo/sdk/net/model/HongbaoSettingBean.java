/*
 * Read-only reply holder: an int code, a message and the nested HongbaoSettingDataBean as data.
 */
package com.zentavo.sdk.net.model;

/**
 * 旧版红包设置（/sdk/red/setting）的返回
 */
public class HongbaoSettingBean {
	private int code;
	private String msg;
	private HongbaoSettingDataBean data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public HongbaoSettingDataBean getData() {
		return data;
	}
}
