/*
 * Wraps HongbaoService calls for the red-packet features. Each request method reads the stored
 * serverId and roleId through ImageUtils.getStringKeyForValue and calls the service on the calling
 * thread. It then hands the result to SGRequestSend together with the main-looper handler, or a
 * default value if an exception was caught.
 */
package com.zentavo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.HongbaoSettingBean;
import com.zentavo.sdk.net.model.RedPacketBean;
import com.zentavo.sdk.net.service.HongbaoService;
import com.zentavo.sdk.net.utils.SGRequestSend;

/**
 * 红包管理类
 */
public class SGRedPacketControl {

	private static SGRedPacketControl mRedPacketControl;// 单例

	/**
	 * Static but assigned only in the private constructor, so it is null until getInstance has run
	 * once.
	 */
	private static HongbaoService mRedPacketService;// 红包请求数据api

	public static SGRedPacketControl getInstance() {
		// The instance and the main-looper handler are created together on the first call.
		if (mRedPacketControl == null) {
			mRedPacketControl = new SGRedPacketControl();
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mRedPacketControl;
	}

	private SGRedPacketControl() {
		mRedPacketService = new HongbaoService();// 新建红包请求服务对象
	}

	/**
	 * Only stored and returned here; the request methods report through the main-looper handler
	 * instead.
	 */
	private static Handler mHandler;

	private static Handler mMainLoopHandler;

	public static Handler getHandler() {
		return mHandler;
	}

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	public static Handler getMainLoopHandler() {
		// Lazy fallback for when this static getter runs before getInstance has created the
		// handler.
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	public void getSetting(final Context context, final String what, final SGRequestCallback callback) {
		HongbaoSettingBean settingBean = null;
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			// When either id is empty the service is not called and a null bean is reported, so
			// callbacks must handle null.
			if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)) {
				SGLog.i("getSetting:角色id或者区服id为空");
			} else {
				settingBean = mRedPacketService.hongbaoSetting(context, serverId, roleId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(what, settingBean, callback, getMainLoopHandler());
	}

	/**
	 * 获取角色信息
	 * 
	 * @param context
	 * @param what
	 * @param callback
	 */
	public void getRole(final Context context, final String what, final SGRequestCallback callback) {
		String roleBean = "";
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			// Unlike getSetting, the ids are not checked for emptiness; a failure reports the
			// empty string.
			roleBean = mRedPacketService.hongbaoRole(context, serverId, roleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(what, roleBean, callback, getMainLoopHandler());
	}

	public void getWalletList(final Context context, final String what, final SGRequestCallback callback) {
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			// The try also covers this first doSGRequestFinished call, so an exception from the
			// service or from that call reaches the catch, which reports an empty string.
			SGRequestSend.doSGRequestFinished(what,
					mRedPacketService.hongbaoWalletList(context, serverId, roleId), callback,
					getMainLoopHandler());
		} catch (Exception e) {
			e.printStackTrace();
			SGRequestSend.doSGRequestFinished(what, "", callback, getMainLoopHandler());
		}
	}

	/**
	 * 点击领取红包
	 * 
	 * @param context
	 * @param walletId
	 * @param what
	 * @param callback
	 */
	public void doExchange(final Context context, final int walletId, final String what,
			final SGRequestCallback callback) {
		RedPacketBean bean = null;
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			// A failed call leaves bean null, and null is what gets reported.
			bean = mRedPacketService.hongbaoExchange(context, serverId, roleId, walletId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(what, bean, callback, getMainLoopHandler());
	}

	/**
	 * 获取红包用户信息
	 * 
	 * @param what
	 * @param callback
	 */
	public void getUser(final Context context, final String what, final SGRequestCallback callback) {
		String userBean = "";
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			userBean = mRedPacketService.hongbaoUser(context, serverId, roleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// From here on, String results go through doSGRequestFinishedString rather than
		// doSGRequestFinished.
		SGRequestSend.doSGRequestFinishedString(what, userBean, callback, getMainLoopHandler());
	}

	public void doBindWechat(final Context context, final String what, final String openId, final String unionId,
			final String nickname, final SGRequestCallback callback) {
		String bindBean = "";
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String serverName = ImageUtils.getStringKeyForValue(context, "serverName");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			// serverName is read as well; this service call takes no Context.
			bindBean = mRedPacketService.doBindWechat(openId, unionId, nickname, serverId, serverName, roleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinishedString(what, bindBean, callback, getMainLoopHandler());
	}

	public void getWechatUser(final Context context, final String what, final String openId, final String unionId,
			final SGRequestCallback callback) {
		String bindBean = "";
		try {
			// Only the WeChat ids are sent; no server or role id is looked up.
			bindBean = mRedPacketService
					.hongbaoGetWeixinUser(openId, unionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinishedString(what, bindBean, callback, getMainLoopHandler());
	}

	/**
	 * 保存微信授权信息
	 * 
	 * @param context
	 * @param what
	 * @param openId
	 * @param unionId
	 * @param nickname
	 * @param headImg
	 * @param accessToken
	 * @param callback
	 */
	public void saveWeChatInfo(final Context context, final String what, final String openId, final String unionId,
			final String nickname, final String headImg, final String accessToken, final SGRequestCallback callback) {
		String bindBean = "";
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			// headImg and the WeChat ids go to the service along with the stored serverId and
			// roleId; a failure reports an empty string.
			bindBean = mRedPacketService.saveWeChatInfo(context, openId, unionId, nickname, headImg, serverId,
					roleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinishedString(what, bindBean, callback, getMainLoopHandler());
	}

	/**
	 * 获取红包总金额
	 * 
	 * @param context
	 * @param what
	 * @param walletType
	 * @param callback
	 */
	public void getAmount(final Context context, final String what, final int walletType,
			final SGRequestCallback callback) {
		String amountBean = "";
		try {
			String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
			String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
			// walletType is passed through unchanged with the stored ids.
			amountBean = mRedPacketService.hongbaoAmount(context, serverId, roleId, walletType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinishedString(what, amountBean, callback, getMainLoopHandler());
	}

}
