/*
 * Mutable bean for contact details: a phone number, a contact URL, a QQ URL, and two ints named
 * state and ret. toString prints all five fields.
 */
package com.zentavo.sdk.net.model;

public class KfAddress {
	private String phonenum;
	private String contact_url;
	private String qq_url;
	private int state;
	private int ret;
	@Override
	public String toString() {
		// The output starts with the label WdKfAddress rather than the class name, and null fields
		// are printed as the text null.
		return "WdKfAddress [phonenum=" + phonenum + ", contact_url=" + contact_url + ",qq_url="+qq_url+", state="+state+", ret="
				+ ret + "]";
	}
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	public String getContact_url() {
		return contact_url;
	}
	public void setContact_url(String contact_url) {
		this.contact_url = contact_url;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getQq_url() {
		return qq_url;
	}
	public void setQq_url(String qq_url) {
		this.qq_url = qq_url;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	
	
}
