/*
 * One red-pack task with read-only getters; amount and red_info stay text while status and
 * condition_end_time are numeric.
 */
package com.zentavo.sdk.net.model;

/**
 * 红包任务（HongbaoSettingDataBean.conditions 的一项）
 */
public class HongbaoTaskBean {
	private String id;
	private String amount;
	private String red_info;
	// 0 待完成，1 可兑换，2 已领取，3 已过期
	private int status;
	private long condition_end_time;

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public String getRed_info() {
		return red_info;
	}

	public int getStatus() {
		return status;
	}

	public long getCondition_end_time() {
		return condition_end_time;
	}
}
