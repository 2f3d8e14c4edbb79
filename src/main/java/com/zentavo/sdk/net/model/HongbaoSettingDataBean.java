/*
 * Mutable bean with an int sdk value, a long end time, two amounts kept as strings and a list of
 * HongbaoTaskBean conditions. Getters return the stored references as they are, so the conditions
 * list is shared with callers.
 */
package com.zentavo.sdk.net.model;

import java.util.List;

/**
 * 提现红包的具体信息
 */
public class HongbaoSettingDataBean {
	private int sdk;
	private long end_time;
	private String sum_amount;
	private String give_amount;
	/**
	 * Null until setConditions is called, because no empty list is created by default.
	 */
	private List<HongbaoTaskBean> conditions;
	
	public int getSdk() {
		return sdk;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public long getEnd_time() {
		return end_time;
	}

	/**
	 * The value is stored as given; no unit or range is checked.
	 */
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getSum_amount() {
		return sum_amount;
	}

	public void setSum_amount(String sum_amount) {
		this.sum_amount = sum_amount;
	}

	public String getGive_amount() {
		return give_amount;
	}

	public void setGive_amount(String give_amount) {
		this.give_amount = give_amount;
	}

	public List<HongbaoTaskBean> getConditions() {
		return conditions;
	}

	public void setConditions(List<HongbaoTaskBean> conditions) {
		this.conditions = conditions;
	}

}
