/*
 * Holds int result codes for network, account, payment, update and exit outcomes, shared as plain
 * constants. The negative codes from -60 through -99 each appear once, grouped by feature, so a
 * value in that band names exactly one outcome. NET_RETURN_CODE_BASE itself, the two exit codes
 * and the 0 to 3 update actions sit outside that band; the update actions form a separate small
 * scale.
 */
package com.zentavo.mobile.base;

public final class NetReturnCode {

	public static final int NET_RETURN_CODE_BASE = -100;
	/**
	 * Derived from the base: -100 + 1 gives -99 here, and the next constant's + 2 gives -98.
	 */
	public static final int NET_RETURN_NET_ERROR = NET_RETURN_CODE_BASE + 1;
	// 服务器错误
	public static final int NET_RETURN_SERVER_MSG = NET_RETURN_CODE_BASE + 2;

	// 登录返回的 错误码
	public static final int LOGIN_SUCCESS = -95;
	public static final int LOGIN_ERROR_FORMAT = -96;
	public static final int LOGIN_ERROR_PARAM = -97;

	// 游戏退出
	public static final int EIXT_SUCCESS = 100001;
	/**
	 * The exit codes differ in sign as well as size: success is positive 100001 and failure is
	 * -10000.
	 */
	public static final int EIXT_FAIL = -10000;

	// 退出
	public static final int LOGOUT_ACCOUNT_SUCCESS = -81;
	public static final int LOGOUT_ACCOUNT_FAIL = -82;
	// 修改密码
	public static final int MODIFY_PASSWORD_SUCCESS = -83;
	public static final int MODIFY_PASSWORD_FAIL = -84;
	// 找回密码
	public static final int FIND_SUCCESS = -85;
	public static final int FIND_OTHER_ERROR = -86;
	public static final int FIND_EMAIL_NO_BIND = -87;
	// 邮箱绑定
	public static final int BIND_SUCCESS = -88;
	public static final int BIND_OTHER_ERROR = -89;
	public static final int BIND_ACCOUNT_ALREADY = -90;
	public static final int REGISTER_SUCCESS = -91;
	public static final int REGISTER_ERROR_UNKNOWN = -92;
	public static final int REGISTER_ERROR_FORMAT = -93;
	public static final int REGISTER_ALREADY_EXIST = -94;

	// 支付返回id
	// 支付宝支付
	public static final int PAY_ZHIFUBAO_SUCCESS = -71;
	public static final int PAY_ZHIFUBAO_FAIL = -72;
	public static final int PAY_ZHIFUBAO_FLAG = -73;
	public static final int PAY_ZHIFUBAO_UPDATE_FLAG = -74;
	public static final int PAY_ORDER_SUBMIT = -75;
	public static final int PAY_SIGN_ERROR = -76;
	public static final int PAY_PARAMS_LACK = -77;
	public static final int PAY_FAILED = -78;
	public static final int PAY_SUCCESS = -79;
	public static final int PAY_WILL_START = -80;
	// 时光平台支付
	public static final int PAY_ZENTAVO_CANCEL = -60;
	public static final int PAY_ZENTAVO_FAILED = -61;
	public static final int PAY_ZENTAVO_SUCCESS = -62;

	// 建议更新
	public static final int UPDATE_RECOMMEND_LOADING = -63;
	public static final int UPDATE_FORCES_LOADING = -64;
	public static final int UPDATE_HAVE_NEW_VERSION = -65;
	public static final int UPDATE_IS_LOADING = -66;
	public static final int UPDATE_CHECK_FAIL = -67;
	public static final int UPDATE_CANCEL_UPDATE = -68;
	public static final int UPDATE_NO_SDCARD = -69;
	public static final int UPDATE_NO_NEW_VERSION = -70;

	/**
	 * Numbered from 0 upward, unlike the negative result codes; 0 equals SGReturnCode's success
	 * value, so the two can't be told apart by number alone.
	 */
	public static final int UPDATE_NO_ACTION = 0;
	public static final int UPDATE_ACTION_GENTLE = 1;
	public static final int UPDATE_ACTION_ROGUE = 2;
	public static final int UPDATE_ACTION_FORCES = 3;

}
