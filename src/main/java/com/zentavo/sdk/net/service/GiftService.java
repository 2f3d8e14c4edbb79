/*
 * Runs the gift list and gift claim requests on the shared pool and reports to a Handler. Both
 * send HANDLER_GIFT, so the receiver tells the replies apart by object type: GiftFragmentJBean or
 * GiftCodeJBean. Each request sends the common parameters, built with the true flag, as a UTF-8
 * POST. It passes the result to transformsException before parsing, so anything thrown there or
 * during parsing ends in the catch.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;

import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.model.GiftCodeJBean;
import com.zentavo.sdk.net.model.GiftFragmentJBean;
import com.zentavo.sdk.net.utils.json.JsonUtility;
import com.zentavo.sdk.net.utils.reflection.ReflectionUtils;

/**
 * 个人中心的礼包列表和领取。
 */
public class GiftService extends BaseService {

	public String ZENTAVO_GIFT_URL = "/sdk/gift/getGift";
	public String ZENTAVO_GIFT_CODE_URL = "/sdk/gift/getGiftCode";

	/**
	 * 在线程池里取当前用户的礼包列表，解析成 GiftFragmentJBean 后以 what 10007 发给 handler；
	 * 取不到时只打印，handler 收不到消息。
	 */
	public void getGift(final Context context, final Handler handler) {
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpCallResult result = callHttpRequestAndResponse(ZENTAVO_GIFT_URL, "utf8",
							commonParams(context, true), HttpUtility.HttpMethod.POST);
					transformsException(result);
					// sendToTarget delivers the parsed object on the thread of the handler's
					// looper, not on the pool thread.
					handler.obtainMessage(Constants.HANDLER_GIFT, JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftFragmentJBean.class), result.result)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 在线程池里领取礼包 hd，解析成 GiftCodeJBean 后以 what 10007 发给 handler；取不到时发 -10000。
	 */
	public void getGiftCode(final Context context, final String hd, final Handler handler) {
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpCallResult result = callHttpRequestAndResponse(ZENTAVO_GIFT_CODE_URL, "utf8",
							commonParams(context, true) + "&hd=" + hd, HttpUtility.HttpMethod.POST);
					transformsException(result);
					handler.obtainMessage(Constants.HANDLER_GIFT, JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftCodeJBean.class), result.result)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// With this, every claim call sends exactly one message, whether it succeeds
					// or fails.
					handler.sendEmptyMessage(Constants.HANDLER_ERROR);
				}
			}
		});
	}
}
