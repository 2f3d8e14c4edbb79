/*
 * Mutable holder for three strings: a token id, an agent bill id and an agent id. They are set
 * together through the three-argument constructor or one at a time through the setters.
 */
package com.zentavo.sdk.net.model;

/**
 * heepay充值服务器返回的数据
 */
public class HeepayInfo {
	private String token_id;
	private String agent_bill_id;
	private String agent_id;

	public HeepayInfo(String token_id, String agent_bill_id, String agent_id) {
		super();
		this.token_id = token_id;
		this.agent_bill_id = agent_bill_id;
		this.agent_id = agent_id;
	}

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public HeepayInfo() {
		super();
	}

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getAgent_bill_id() {
		return agent_bill_id;
	}

	public void setAgent_bill_id(String agent_bill_id) {
		this.agent_bill_id = agent_bill_id;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

}
