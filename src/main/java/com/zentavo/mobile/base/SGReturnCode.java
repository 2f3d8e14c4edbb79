package com.zentavo.mobile.base;

/**
 * @ClassName: SGReturnCode
 * @Description: SDK统一回调返回码定义
 * 
 */
public final class SGReturnCode {
	// 成功
	public static final int SG_COM_PLATFORM_SUCCESS = 0;
	// 未知错误
	public static final int SG_COM_PLATFORM_ERROR_UNKNOWN = -2;
	// 终止请求
	public static final int SG_COM_PLATFORM_ERROR_CANCELL = -1;
	// 网络错误
	public static final int SG_COM_PLATFORM_ERROR_NETWORK_FAIL = -3;
	// 服务器错误
	public static final int SG_COM_PLATFORM_ERROR_SERVER_MSG = -4;
	// 参数错误
	public static final int SG_COM_PLATFORM_ERROR_PARAM = -5;
	// 登录失败
	public static final int SG_COM_PLATFORM_ERROR_LOGIN_FAIL = -100;
	// 支付失败
	public static final int SG_COM_PLATFORM_ERROR_PAY_FAIL = -150;
	// 支付取消
	public static final int SG_COM_PLATFORM_ERROR_PAY_CANCEL = -152;
	// 支付订单已提交
	public static final int SG_COM_PLATFORM_PAY_ORDER_SUBMITTED = -151;

	// 未登录
	public static final int SG_COM_PLATFORM_ERROR_NOT_LOGIN = -181;

	// 未找到升级配置
	public static final int SG_UPDATESTATUS_NONE = -200;
	// 未挂载sd卡
	public static final int SG_UPDATESTATUS_UNMOUNTED_SDCARD = -201;
	// 终止更新
	public static final int SG_UPDATESTATUS_CANCEL_UPDATE = -202;
	// 检查更新出错
	public static final int SG_UPDATESTATUS_CHECK_FAILURE = -203;
	// forces update loading
	public static final int SG_UPDATESTATUS_FORCES_LOADING = -204;
	// recommend update loading
	public static final int SG_UPDATESTATUS_RECOMMEND_LOADING = -205;

	// 退出
	public static final int SG_LOGOUT_ACCOUNT_FAIL = -250;
	// 注册失败
	public static final int SG_REGISTER_FAIL = -260;
	
	// 安卓权限已给
	public static final int SG_REQUEST_PERMISSIONS_GRANTED = -270;
	// 安卓权限未给
	public static final int SG_REQUEST_PERMISSIONS_DENIED = -280;
}
