/*
 * Claim reply read through two getters; both fields are plain strings.
 */
package com.zentavo.sdk.net.model;

/**
 * 领取礼包的返回：ret 为 "1" 表示成功，code 为礼包码
 */
public class GiftCodeJBean {
	private String ret;
	private String code;

	public String getRet() {
		return ret;
	}

	public String getCode() {
		return code;
	}
}
