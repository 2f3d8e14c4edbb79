/*
 * Holds fixed string constants for the payment partner setup: partner and seller identifiers, a
 * plugin file name and RSA key strings.
 */
package com.zentavo.mobile.alipay;

public class SGPartnerConfig {

	/**
	 * 合作者身份ID
	 */
	public static final String PARTNER = "";

	/**
	 * 卖家支付宝帐号
	 */
	public static final String SELLER = "";


	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";



    // 商户私钥
    public static final String RSA_PRIVATE ="";

    public static final String RSA_PUBLIC = "";




    public static final String RSA_ALIPAY_PUBLIC = "";


}
