/*
 * Sends payment-related requests, such as choosing a pay way, creating an order id, fetching a
 * sign, syncing a third-party result and fetching minor notices, each built from
 * commonParams(context, true) plus extra fields. choicePay returns the raw body to its caller,
 * while the callback-style methods hand the body to SGRequestSend.doSGRequestFinished together
 * with busiCode, the SGRequestCallback and the main-looper Handler. A lazily created singleton and
 * a static main-looper Handler are kept in static fields.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.utils.SGRequestSend;

import java.io.UnsupportedEncodingException;

/**
 * 支付处理
 * 
 */
public class PayService extends BaseService {

	/**
	 * Created together with the singleton in getInstance, or lazily by getMainLoopHandler if that
	 * runs first.
	 */
	private static Handler mMainLoopHandler;
	private static PayService mInstance = null;

	/**
	 * 获取service的单例
	 * 
	 * @return
	 */
	public static PayService getInstance() {
		// The first call creates both the instance and the Handler; later calls return the same
		// instance.
		if (mInstance == null) {
			mInstance = new PayService();
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mInstance;
	}

	public static Handler getMainLoopHandler() {
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	/**
	 * 选择支付方式
	 * 
	 * @param context
	 * @param price
	 * @param coupon_id
	 * @param order_id
	 * @param pay_type
	 * @return
	 * @throws Exception
	 */
	public String choicePay(Context context, String price, String coupon_id,
			String order_id, String pay_type) throws Exception {
		String url = ZENTAVO_CHOOSEWAY_URL;
		// Reads the uid from SGBaseInfo.gSessionObj, which must be set before this call; price,
		// order id, pay type and coupon id are appended without encoding.
		String params = commonParams(context, true) + "&uid="
				+ SGBaseInfo.gSessionObj.getUid() + "&money=" + price
				+ "&orderid=" + order_id + "&way=" + pay_type + "&coupon_id="
				+ coupon_id;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 获取SDK调用支付方式的标识位
	 * 
	 * @param context
	 * @param busiCode
	 * @param callback
	 * @throws Exception
	 */
	public void getChargePlatformFlag(Context context, String busiCode,
			SGRequestCallback callback) throws Exception {
		String params = commonParams(context, true);
		String url = ZENTAVO_GETPAYWAY_URL;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		// If the request throws, the exception leaves this method before doSGRequestFinished, so
		// the callback is only reached after a completed call.
		SGRequestSend.doSGRequestFinished(busiCode, reusltObj.result, callback,
				getMainLoopHandler());
	}

	/**
	 * 获取订单号
	 * 
	 * @param context
	 * @param busiCode
	 * @param callback
	 */
	public void getThirdOrderId(Context context, String user_id,
			String role_id, String server_id, String amount, String productId,
			String busiCode, String productName, String extension,
			SGRequestCallback callback) {
		try {
			String params = commonParams(context, true) + "&uid=" + user_id
					+ "&role_id=" + role_id + "&server_id=" + server_id
					+ "&money=" + amount + "&product_id=" + productId
					+ "&product_name=" + productName + "&ext=" + extension;
			// The outgoing parameters are logged as JSON through AnalysisService before sending,
			// and the response is logged after it has been handed to the callback.
			new AnalysisService().logData(context, true,
					ZENTAVO_GETORDERID_URL, getJSONCommonParams(params));
			HttpCallResult reusltObj = callHttpRequestAndResponse(
					ZENTAVO_GETORDERID_URL, "utf8",
					params, HttpUtility.HttpMethod.POST);
			SGRequestSend.doSGRequestFinished(busiCode, reusltObj.result,
					callback, getMainLoopHandler());
			new AnalysisService().logData(context, true,
					"ZENTAVO_GETORDERID_URL result:", reusltObj.result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SGRequestSend.doSGRequestFinished(busiCode, null, callback,
					getMainLoopHandler());
		} catch (Exception e) {
			e.printStackTrace();
			SGRequestSend.doSGRequestFinished(busiCode, e.toString(), callback,
					getMainLoopHandler());
		}
	}

	public void getThirdSdkGetKsPaySign(Context context, String uid,
			String busiCode, SGRequestCallback callback) {
		try {
			// uid is appended verbatim after the common parameters, with no key or separator added
			// here.
			String params = commonParams(context, true) + uid;
			HttpCallResult reusltObj = callHttpRequestAndResponse(
					ZENTAVO_THIRD_SDK_GET_KS_PAY_SIGN,
					"utf8", params,
					HttpUtility.HttpMethod.POST);
			transformsException(reusltObj);
			SGRequestSend.doSGRequestFinished(busiCode, reusltObj.result,
					callback, getMainLoopHandler());
		} catch (Exception e) {
			// Every failure, including one raised by transformsException, is reported to the
			// callback as a null result without being printed.
			SGRequestSend.doSGRequestFinished(busiCode, null, callback,
					getMainLoopHandler());
		}
	}

	/**
	 * 获取未成年人提示信息
	 * 
	 * @param context
	 * @param busiCode
	 * @param callback
	 * @throws Exception
	 */
	public void getMinorNotice(Context context, String busiCode,
			SGRequestCallback callback) throws Exception {
		String params = commonParams(context, true);
		HttpCallResult reusltObj = callHttpRequestAndResponse(
				ZENTAVO_MINOR_NOTICE, "utf8",
				params, HttpUtility.HttpMethod.POST);
		// As in getChargePlatformFlag, a thrown request skips this step and propagates to the
		// caller instead of reaching the callback.
		SGRequestSend.doSGRequestFinished(busiCode, reusltObj.result, callback,
				getMainLoopHandler());
	}

	/**
	 * SDK上报第三方渠道支付回调成功信息
	 * 
	 * @param context
	 * @param busiCode
	 * @param orderid
	 * @param callback
	 * @throws Exception
	 */
	public void thirdSdkSync(Context context, String busiCode, String orderid,
			SGRequestCallback callback) throws Exception {
		String url = ZENTAVO_THIRD_SDK_SYNC_URL;
		// orderid is appended verbatim, and this is the only request in this class sent with GET
		// rather than POST.
		String params = commonParams(context, true) + orderid;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.GET);
		transformsException(reusltObj);
		SGRequestSend.doSGRequestFinished(busiCode, reusltObj.result, callback,
				getMainLoopHandler());
	}
}
