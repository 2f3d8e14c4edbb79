/*
 * Holds the order list reply as code, msg and OrderMesDetail items.
 */
package com.zentavo.sdk.net.model;

import java.util.List;

/**
 * 订单列表（/sdk/pay/getOrderUpRequiteList）的返回
 */
public class OrderMes {
	private int code;
	private String msg;
	private List<OrderMesDetail> data;

}
