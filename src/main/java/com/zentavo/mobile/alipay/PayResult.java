/*
 * Holds the three fields of an Alipay payment result map as given, without parsing result.
 */
package com.zentavo.mobile.alipay;

import java.util.Map;

/**
 * 支付宝支付结果（SDK 返回的 Map：resultStatus、result、memo），resultStatus 为 "9000" 表示成功
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * Missing keys leave the matching field null; the map is read only once, here.
	 */
	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
