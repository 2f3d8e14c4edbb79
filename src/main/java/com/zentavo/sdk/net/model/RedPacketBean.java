package com.zentavo.sdk.net.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版红包兑换（/sdk/red/exchange）的返回：code、msg、data（data 保留原始 JSON 值）
 */
public class RedPacketBean {
	private int code;
	private String msg;
	private Object data;

	/**
	 * 还原成服务器返回的 JSON 文本，SGErrorCodeUtil 靠它检查 code 100
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.putOpt("msg", msg);
			json.putOpt("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
