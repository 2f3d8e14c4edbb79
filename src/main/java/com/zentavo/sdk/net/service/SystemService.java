/*
 * Wraps a set of POST calls to SDK server endpoints. Each call builds a query string from
 * commonParams plus call-specific fields and sends it through callHttpRequestAndResponse with
 * "utf8". Some methods return the raw response text to the caller. Others pass it to
 * SGRequestSend.doSGRequestFinished with a request tag, the caller's callback and a Handler on the
 * main looper. The methods treat a failed result in one of three ways: some let
 * transformsException propagate, some print and swallow its exception and still deliver the
 * response, and the ErrorRunnable variants report the failure text first.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.utils.SGRequestSend;

public class SystemService extends BaseService {

	/**
	 * Receives the response text of a call whose state is not CALLRESULT_OK, and runs before
	 * transformsException is applied to that result.
	 */
	public interface ErrorRunnable {
		void run(String msg);
	}

	/**
	 * Shared instance created on the first getInstance call; no constructor is declared, so the
	 * implicit public one can still make other instances.
	 */
	private static SystemService mInstance = null;
	/**
	 * Handler on the main looper, passed to every doSGRequestFinished call in this class;
	 * whichever of getInstance or getMainLoopHandler runs first creates it.
	 */
	private static Handler mMainLoopHandler;

	public static SystemService getInstance() {

		if (mInstance == null) {
			mInstance = new SystemService();
			// On the first getInstance call this replaces any Handler that getMainLoopHandler
			// already created.
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}

		return mInstance;
	}

	public static Handler getMainLoopHandler() {
		// Covers static callers that reach the Handler before getInstance has ever run, so they
		// never get null.
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	public String checkAppUpdate(Context context, String version)
			throws Exception {
		String strSubmitParam = null;
		// The version is appended as given, after the common parameters.
		strSubmitParam = commonParams(context, false) + "&version=" + version;
		HttpCallResult result = null;
		result = this.callHttpRequestAndResponse(
				ZENTAVO_VERSIONUPDATE_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// No transformsException check here, so the caller gets result.result whatever the call
		// state was and must inspect it itself.
		return result.result;
	}

	public String fastReg(Context context) throws Exception {
		String strSubmitParam = null;
		strSubmitParam = commonParams(context, false);
		SGLog.i("快速注册参数：" + strSubmitParam);
		HttpCallResult result = null;
		result = this.callHttpRequestAndResponse(ZENTAVO_FASTREG_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// Unlike checkAppUpdate, any exception thrown here reaches the caller before any text is
		// returned.
		transformsException(result);
		return result.result;
	}

	/**
	 * 数据同步函数
	 */
	public void upDataToServer(Context context, int dataType, String serverId,
							   String serverName, String roleId, String roleName, String roleLevel,
							   String roleGold, long rolePower, int roleVip, String redExtension,
							   SGRequestCallback sgRequestCallback) throws Exception {
		String strSubmitParam = null;
		// The role fields follow commonParams(context, true) in a fixed order; for example,
		// dataType 2 and roleVip 5 become "&data_type=2" and "&role_vip=5".
		strSubmitParam = commonParams(context, true) + "&data_type="
				+ dataType + "&server_id=" + serverId + "&server_name="
				+ serverName + "&role_id=" + roleId + "&role_name=" + roleName
				+ "&role_level=" + roleLevel + "&role_gold=" + roleGold
				+ "&role_power=" + rolePower + "&role_vip=" + roleVip
				+ "&red_extension=" + redExtension;

		// A report is sent only when both serverId and roleId are non-empty; otherwise the method
		// only logs and sgRequestCallback is never invoked.
		if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleId)) {
			HttpCallResult result = null;
			result = callHttpRequestAndResponse(ZENTAVO_ROLEREPORT_URL, "utf8",

					strSubmitParam, HttpUtility.HttpMethod.POST);

			// Uses the fixed tag "flagRoleReport" instead of a caller tag, and no
			// transformsException check, so the callback gets the raw result in every state.
			SGRequestSend.doSGRequestFinished("flagRoleReport", result.result,
					sgRequestCallback, getMainLoopHandler());
		} else {
			SGLog.i("upDataToServer:角色id或者区服id为空");
		}

	}

	/**
	 * 实名认证
	 */
	public void fcm(Context context, String truename, String idcard,
					String reqTag, SGRequestCallback sgRequestCallback)
			throws Exception {
		String strSubmitParam = null;

		strSubmitParam = commonParams(context, true) + "&idcard=" + idcard
				+ "&true_name=" + truename;

		HttpCallResult result = null;
		result = callHttpRequestAndResponse(
				ZENTAVO_TRUENAME_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// Any exception from transformsException is printed and dropped, so the callback below
		// still receives result.result even for a failed call.
		try {
			transformsException(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGLog.i("实名认证：" + result.result);
		SGRequestSend.doSGRequestFinished(reqTag, result.result,
				sgRequestCallback, getMainLoopHandler());
	}

	/**
	 * 激活
	 *
	 * @param phone_model
	 *            手机型号
	 */
	public void active(Context context, String phone, String phone_model,
			String reqTag, String channel_parameter,
			SGRequestCallback sgRequestCallback) throws Exception {
		String strSubmitParam = null;

		strSubmitParam = commonParams(context, false) + "&phone_model="
				+ phone_model + "&channel_parameter=" + channel_parameter;
		HttpCallResult result = null;

		result = callHttpRequestAndResponse(ZENTAVO_ACTIVE_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// Same handling as fcm: a failure is only printed, and the callback still gets the
		// response text.
		try {
			transformsException(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(reqTag, result.result,
				sgRequestCallback, getMainLoopHandler());
	}

	/**
	 * 渠道打开sdk
	 *
	 * @param sgid
	 *            应用id
	 * @param phone_model
	 *            手机型号
	 */
	public void openSdk(Context context, String sgid, String phone_model,
			String reqTag, String channel_parameter,
			SGRequestCallback sgRequestCallback, ErrorRunnable runnable)
			throws Exception {
		String strSubmitParam = null;
		// The sgid argument is sent as the "package" field.
		strSubmitParam = commonParams(context, false) + "&phone_model="
				+ phone_model + "&channel_parameter=" + channel_parameter
				+ "&package=" + sgid;
		HttpCallResult result = null;
		result = callHttpRequestAndResponse(ZENTAVO_OPEN_SDK_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// If the state is not OK, runnable gets the text and then transformsException runs, so the
		// callback is skipped; runnable must be non-null for a failing call.
		if (result.state != CALLRESULT_OK) {
			runnable.run(result.result);
			transformsException(result);
		} else {
			SGRequestSend.doSGRequestFinished(reqTag, result.result,
					sgRequestCallback, getMainLoopHandler());
		}
	}

	/**
	 * 获取设置
	 */
	public void getSetting(Context context, String reqTag,
			SGRequestCallback sgRequestCallback) throws Exception {
		String strSubmitParam = null;

		strSubmitParam = commonParams(context, false);
		HttpCallResult result = null;

		result = callHttpRequestAndResponse(ZENTAVO_GETSETTING_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// Any exception here propagates, so the callback runs only when transformsException
		// returns normally.
		transformsException(result);
		SGRequestSend.doSGRequestFinished(reqTag, result.result,
				sgRequestCallback, getMainLoopHandler());
	}

	/**
	 * 获取设置
	 */
	public void getSetting(Context context, String reqTag,
			SGRequestCallback sgRequestCallback, ErrorRunnable runnable)
			throws Exception {
		String strSubmitParam = null;

		strSubmitParam = commonParams(context, false);
		HttpCallResult result = null;
		result = callHttpRequestAndResponse(ZENTAVO_GETSETTING_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// Same split as openSdk: a failure goes to runnable and transformsException, and only an
		// OK result reaches the callback.
		if (result.state != CALLRESULT_OK) {
			runnable.run(result.result);
			transformsException(result);
		} else {
			SGRequestSend.doSGRequestFinished(reqTag, result.result,
					sgRequestCallback, getMainLoopHandler());
		}
	}

	/**
	 * 获取未成年内容
	 */
	public void getUnderAgeContent(Context context, String reqTag,
			SGRequestCallback sgRequestCallback) throws Exception {
		String strSubmitParam = null;
		strSubmitParam = commonParams(context, false);
		HttpCallResult result = null;

		result = callHttpRequestAndResponse(ZENTAVO_GETUNDERAGECONTENT_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// A failure is printed and swallowed, and the callback still receives the response text.
		try {
			transformsException(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(reqTag, result.result,
				sgRequestCallback, getMainLoopHandler());
	}

	/**
	 * 获取QA内容
	 */
	public void getQA(Context context, String reqTag,
			SGRequestCallback sgRequestCallback) {
		try {
			// Server and role IDs are read from values stored under the "serverId" and "roleId"
			// keys, not taken from parameters.
			String serverId = ImageUtils.getStringKeyForValue(context,
					"serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");

			// Both stored IDs are required; if either is empty the method only logs, and the
			// callback is not called.
			if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleId)) {
				String strSubmitParam = commonParams(context, true)
						+ "&server_id=" + serverId + "&role_id=" + roleId;

				HttpCallResult result = callHttpRequestAndResponse(
						ZENTAVO_QA_URL, "utf8",
						strSubmitParam, HttpUtility.HttpMethod.POST);
				transformsException(result);
				SGRequestSend.doSGRequestFinished(reqTag, result.result,
						sgRequestCallback, getMainLoopHandler());
			} else {
				SGLog.i("角色id或者区服id为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户抽奖配置
	 */
	public void getUserLotteryConf(Context context, String serverid,
			String roleId, String userId, String reqTag,
			SGRequestCallback sgRequestCallback) throws Exception {
		String strSubmitParam = commonParams(context, true) + "&server_id="
				+ serverid + "&role_id=" + roleId + "&uid=" + userId;
		HttpCallResult result = null;

		result = callHttpRequestAndResponse(ZENTAVO_GETUSERLOTTERYCONF_URL,
				"utf8", strSubmitParam,
				HttpUtility.HttpMethod.POST);
		// A failure is printed only, and the callback is still handed the response text.
		try {
			transformsException(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(reqTag, result.result,
				sgRequestCallback, getMainLoopHandler());
	}

	/**
	 * 获取热修复地址
	 */
	public String getFixUrl(Context context) throws Exception {
		String strSumitParam = commonParams(context, false);
		HttpCallResult result = null;
		result = callHttpRequestAndResponse(ZENTAVO_FIX_GETURL,
				"utf8", strSumitParam,
				HttpUtility.HttpMethod.POST);
		try {
			// A failure is printed only, so the caller receives the raw text even when the call
			// state is not OK.
			transformsException(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGLog.i("热修复result:" + result.result);
		return result.result;
	}

	/**
	 * 获取公告
	 */
	public void getNotice(Context context, String reqTag,
			SGRequestCallback callBack) {
		try {
			String serverId = ImageUtils.getStringKeyForValue(context,
					"serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");

			// The stored IDs are sent as read, empty or not; if SGBaseInfo.gSessionObj is null,
			// the resulting exception is caught below and no callback runs.
			String strSubmitParam = commonParams(context, true) + "&username="
					+ SGBaseInfo.gSessionObj.getUname() + "&token=" + SGBaseInfo.gSessionObj.getToken( ) + "&role_id="
					+ roleId + "&server_id=" + serverId;
			HttpCallResult result = callHttpRequestAndResponse(
					ZENTAVO_GETNOTICE_URL, "utf8",
					strSubmitParam, HttpUtility.HttpMethod.POST);
			transformsException(result);
			SGRequestSend.doSGRequestFinished(reqTag, result.result, callBack,
					getMainLoopHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取sdk更新
	 */
	public void getUpdateUrl(Context context, String reqTag,
			SGRequestCallback callBack) {
		try {
			String strSubmitParam = commonParams(context, false)
					+ "&version_code=" + Constants.ZENTAVO_SDK_UPDATE_VERSION_CODE;
			HttpCallResult result = callHttpRequestAndResponse(
					ZENTAVO_GET_UPDATE_URL, "utf8",
					strSubmitParam, HttpUtility.HttpMethod.POST);
			// An exception here skips the success delivery and moves to the catch block, which
			// reports instead.
			transformsException(result);
			SGRequestSend.doSGRequestFinished(reqTag, result.result, callBack,
					getMainLoopHandler());
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the callback still gets a code -1 string carrying the message; for
			// example, message "timeout" gives {"code": -1,"msg": "timeout" }, and a null message
			// becomes "null".
			SGRequestSend.doSGRequestFinished(reqTag,
					String.format("{\"code\": -1,\"msg\": \"%s\" }",
							e.getMessage()), callBack, getMainLoopHandler());
		}
	}
}
