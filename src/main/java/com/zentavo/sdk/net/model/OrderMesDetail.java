/*
 * Order id and amount, built field by field from a JSONObject rather than by reflection.
 */
package com.zentavo.sdk.net.model;

import org.json.JSONObject;

/**
 * 一个订单：订单号和金额（元）
 */
public class OrderMesDetail {
	private String orderid;
	private String orderMoney;

	/**
	 * 由 /sdk/pay/getOrderInfo 返回的 data 生成
	 */
	public static OrderMesDetail jsonToOrderMesDetail(JSONObject jsonObject) {
		OrderMesDetail orderMesDetail = new OrderMesDetail();
		// optString does not throw on a missing key, and a number such as 6 comes back as the text
		// "6".
		orderMesDetail.orderid = jsonObject.optString("orderid");
		orderMesDetail.orderMoney = jsonObject.optString("orderMoney");
		return orderMesDetail;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getOrderMoney() {
		return orderMoney;
	}
}
