/*
 * Wraps the red-packet endpoints and two WeChat OAuth calls as methods that return only after
 * callHttpRequestAndResponse returns. Each server call builds session common params, appends
 * server and role ids plus any extra field, and POSTs. It turns a non-OK result into an exception
 * via transformsException, then returns either the raw body or a bean that JsonUtility builds from
 * the body and the type ReflectionUtils discovers. The two WeChat calls skip common params and
 * address the WeChat API directly.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.model.HongbaoSettingBean;
import com.zentavo.sdk.net.model.RedPacketBean;
import com.zentavo.sdk.net.utils.json.JsonUtility;
import com.zentavo.sdk.net.utils.reflection.ReflectionUtils;

public class HongbaoService extends BaseService {

	/**
	 * Static, so each new HongbaoService replaces it with a fresh main-looper handler; the getter
	 * creates one only when none exists yet.
	 */
	private static Handler mMainLoopHandler;

	public HongbaoService() {
		mMainLoopHandler = new Handler(Looper.getMainLooper());
	}

	public static Handler getMainLoopHandler() {
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}


	/**
	 * Returns a setting bean built from the whole response body; throws on a non-OK result or a
	 * mapping error.
	 */
	public HongbaoSettingBean hongbaoSetting(Context context, String serverId, String roleId) throws Exception {
		String params = commonParams(context, true);

		params += "&server_id=" + serverId;
		params += "&role_id=" + roleId;

		HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_HONGBAO_SETTING_URL, "utf8", params, HttpMethod.POST);

		transformsException(httpResult);

		HongbaoSettingBean respObj = (HongbaoSettingBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HongbaoSettingBean.class), httpResult.result);

		return respObj;
	}


	/**
	 * Returns the raw JSON text for the caller to parse.
	 */
	public String hongbaoRole(Context context, String serverId, String roleId) throws Exception {
		String params = commonParams(context, true);
		params += "&server_id=" + serverId;
		params += "&role_id=" + roleId;
		HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_HONGBAO_ROLE_URL, "utf8", params, HttpMethod.POST);
		transformsException(httpResult);
		return httpResult.result;
	}

	public String hongbaoWalletList(Context context, String serverId, String roleId) throws Exception {
		String params = commonParams(context, true);
		params += "&server_id=" + serverId;
		params += "&role_id=" + roleId;
		HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_HONGBAO_WALLETLIST_URL, "utf8", params, HttpMethod.POST);
		transformsException(httpResult);
		return httpResult.result;
	}

	/**
	 * id selects the red packet to exchange and is appended as a decimal int after the ids.
	 */
	public RedPacketBean hongbaoExchange(Context context, String serverId, String roleId, int id) throws Exception {
		String params = commonParams(context, true);
		params += "&server_id=" + serverId;
		params += "&role_id=" + roleId;
		params += "&id=" + id;

		HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_HONGBAO_EXCHANGE_URL, "utf8", params, HttpMethod.POST);

		transformsException(httpResult);

		RedPacketBean redPacketBean = (RedPacketBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RedPacketBean.class), httpResult.result);

		return redPacketBean;
	}

	public String hongbaoUser(Context context, String serverId, String roleId) throws Exception {
		String params = commonParams(context, true);
		params += "&server_id=" + serverId;
		params += "&role_id=" + roleId;
		HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_HONGBAO_USER_URL, "utf8", params, HttpMethod.POST);
		transformsException(httpResult);
		return httpResult.result;
	}

	// 获取access_token
	public String doBindWechat(String APP_ID, String APPSECRET,
			String code, String serverId,
			String serverName, String roleId) throws Exception {
		// Posts appid, secret and the OAuth code with grant_type authorization_code to WeChat's
		// token endpoint, plus server and role fields. It returns WeChat's reply unparsed.
		String WEICHAT_ACCESS_TOKEN_FORMAT = "https://api.weixin.qq.com/sns/oauth2/access_token";
		String params = "appid=" + APP_ID
				+ "&grant_type=authorization_code&secret="
				+ APPSECRET + "&code=" + code
				+ "&server_name=" + serverName + "&role_id=" + roleId + "&server_id="
				+ serverId;

		HttpCallResult httpResult = callHttpRequestAndResponse(
		        WEICHAT_ACCESS_TOKEN_FORMAT, "utf8", params,
				HttpMethod.POST);

		transformsException(httpResult);

		return httpResult.result;
	}

	// 获取微信用户信息
	public String hongbaoGetWeixinUser(String token, String openid) throws Exception {
		// GET with an access token and openid; WeChat's user-info JSON is returned unparsed.
		String WEICHAT_USERINFO_FORMAT = "https://api.weixin.qq.com/sns/userinfo";
		String params = "access_token=" + token + "&openid=" + openid;
		HttpCallResult httpResult = callHttpRequestAndResponse(
				WEICHAT_USERINFO_FORMAT, "utf8", params, HttpMethod.GET);
        transformsException(httpResult);

		return httpResult.result;
	}

	// 通过服务器保存微信的用户信息

	public String saveWeChatInfo(Context context, String appOpenId,
			String wxName, String unionid, String wxpicture,
			String serverId, String roleId) throws Exception {

		// Values are appended without URL encoding, so a nickname or picture address containing &
		// or = is split into extra parameters.
		String params = commonParams(context, true);
		params += "&app_openid=" + appOpenId;
		params += "&wxname=" + wxName;
		params += "&unionid=" + unionid;
		params += "&wxpicture=" + wxpicture;
		params += "&server_id=" + serverId;
		params += "&role_id=" + roleId;


		HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_HONGBAO_SAVEWECHATINFO_URL, "utf8", params, HttpMethod.POST);

		transformsException(httpResult);

		return httpResult.result;
	}

	/**
	 * amount is appended as an int after the server and role ids; the raw body is returned.
	 */
	public String hongbaoAmount(Context context, String serverId, String roleId, int amount) throws Exception {

		String params = commonParams(context, true);
		params += "&server_id=" + serverId;
		params += "&role_id=" + roleId;
		params += "&amount=" + amount;

		HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_HONGBAO_AMOUNT_URL, "utf8", params, HttpMethod.POST);

		transformsException(httpResult);

		return httpResult.result;
	}

}
