/*
 * Mutable bean for one reply: a ret code, a data string, an int WeChat binding value with the
 * nickname and avatar, and two amount strings.
 */
package com.zentavo.sdk.net.model;

/**
 * 提现红包获取信息
 */
public class HongbaoUserBean {
	// 返回值
	private int ret;
	private String data;
	//绑定微信
	private int bangWx;
	//微信的昵称
	private String wxname;
	//微信的头像
	private String wxpicture;
	
	/**
	 * The amounts are strings, so a caller must parse them before doing any arithmetic.
	 */
	private String amount;
	
	private String cash_withdrawal_amount;
	
	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getBangWx() {
		return bangWx;
	}

	/**
	 * Any int is accepted; no set of allowed values is checked here.
	 */
	public void setBangWx(int bangWx) {
		this.bangWx = bangWx;
	}

	public String getWxname() {
		return wxname;
	}

	public void setWxname(String wxname) {
		this.wxname = wxname;
	}

	public String getWxpicture() {
		return wxpicture;
	}

	public void setWxpicture(String wxpicture) {
		this.wxpicture = wxpicture;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCash_withdrawal_amount() {
		return cash_withdrawal_amount;
	}

	public void setCash_withdrawal_amount(String cash_withdrawal_amount) {
		this.cash_withdrawal_amount = cash_withdrawal_amount;
	}

}
