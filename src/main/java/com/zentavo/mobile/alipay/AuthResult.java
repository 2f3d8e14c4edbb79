/*
 * Wraps an Alipay authorization result map and extracts result_code from its ampersand-joined
 * result string.
 */
package com.zentavo.mobile.alipay;

import java.util.Map;

/**
 * 支付宝授权结果（SDK 返回的 Map：resultStatus、result、memo）。
 * result 形如 success="true"&auth_code="xxx"&result_code="200"，从中取出 result_code（"200" 表示授权成功）。
 */
public class AuthResult {
	private String resultStatus;
	private String memo;
	private String resultCode;

	/**
	 * @param removeBrackets 去掉值两边的引号
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		resultStatus = rawResult.get("resultStatus");
		memo = rawResult.get("memo");
		String result = rawResult.get("result");
		// result must be present, and when several result_code pairs occur the last one wins. For
		// example, result_code="200" yields "200" with its quotes kept, or 200 when removeBrackets
		// is true.
		for (String pair : result.split("&")) {
			if (pair.startsWith("result_code=")) {
				resultCode = pair.substring("result_code=".length());
				if (removeBrackets) {
					resultCode = resultCode.replace("\"", "");
				}
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getMemo() {
		return memo;
	}
}
