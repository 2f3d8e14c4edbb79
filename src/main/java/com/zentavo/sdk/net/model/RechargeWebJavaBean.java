/*
 * Mutable holder for one recharge reply: a ret code and message, an order id, a pay URL, a pay
 * way, a referer URL and an orderString. It is filled either all at once through the
 * seven-argument constructor or field by field with setters after the no-argument constructor.
 */
package com.zentavo.sdk.net.model;

public class RechargeWebJavaBean {
	private int ret;
	private String msg;
	private String orderid;
	private String pay_url;
	private String pay_way;
	private String referer_url;
	private String orderString;
	
	/**
	 * Six of the seven parameters are Strings, so arguments passed in the wrong order compile
	 * without error and land in the wrong fields.
	 */
	public RechargeWebJavaBean(int ret, String msg, String orderid,
			String pay_url, String pay_way, String referer_url, String orderString) {
		super();
		this.ret = ret;
		this.msg = msg;
		this.orderid = orderid;
		this.pay_url = pay_url;
		this.pay_way = pay_way;
		this.referer_url = referer_url;
		this.orderString = orderString;
	}
	
	public String getOrderString() {
		return orderString;
	}

	public void setOrderString(String orderString) {
		this.orderString = orderString;
	}

	/**
	 * Leaves ret at 0 and every String field null.
	 */
	public RechargeWebJavaBean() {
		super();
	}
	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public String getPay_way() {
		return pay_way;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public String getReferer_url() {
		return referer_url;
	}

	public void setReferer_url(String referer_url) {
		this.referer_url = referer_url;
	}

	@Override
	public String toString() {
		// Prints all seven fields, with orderString placed before referer_url, which is not the
		// order the fields are declared in.
		return "RechargeWebJavaBean [ret=" + ret + ", msg=" + msg
				+ ", orderid=" + orderid + ", pay_url=" + pay_url
				+ ", pay_way=" + pay_way + ", orderString=" + orderString
				+ ", referer_url=" + referer_url + "]";
	}
}
