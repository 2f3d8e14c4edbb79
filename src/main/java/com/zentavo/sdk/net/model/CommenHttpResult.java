package com.zentavo.sdk.net.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的服务器返回：code、msg、data（由 JsonUtility 按 key 填入，data 保留原始 JSON 值）
 */
public class CommenHttpResult {
	private int code;
	private String msg;
	private Object data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 还原成服务器返回的 JSON 文本（含 data），SGErrorCodeUtil 和 SGSetPwdDialog 会再解析它
	 */
	@Override
	public String toString() {
		// putOpt skips null values, so an unset msg or data leaves its key out. code is always
		// written: code 0 with nothing else gives {"code":0}.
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
