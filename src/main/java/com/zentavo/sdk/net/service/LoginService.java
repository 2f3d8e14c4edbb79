/*
 * Builds form-encoded requests for account operations such as login, registration, verification
 * codes, phone binding, password reset and change, and logout, and sends them through the
 * inherited callHttpRequestAndResponse. Every request starts from commonParams(context, flag) and
 * appends its own fields as &key=value pairs. Most methods then pass the HttpCallResult to
 * transformsException and either return its raw result string or parse it into a CommenHttpResult
 * with ReflectionUtils.discoverType and JsonUtility. A static Handler bound to the main looper is
 * kept alongside and shared by every instance.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.model.CommenHttpResult;
import com.zentavo.sdk.net.utils.MD5;
import com.zentavo.sdk.net.utils.json.JsonUtility;
import com.zentavo.sdk.net.utils.reflection.ReflectionUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * 登录操作
 * 
 */
public class LoginService extends BaseService {

	/**
	 * Static, so a single main-looper Handler is shared across all LoginService instances rather
	 * than held per object.
	 */
	private static Handler mMainLoopHandler; // 主线程Handler
	/**
	 * Each construction replaces the shared static Handler with a new main-looper Handler, so the
	 * field holds whatever the most recent constructor stored.
	 */
	public LoginService() {
		mMainLoopHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Creates the main-looper Handler on first use if no LoginService has been constructed yet;
	 * otherwise returns the Handler already stored.
	 */
	public static Handler getMainLoopHandler() {
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	/**
	 * 使用用户名、密码登录,返回json字符串。
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public String login(Context context, String username, String password)
			throws Exception {
		String sURL = ZENTAVO_LOGIN_URL;
		// Only the username is URL-encoded, e.g. "a b&c" becomes "a+b%26c", so it stays one field;
		// the password is sent as the value MD5.getMD5String returns, not in encoded plain form.
		String params = commonParams(context, false) + "&username=" + URLEncoder.encode(username, "UTF-8")
				+ "&password=" + MD5.getMD5String(password);
		HttpCallResult reusltObj = callHttpRequestAndResponse(sURL,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		// The call result goes through transformsException before its body is returned; since the
		// method declares throws Exception, anything thrown there propagates to the caller.
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 请求未成年人游戏时长信息
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getMinorGameTime(Context context) throws Exception {
		String sURL = ZENTAVO_GETSECONDSFORMINOR_URL;
		// Sends only the common parameters, with no extra fields.
		String params = commonParams(context, false);
		HttpCallResult reusltObj = callHttpRequestAndResponse(sURL,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 使用用户名、密码注册,返回json字符串。
	 * 
	 * @param context
	 * @param userName
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public String register(Context context, String userName, String password)
			throws Exception {
		String url = ZENTAVO_REG_URL;
		String params = commonParams(context, false) + "&username=" + URLEncoder.encode(userName, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8");
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 手机号注册
	 * 
	 * @param context
	 * @param phone
	 * @param pwd
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public String registerByPhone(Context context, String phone, String pwd,
			String code) throws Exception {
		String url = ZENTAVO_REGPHONE_URL;
		String params = commonParams(context, false) + "&phone=" + phone
				+ "&code=" + code + "&password=" + URLEncoder.encode(pwd, "UTF-8");
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 手机号登录
	 * 
	 * @param context
	 * @param phone
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public String loginPhone(Context context, String phone, String code)
			throws Exception {
		String url = ZENTAVO_LOGINPHONE_URL;
		String params = commonParams(context, false) + "&phone=" + phone
				+ "&code=" + code;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	public String autoLogin(Context context, String userName) throws Exception {
		String url = ZENTAVO_AUTOLOGIN_URL;
		// The token is read through ImageUtils.getStringKeyForValue under the key "loginToken" and
		// appended unencoded as auto_token, while the username is URL-encoded.
		String loginToken = ImageUtils.getStringKeyForValue(context,
				"loginToken");
		String params = commonParams(context, false) + "&username=" + URLEncoder.encode(userName, "UTF-8")
				+ "&auto_token=" + loginToken;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 获取注册的验证码
	 * 
	 * @param context
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public String getRegPhoneCode(Context context, String phone)
			throws Exception {
		String url = ZENTAVO_REGPHONECODE_URL;
		String params = commonParams(context, false) + "&phone=" + phone;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		// Unlike most calls here, the result is returned without passing through
		// transformsException, so the caller gets the raw body as the server sent it.
		return reusltObj.result;
	}

	/**
	 * 获取登录的验证码
	 * 
	 * @param context
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public String loginPhoneCode(Context context, String phone)
			throws Exception {
		String url = ZENTAVO_LOGINPHONECODE_URL;
		String params = commonParams(context, false) + "&phone=" + phone;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		// Same flow as getRegPhoneCode against the login-code URL: no transformsException step,
		// raw body returned.
		return reusltObj.result;
	}

	/**
	 * 第三方登录
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String thirdLogin(Context context, String userId) throws Exception {
		String url = ZENTAVO_THIRD_LOGIN_URL;
		// userId is appended directly after the common parameters with no key or '&' added here,
		// so the caller's string must carry its own field formatting.
		String params = commonParams(context, false) + userId;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 绑定手机获取验证码
	 * 
	 * @param context
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult bindPhoneCode(Context context, String phone)
			throws Exception {
		String url = ZENTAVO_BINDPHONECODE_URL;
		// Passes true to commonParams, as bindPhone, logout and changePassword do, while the
		// login, registration, code, reset and lookup calls pass false.
		String data = commonParams(context, true) + "&phone=" + phone;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", data,
				HttpUtility.HttpMethod.POST);
		// No transformsException here, so the body is parsed straight into a CommenHttpResult;
		// discoverType supplies the Type that JsonUtility needs for the typed parse the cast
		// relies on.
		Type t = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				t, reusltObj.result);
		return result;
	}

	/**
	 * 绑定手机操作
	 * 
	 * @param context
	 * @param phone
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult bindPhone(Context context, String phone, String code)
			throws Exception {
		String url = ZENTAVO_BINDPHONE_URL;
		String params = commonParams(context, true) + "&code=" + code
				+ "&phone=" + phone;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", params,
				HttpUtility.HttpMethod.POST);
		// Unlike bindPhoneCode, this call runs transformsException before the body is parsed.
		transformsException(reusltObj);
		Type t = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				t, reusltObj.result);
		return result;
	}

	/**
	 * 找回密码获取验证码接口
	 * 
	 * @param context
	 * @param username
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult findPasswordCode(Context context, String username,
			String phone) throws Exception {
		String url = ZENTAVO_PASSWORDPHONECOEDE_URL;
		// Username and phone are appended without URL encoding, whereas findPwdAndChangePwd
		// encodes the username.
		String data = commonParams(context, false) + "&username=" + username
				+ "&phone=" + phone;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", data,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		Type t = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				t, reusltObj.result);
		return result;
	}

	/**
	 * 设置新密码
	 * 
	 * @param context
	 * @param phone
	 * @param code
	 * @param pwd
	 * @param username
	 * @throws Exception
	 */
	public CommenHttpResult findPwdAndChangePwd(Context context, String phone,
			String code, String pwd, String username) throws Exception {
		String url = ZENTAVO_PASSWORDPHONESETNEW_URL;
		String data = commonParams(context, false) + "&username=" + URLEncoder.encode(username, "UTF-8")
				+ "&code=" + code + "&phone=" + phone + "&password=" + URLEncoder.encode(pwd, "UTF-8");
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", data,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		Type t = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				t, reusltObj.result);
		return result;
	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 * @throws Exception
	 */
	public int logout(Context context) throws Exception {
		String url = ZENTAVO_LOGOUT_URL;
		String data = commonParams(context, true);
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", data,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		Type t = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				t, reusltObj.result);
		// Only the numeric code field of the parsed CommenHttpResult is returned; the rest of the
		// body is dropped.
		return result.getCode();
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param opwd
	 * @param npwd
	 * @throws Exception
	 */
	public String changePassword(Context context, String opwd, String npwd)
			throws Exception {
		String url = ZENTAVO_PASSWORD_URL;
		String data = commonParams(context, true) + "&password=" + URLEncoder.encode(opwd, "UTF-8")
				+ "&new_password=" + URLEncoder.encode(npwd, "UTF-8");
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", data,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 通知后台极光Token
	 * 
	 * @param context
	 * @param token
	 * @throws Exception
	 */
	public String uploadJGLoginToken(Context context, String token)
			throws Exception {
		String url = ZENTAVO_JGLOGIN;
		// The token is appended without encoding under the key login_token.
		String data = commonParams(context, false) + "&login_token=" + token;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", data,
				HttpUtility.HttpMethod.POST);
		transformsException(reusltObj);
		return reusltObj.result;
	}

	/**
	 * 获取绑定该手机的账号
	 * 
	 * @param context
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult getPhoneBindUsername(Context context, String phone)
			throws Exception {
		String url = ZENTAVO_GET_PHONE_BIND_USER;
		String data = commonParams(context, false) + "&phone=" + phone;
		HttpCallResult reusltObj = callHttpRequestAndResponse(url,
				"utf8", data,
				HttpUtility.HttpMethod.POST);
		// The body is parsed into a CommenHttpResult without a transformsException check.
		Type t = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				t, reusltObj.result);
		return result;
	}

	public CommenHttpResult findPasswordCodeCheck(String code, String username,
			String phone, String password, String errorID, String msgInfo)
			throws Exception {
		return null;
	}
}
