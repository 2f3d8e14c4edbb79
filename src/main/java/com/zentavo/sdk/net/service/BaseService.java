/*
 * Shared base for the SDK's HTTP service classes: it holds the endpoint paths, builds the signed
 * query string that requests start with, and post-processes responses. Subclasses call
 * commonParams, add their own key=value pairs, and pass the result to callHttpRequestAndResponse.
 * They then check the HttpCallResult with transformsException or translationResponse and read the
 * body with translationResult, hasData or jsonFromObject. The overridden request method copies a
 * token found in a response's data object into the session and preferences. For requests made
 * without a session, commonParams reads that stored token back, so the two share token state.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.game.sdk.utils.SGEncryptUtils;
import com.zentavo.mobile.SGOtherChannelApi;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.PhoneBaseInfoHelper;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.context.ApplicationContext;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends HttpUtility, which supplies the parent request call, CALLRESULT_OK and HttpMethod used
 * throughout.
 */
public class BaseService extends HttpUtility {

	/**
	 * These are instance fields, so the stat domain is read from SGSDK each time a BaseService or
	 * subclass object is constructed, not once per class.
	 */
	public String ZENTAVO_DOMAIN_STAT = SGSDK.getInstance().getStatDomain();
	/**
	 * Most constants below are bare paths with no host, passed as-is as the urlString argument of
	 * callHttpRequestAndResponse.
	 */
	public String ZENTAVO_REG_URL = "/sdk/user/reg";
	public String ZENTAVO_FASTREG_URL = "/sdk/user/fastReg";
	public String ZENTAVO_LOGIN_URL = "/sdk/user/login";
	public String ZENTAVO_GETSECONDSFORMINOR_URL = "/sdk/game/getSecondsForMinor";
	public String ZENTAVO_LOGOUT_URL = "/sdk/user/unLogin";
	public String ZENTAVO_BINDPHONECODE_URL = "/sdk/user/bindPhoneCode";
	public String ZENTAVO_BINDPHONE_URL = "/sdk/user/bindPhone";
	public String ZENTAVO_PASSWORD_URL = "/sdk/user/password";
	public String ZENTAVO_PASSWORDPHONECOEDE_URL = "/sdk/user/passwordPhoneCode";
	public String ZENTAVO_PASSWORDPHONESETNEW_URL = "/sdk/user/passwordPhoneSetNew";
	public String ZENTAVO_TRUENAME_URL = "/sdk/user/trueName";

	public String ZENTAVO_ACTIVE_URL = "/sdk/info/active";
	public String ZENTAVO_OPEN_SDK_URL = "/sdk/info/openSdk";
	public String ZENTAVO_ROLEREPORT_URL = "/sdk/user/roleReport";
	public String ZENTAVO_VERSIONUPDATE_URL = "/sdk/info/versionUpdate";
	public String ZENTAVO_GETORDERID_URL = "/sdk/pay/getOrderId";
	public String ZENTAVO_CHOOSEWAY_URL = "/sdk/pay/chooseWay";
	public String ZENTAVO_GETPAYWAY_URL = "/sdk/pay/getNewPayWay";
	public String ZENTAVO_THIRD_SDK_SYNC_URL = "/sdk/third_sdk/sync";
	public String ZENTAVO_THIRD_SDK_GET_KS_PAY_SIGN = "/sdk/third_sdk/getKsPaySign";
	public String ZENTAVO_GETORDERINFO_URL = "/sdk/pay/getOrderInfo";
	public String ZENTAVO_GETORDERUPREQUITELIST_URL = "/sdk/pay/getOrderUpRequiteList";
	public String ZENTAVO_UPDATEORDERUPREQUITE_URL = "/sdk/pay/updateOrderUpRequite";
	public String ZENTAVO_MINOR_NOTICE = "/sdk/pay/minorNotice";
	/**
	 * Unlike the bare paths, this one and ZENTAVO_SDKREPORT_URL are full addresses prefixed with
	 * the stat domain SGUtils returns when the object is constructed.
	 */
	public String ZENTAVO_LOGDATA_URL = SGUtils.getInstance().getZentavoStatDomain() + "/api/Log_Data/info"; 
	public String ZENTAVO_GETUNDERAGECONTENT_URL = "/sdk/setting/getUnderAgeContent";
	public String ZENTAVO_GETSETTING_URL = "/sdk/setting/getSetting";
	public String ZENTAVO_QA_URL = "/sdk/question/getQuestion";
	public String ZENTAVO_GETNOTICE_URL = "/sdk/notice/getNotice";

	public String ZENTAVO_GET_UPDATE_URL = "/sdk/game/getCoerceUpdateSetting";

	public String ZENTAVO_GETUSERLOTTERYCONF_URL = "/sdk/setting/getUserLotteryConf";
	public String ZENTAVO_HOTUPDATE_URL = "/sdk/setting/hotUpdate";
	public String ZENTAVO_HONGBAO_SETTING_URL = "/sdk/red/setting";
	public String ZENTAVO_HONGBAO_AMOUNT_URL = "/sdk/red/amount";
	public String ZENTAVO_HONGBAO_WALLETLIST_URL = "/sdk/red/walletList";
	public String ZENTAVO_HONGBAO_SAVEWECHATINFO_URL = "/sdk/red/saveWeChatInfo";
	public String ZENTAVO_HONGBAO_USER_URL = "/sdk/red/user";
	public String ZENTAVO_HONGBAO_EXCHANGE_URL = "/sdk/red/exchange";
	public String ZENTAVO_HONGBAO_ROLE_URL = "/sdk/red/role";
	public String ZENTAVO_REGPHONECODE_URL = "/sdk/user/regPhoneCode";
	public String ZENTAVO_LOGINPHONECODE_URL = "/sdk/user/loginPhoneCode";
	public String ZENTAVO_REGPHONE_URL = "/sdk/user/regPhone";
	public String ZENTAVO_LOGINPHONE_URL = "/sdk/user/loginPhone";
	public String ZENTAVO_AUTOLOGIN_URL = "/sdk/user/autoLogin";
	public String ZENTAVO_GET_PHONE_BIND_USER = "/sdk/user/getPhoneBindUsername";
	public String ZENTAVO_VOUCHER_GETPUSHCOUPON = "/sdk/coupon/getPushCoupon";
	public String ZENTAVO_VOUCHER_GETCOUPONPAY = "/sdk/coupon/getCouponPay";
	public String ZENTAVO_VOUCHER_MYCOUPON = "sdk/coupon/h5MyCoupon";
	public String ZENTAVO_FIX_GETURL = "/sdk/setting/testFix";
	public String ZENTAVO_JGLOGIN = "/sdk/user/JGLogin";
	public String ZENTAVO_THIRD_LOGIN_URL = "/sdk/third_sdk/login";
	public String ZENTAVO_SDKREPORT_URL = SGUtils.getInstance().getZentavoStatDomain() + "/api/Ads_Report_Sdk_Count/sdkReport"; 
	public String ZENTAVO_AMASS_PAY_SETTING_URL = "/sdk/amass_pay/amassPaySetting";
	public String ZENTAVO_AMASS_GET_AMASS_PAY_SET_URL = "/sdk/amass_pay/getAmassPaySet";

	public static BaseService baseService = null;

	/**
	 * Creates one shared instance lazily on first call; subclasses keep their own instances and do
	 * not use this one.
	 */
	public static BaseService getInstance() {
		if (baseService == null) {
			baseService = new BaseService();
		}
		return baseService;
	}

	/**
	 * Created when the class loads and bound to the main looper, so anything posted to it runs on
	 * the UI thread.
	 */
	public static Handler mainHandelr = new Handler(Looper.getMainLooper());

	/**
	 * Result holder filled by translationResult and translationResponse; until set, code stays -1,
	 * msg is empty and data is null.
	 */
	public static class Response {
		int code = -1;
		String msg = "";
		Object data = null;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "Response{" + "code=" + code + ", msg='" + msg + '\'' + ", data=" + data + '}';
		}
	}

	/**
	 * Turns a non-OK HttpCallResult into an exception whose message is the raw result text, so
	 * callers handle transport failures and parse errors in one catch.
	 */
	protected void transformsException(HttpCallResult result) throws Exception {
		if (result.state != CALLRESULT_OK) {
			throw new Exception(result.result);
		}
	}

	/**
	 * Returns the UDID held by the shared ApplicationContext as stored, with no transformation
	 * applied here.
	 */
	protected String encryptUDID() throws Exception {

		String udid = ApplicationContext.shareContext().UDID;
		return udid;
	}

	/**
	 * uuid is overwritten by every commonParams call with the stored spfUUID value.
	 */
	String uuid = "";
	String angetId = "";
	String siteId = "";

	/**
	 * Builds the query string sent with requests. With isSession true and a live session, it
	 * carries the session uid, username and token; otherwise uid is 0 and the token, if any, comes
	 * from the sg_union_token preference that callHttpRequestAndResponse keeps current.
	 */
	public String commonParams(Context context, boolean isSession) throws Exception {
		String sdkVersion = CommonFunctionUtils.getSDKVersion(context);
		// Unix time in seconds; the same value feeds the time parameter, the signature and the
		// sign, so all three must agree.
		long time = System.currentTimeMillis() / 1000;

		String userId = "0";
		if (isSession && SGBaseInfo.gSessionObj != null) {
			userId = SGBaseInfo.gSessionObj.getUid();
		}
		uuid = ImageUtils.getStringKeyForValue(context, "spfUUID");
		int agentId = ImageUtils.getIntKeyForValue(context, "spfAngetId");
		int siteId = ImageUtils.getIntKeyForValue(context, "spfSiteId");
		// Negative stored ids are clamped to 0, e.g. a stored -1 is sent as site_id=0 and also
		// signed as 0, because signStr is built after clamping.
		if (agentId < 0) {
			agentId = 0;
		}
		if (siteId < 0) {
			siteId = 0;
		}


		// The sign input joins game id, the literal androidLog_, game id again, an underscore,
		// site id, SDK version, time and a fixed suffix. There is no separator between version and
		// time; the MD5 of this string becomes the sign parameter.
		String signStr = SGBaseInfo.gAppId + "androidLog_" + SGBaseInfo.gAppId + "_" + siteId + "_" + sdkVersion + time + "SIGN_KEY_PLACEHOLDER";
		StringBuilder stringBuilder = new StringBuilder();

		// Values are appended without URL encoding, so a value holding & or = would split the
		// query; only username is encoded below.
		stringBuilder.append("agent_id=").append(agentId).append("&");
		stringBuilder.append("site_id=").append(siteId).append("&");
		stringBuilder.append("plat_id=").append(SGOtherChannelApi.getKey()).append("&");
		stringBuilder.append("game_id=").append(SGBaseInfo.gAppId).append("&");
		stringBuilder.append("new_version=").append("2.6.1.0").append("&");
		stringBuilder.append("os=").append("0").append("&");
		stringBuilder.append("device_id=").append(PhoneBaseInfoHelper.getUDID(context)).append("&");
		stringBuilder.append("uuid=").append(uuid).append("&");
		stringBuilder.append("versoin=").append(CommonFunctionUtils.getVersion(context)).append("&");
		stringBuilder.append("package=").append(CommonFunctionUtils.getPackageName(context)).append("&");

		stringBuilder.append("time=").append(time).append("&");

		stringBuilder.append("uid=").append(userId).append("&");
		stringBuilder.append("sdk_version=").append(sdkVersion).append("&");
		// signature is a triple MD5 chain, md5(md5(md5(appKey) + time) + uid), so it changes with
		// both the second-resolution time and the user (uid 0 for sessionless calls).
		stringBuilder.append("signature=").
				append(SGEncryptUtils.md5(SGEncryptUtils.md5(SGEncryptUtils.md5(SGBaseInfo.gAppKey) + time) + userId)).append("&");
		stringBuilder.append("sign=").append(SGEncryptUtils.md5(signStr));

		String urlParams = stringBuilder.toString();
		// Repeats the gSessionObj check used for userId above, so uid, username and token all come
		// from the same session.
		if (isSession && SGBaseInfo.gSessionObj != null) {
			urlParams += "&username=" + URLEncoder.encode(SGBaseInfo.gSessionObj.getUname(), "UTF-8");
			urlParams += "&token=" + SGBaseInfo.gSessionObj.getToken();
		} else {
			// Without a session, a token cached from an earlier response is still sent; an empty
			// or missing one adds nothing.
			String token = ImageUtils.getStringKeyForValue(context, "sg_union_token");
			if (!TextUtils.isEmpty(token)) {
				urlParams += "&token=" + token;
			}
		}

		// The regex masks each token value up to the next & before logging.
		SGLog.i("请求的公共参数：" + urlParams.replaceAll("token=[^&]*", "token=***"));

		return urlParams;
	}

	/**
	 * Converts a query string from commonParams into a flat JSON object of string values. Pairs
	 * that do not split into exactly two parts are dropped: uuid= splits to just [uuid] because
	 * split removes trailing empty strings, and a value containing = gives three parts. Values
	 * stay URL-encoded.
	 */
	public String getJSONCommonParams(String commonParams) throws JSONException {
		String[] splitParams = commonParams.split("&");
		JSONObject jsonObject = new JSONObject();
		if (splitParams.length > 0) {
			for (String param : splitParams) {
				String[] splitPair = param.split("=");
				if (splitPair.length == 2) {
					jsonObject.put(splitPair[0], splitPair[1]);
				}
			}
		}
		SGLog.i("log params ::" + jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * Synchronized on the instance, so requests through one service object run one at a time,
	 * while separate subclass instances do not block each other. After the parent call it looks
	 * for data.token in the JSON body and stores any token it finds.
	 */
	@Override
	public synchronized HttpCallResult callHttpRequestAndResponse(String urlString, String encoding, String params, HttpMethod method) {

		HttpCallResult httpCall = super.callHttpRequestAndResponse(urlString, encoding, params, method);
		// 每次请求后从返回数据中更新token
		try {
			JSONObject jsonObject = new JSONObject(httpCall.result);
			// A body with no data key, or with data set to null, leaves all token state untouched.
			if (jsonObject.isNull("data")) {
				return httpCall;
			}
			JSONObject dataInfo = jsonObject.optJSONObject("data");
			// optJSONObject returns null when data is an array or a primitive, so those responses
			// are skipped as well.
			if (dataInfo == null || dataInfo != null && dataInfo.isNull("token")) {
				return httpCall;
			}
			String token = dataInfo.optString("token");
			// loginToken is written only while a session exists. sg_union_token below is written
			// whenever the main activity is available, and sessionless commonParams calls read it.
			if (SGBaseInfo.gSessionObj != null) {
				SGBaseInfo.gSessionObj.setToken(token);
				//缓存起来
				ImageUtils.setSharePreferences(SGConnectSDK.getInstance().getMainActivity(), "loginToken", token);
			}
			if (SGConnectSDK.getInstance().getMainActivity() != null) {
				ImageUtils.setSharePreferences(SGConnectSDK.getInstance().getMainActivity(), "sg_union_token", token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return httpCall;
	}

	public static Handler getMainHandelr() {
		return mainHandelr;
	}

	/**
	 * Adds server and role values read from preferences to the session common params, without URL
	 * encoding, so a role name with & or spaces is sent unescaped.
	 */
	public String getBringRoleInfoCommonParameters(Context context) throws Exception {
		String commonParams = commonParams(context, true);
		String serverName = ImageUtils.getStringKeyForValue(context, "serverName");
		String roleParmas = commonParams + "&server_id=" + ImageUtils.getStringKeyForValue(context, "serverId")
				+ "&role_id=" + ImageUtils.getStringKeyForValue(context, "roleId")
				+ "&role_name=" + ImageUtils.getStringKeyForValue(context, "roleName")
				+ "&server_name=" + serverName;
		return roleParmas;
	}

	/**
	 * Body callback for translationResponse; it runs only for an OK result, and any exception it
	 * throws becomes code -1.
	 */
	public interface BodyRun {

		public void commit() throws Exception;
	}

	/**
	 * Parses the body and copies code and msg into result only when present, leaving the defaults
	 * otherwise. It returns the parsed object so the caller can read data. getInt throws if code
	 * is not numeric.
	 */
	public JSONObject translationResult(Response result, String httpResult) throws Exception {
		JSONObject jsonObject = new JSONObject(httpResult);
		if (jsonObject.has("code")) {
			result.setCode(jsonObject.getInt("code"));
		}
		if (jsonObject.has("msg")) {
			result.setMsg(jsonObject.getString("msg"));
		}

		return jsonObject;
	}

	/**
	 * Returns data as an object, or null when the key is absent; a data value that is an array or
	 * JSON null makes getJSONObject throw instead.
	 */
	public static JSONObject hasData(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("data")) {
			return jsonObject.getJSONObject("data");
		} else {
			return null;
		}
	}

	/**
	 * Array counterpart of hasData; data holding an object or JSON null throws rather than
	 * returning null.
	 */
	public static JSONArray hasDataReturnList(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("data")) {
			return jsonObject.getJSONArray("data");
		} else {
			return null;
		}
	}

	/**
	 * Copies values by field name. For each field declared directly on clazz (inherited ones are
	 * skipped) whose name is a JSON key, it sets the same-named field declared on callObj's own
	 * class to the raw JSON value. That field must exist, be accessible without setAccessible, and
	 * accept the value, e.g. a JSON Integer into an int or Integer field; otherwise reflection
	 * throws.
	 */
	public Object jsonFromObject(JSONObject jsonObject, Class clazz, Object callObj) throws Exception {

		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String name = field.getName();
			if (!TextUtils.isEmpty(name)) {

				if (jsonObject.has(name)) {
					Object obj = jsonObject.get(name);
					Field targetField = callObj.getClass().getDeclaredField(name);
					targetField.set(callObj, obj);
				}
			}
		}

		return callObj;

	}

	/**
	 * A transport failure gives code -1 with a message meaning the request failed. Any exception
	 * inside bodyRun gives code -1 with a message meaning the server returned an error. On
	 * success, result holds whatever bodyRun set.
	 */
	public static void translationResponse(HttpCallResult httpResult, BodyRun bodyRun, Response result) {
		if (httpResult.state == CALLRESULT_OK) {
			try {

				bodyRun.commit();

			} catch (Exception e) {
				e.printStackTrace();
				result.setCode(-1);
				result.setMsg("服务器返回错误");
			}
		} else {
			result.setCode(-1);
			result.setMsg("请求失败");
		}
	}

	/**
	 * Fetches data.load_img with a sessionless GET. A failed request, missing data or load_img, or
	 * a non-JSON body all yield an empty string.
	 */
	public String getH5loadImg(Context context) throws Exception {
		String GAME_LOAD_IMG = "/sdk/h5/gameLoadImg";
		String params = commonParams(context, false);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(GAME_LOAD_IMG, "utf8", params, HttpMethod.GET);
		if (httpCallResult.state == CALLRESULT_OK) {
			String load_img_url = null;
			try {
				JSONObject jsonObject = new JSONObject(httpCallResult.result);
				load_img_url = jsonObject.getJSONObject("data").getString("load_img");
			} catch (JSONException e) {
				e.printStackTrace();
				load_img_url = "";
			}
			return load_img_url;
		} else {
			return "";
		}
	}
}
