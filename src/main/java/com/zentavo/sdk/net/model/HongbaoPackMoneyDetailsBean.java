package com.zentavo.sdk.net.model;

/**
 * 红包钱包明细的一条记录
 */
public class HongbaoPackMoneyDetailsBean {
	private String describe;
	private String create_time;
	private String money;
	private String status_txt;

	public String getDescribe() {
		return describe;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMoney() {
		return money;
	}

	public String getStatus_txt() {
		return status_txt;
	}
}
