/*
 * Serves as the game's entry point. initSDK records the game callback, reads manifest settings and
 * installs the login-process listener. It then either opens the permission screen or finishes init
 * directly. finishInit chains the settings fetch, the update settings and a version check before
 * telling the game that init succeeded. login, logout, pay and submitExtendData rely on initSDK
 * having run, because they use the stored listener, activity and session. The lifecycle methods
 * forward each Activity event to the callbacks registered with SGSDK, and onActivityResult also
 * completes or aborts init after the permission screen.
 */
package com.zentavo.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zentavo.game.sdk.SGActivityCallback;
import com.zentavo.game.sdk.SGPayParams;
import com.zentavo.game.sdk.SGSDK;
import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.SGUserExtraData;
import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.activity.SGCheckPermissionsActivity;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGReturnCode;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.dialog.SGPayDialog;
import com.zentavo.mobile.dialog.common.SGExitDialog;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.gamenotice.SGShowGameNotice;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.PermissionsChecker;
import com.zentavo.mobile.utils.SGQiYuSdkUtil;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.PayService;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 对游戏的入口：初始化、登录、注销、支付、角色上报、退出，以及 Activity 生命周期的转发。
 */
public class SGAPI {

    /** 与 SGCheckPermissionsActivity 的结果码一致 */
    private static final int REQUEST_PERMISSIONS_CODE = 10027;
    private static final int REQUEST_PERMISSIONS_DENIED = 10028;
    private static final int REQUEST_PERMISSIONS_GRANTED = 10029;

    /**
     * Checked during init and by checkPermissions. If any of these is missing and checking is
     * enabled, init waits for the permission screen.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** 游戏在 initSDK 时传入的回调 */
    public static SGSDKCallBack listener;

    private static SGAPI instance;

    /**
     * -1 means the game never set an orientation, so initSDK leaves the activity's orientation
     * unchanged.
     */
    private int screenOrientation = -1;

    private SGAPI() {
    }

    public static SGAPI getInstance() {
        if (instance == null) {
            instance = new SGAPI();
        }
        return instance;
    }

    public String getVersion() {
        return CommonFunctionUtils.getSDKVersion(SGBaseInfo.gContext);
    }

    public void onAppAttachBaseContext(Application application, Context base) {
    }

    /** 游戏的 Application 与 SDK 的 Application 各调用一次，重复调用无副作用 */
    public void onAppCreate(Application application) {
        SGSDK.getInstance().onAppCreate(application);
    }

    public void onAppConfigurationChanged(Application application, Configuration configuration) {
    }

    /** 屏幕方向，取 ActivityInfo.SCREEN_ORIENTATION_* 的值，initSDK 时设置给游戏的 Activity */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void initSDK(final Activity activity, SGSDKCallBack sdkCallBack) {
        // The callback is stored in two places. Init, logout and exit results go through this
        // static copy; login and pay results go through the copy in SGConnectSDK.
        listener = sdkCallBack;
        SGR.init(activity);
        SGConnectSDK.getInstance().setCallBackListener(sdkCallBack);
        SGConnectSDK.getInstance().setGameInfo(activity, false);
        SGConnectSDK.getInstance().setActivity(activity);
        if (screenOrientation != -1) {
            activity.setRequestedOrientation(screenOrientation);
        }
        // Replaces any earlier listener. Login and logout results from anywhere in the SDK arrive
        // here.
        ZentaVoCallBackListener.mOnLoginProcessListener = new ZentaVoCallBackListener.OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int errorCode) {
                SGLog.i("login result: " + errorCode);
                // Any non-zero code gives the game a null token. With errorCode 0, the game gets a
                // token built from gSessionObj, and the SDK's post-login steps run after that.
                SGSDK.getInstance().onLoginResult(errorCode == 0 ? SGBaseInfo.gSessionObj : null);
                if (errorCode == 0) {
                    onLoginSuccess(activity);
                }
            }

            @Override
            public void finishLogoutProcess(int errorCode) {
                // Only a success clears the session and the login flag. A failure keeps the user
                // signed in, but the code still reaches the game.
                if (errorCode == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS) {
                    SGBaseInfo.gSessionObj = null;
                    ImageUtils.setSharePreferences(activity, "SG_COM_PLATFORM_SUCCESS", false);
                }
                listener.onLogoutResult(errorCode);
            }
        };
        // 同意过隐私政策后才取系统的 User-Agent
        SGBaseInfo.gAllowAgreement = ImageUtils.getStringKeyForBoolValue(activity, "zentavo_is_first_open");
        SGBaseInfo.gCheckPermissions = SGHttpUtils.getBooleanFromMateData(activity, "ZENTAVO_CHECK_PERMISSIONS", true);
        // The screen opens only when checking is enabled, a permission is missing and the
        // isDisablePermission preference is false. Otherwise init goes straight on. For example,
        // setting the manifest key to false skips the check even when permissions are missing; the
        // key defaults to true.
        if (SGBaseInfo.gCheckPermissions && new PermissionsChecker(activity).lacksPermissions(PERMISSIONS)
                && !ImageUtils.getStringKeyForBoolValue(activity, "isDisablePermission")) {
            // 权限页的结果经游戏 Activity 的 onActivityResult 回到本类的 onActivityResult
            SGCheckPermissionsActivity.startActivityForResult(activity, REQUEST_PERMISSIONS_CODE, PERMISSIONS);
        } else {
            finishInit(activity);
        }
    }

    /** 登录成功后 SDK 自己的后续步骤 */
    private void onLoginSuccess(Activity activity) {
        // Records that a login succeeded and clears the logged-out flag. login() reads that flag
        // together with the saved account and token to choose automatic login next time.
        ImageUtils.setSharePreferences(activity, "SG_COM_PLATFORM_SUCCESS", true);
        ImageUtils.setSharePreferences(activity, "zentavo_login", true);
        ImageUtils.setSharePreferences(activity, "isLogout", false);
        // 自动登录用的 token（BaseService 只在已有会话时才保存）
        ImageUtils.setSharePreferences(activity, "loginToken", SGBaseInfo.gSessionObj.getToken());
        SGUtils.isOnlineTimeCheck(activity, true);
        // The float view, the support helper and the notice run only after the preferences above
        // are written.
        SGNewFloatView.getInstance().showFloatView(activity);
        SGQiYuSdkUtil.init(activity);
        SGShowGameNotice.getInstance().showQA(activity);
    }

    /** 拉取设置后通知游戏初始化完成 */
    private void finishInit(final Activity activity) {
        // If the settings fetch fails, the error path below shows a notice dialog and calls
        // neither init result.
        SGControlCenter.getInstance().getSetting(activity, new Runnable() {
            @Override
            public void run() {
                // 强更设置和公告之后查版本更新：没有更新或不更新(-202)、已开始下载(-205)、检查出错(-203)时初始化完成，强制更新(-204)时退出游戏
                SGShowGameNotice.getInstance().getUpdateSetting(activity, new Runnable() {
                    @Override
                    public void run() {
                        new SGVersionUpdate(activity, new ZentaVoCallBackListener.OnCallbackListener() {
                            @Override
                            public void callback(int errorCode) {
                                // Every outcome except a forced update reports success twice,
                                // first onInitResult and then onInitUserPluginResult.
                                if (errorCode != SGReturnCode.SG_UPDATESTATUS_FORCES_LOADING) {
                                    listener.onInitResult(SGReturnCode.SG_COM_PLATFORM_SUCCESS);
                                    listener.onInitUserPluginResult(SGReturnCode.SG_COM_PLATFORM_SUCCESS);
                                }
                            }
                        }).checkUpdate(activity);
                    }
                });
            }
        }, new SystemService.ErrorRunnable() {
            @Override
            public void run(final String msg) {
                // The error callback is moved onto the UI thread because the dialog must be shown
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SGNoticeDialog.getInstance(activity, msg, -1).show();
                    }
                });
            }
        });
    }

    /** 应用是否已有所需权限：-270 已给，-280 未给 */
    public void checkPermissions(Activity activity, SGSDKCallBack sdkCallBack) {
        // Only reports the current state and requests nothing. The codes come from SGReturnCode.
        sdkCallBack.onPermissionsResult(new PermissionsChecker(activity).lacksPermissions(PERMISSIONS)
                ? SGReturnCode.SG_REQUEST_PERMISSIONS_DENIED : SGReturnCode.SG_REQUEST_PERMISSIONS_GRANTED);
    }

    /** 先取防沉迷文案（登录被拒和登录后的提示要用），再登录：上次登录后没有注销时用保存的 token 自动登录，否则弹登录框 */
    public void login(final Activity activity) {
        // 强更框开着时先不弹登录框，强更框关闭时再调 login
        SGBaseInfo.gUpdateDialogShowLoginDialog = SGBaseInfo.gUpdateDialogIsOpen;
        // When no update dialog is open, the line above resets the pending flag to false, so an
        // earlier deferred login request does not fire later.
        if (SGBaseInfo.gUpdateDialogIsOpen) return;
        SGChannelAPI.getInstance().getUnderAgeContent(activity, new Runnable() {
            @Override
            public void run() {
                String account = ImageUtils.getStringKeyForValue(activity, "zentavo_account");
                // Automatic login needs all three: not logged out, a saved account and a saved
                // token. On a fresh install none are saved, so the login dialog opens.
                if (!ImageUtils.getStringKeyForBoolValue(activity, "isLogout") && !TextUtils.isEmpty(account)
                        && !TextUtils.isEmpty(ImageUtils.getStringKeyForValue(activity, "loginToken"))) {
                    SGControlCenter.getInstance().doAutomaticLogin(activity, account);
                } else {
                    SGLoginDialog.getInstance(activity).show();
                }
            }
        });
    }

    public void logout(Activity activity) {
        // The default logout path. On success it removes the float view, and in both cases it
        // passes the code to mOnLoginProcessListener, which clears the session on success and
        // informs the game.
        logout(activity, new ZentaVoCallBackListener.OnCallbackListener() {
            @Override
            public void callback(int errorCode) {
                if (errorCode == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS) {
                    SGNewFloatView.getInstance().onDestroyFloatView();
                }
                ZentaVoCallBackListener.mOnLoginProcessListener.sendEmptyMessage(errorCode);
            }
        });
    }

    /** 注销结果 -81 成功、-82 失败，交给 listener */
    public void logout(Activity activity, ZentaVoCallBackListener.OnCallbackListener listener) {
        // The listener is stored in a static field before the logout thread starts, so a second
        // logout replaces the listener of the first.
        ZentaVoCallBackListener.mLogoutListener = listener;
        SGLoginControl.getInstance().startLogoutThread(activity);
    }

    public void exit(Activity activity) {
        new SGExitDialog(activity, new SGExitDialog.SGExitListener() {
            @Override
            public void exitSuccess(int resultcode) {
                // Any result from the exit dialog leads to onExit; the result code is not passed
                // on.
                listener.onExit();
            }
        }).show();
    }

    public void pay(final Activity activity, final SGPayParams payParams) {
        // When no one is logged in, the game gets a not-logged-in pay result and no request is
        // sent.
        if (!SGControlCenter.getInstance().isLogin(activity)) {
            ToastUtils.toastShow(activity, "请先登录");
            SGConnectSDK.getInstance().getCallBackListener().onPayResult(SGReturnCode.SG_COM_PLATFORM_ERROR_NOT_LOGIN);
            return;
        }
        // 订单号、支付方式、本金额可用的代金券：三个请求在同一线程里依次发出，结果按同样的顺序回到主线程，
        // 填进 payParams，最后一个到了就弹出支付框
        final SGRequestCallback callback = new SGRequestCallback() {
            @Override
            public void onSGRequestFinished(String flag, Object result) {
                // A reply that is not JSON leaves an empty object, so the branches below see code
                // -1 or missing data instead of throwing.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(result.toString());
                } catch (JSONException e) {
                    SGLog.e(flag + " : " + result);
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                if (flag.equals(Constants.ZENTAVO_FLAG_GETORDERID)) {
                    // A failed order reports failure to the game and leaves orderID null. The
                    // coupon branch then skips the dialog.
                    if (json.optInt("code", -1) != 0) {
                        ToastUtils.toastShow(activity, json.optString("msg", "下单失败"));
                        SGConnectSDK.getInstance().getCallBackListener().onPayResult(NetReturnCode.PAY_ZENTAVO_FAILED);
                        return;
                    }
                    payParams.setOrderID(data.optString("orderid"));
                } else if (flag.equals("flagGetPayWay")) {
                    // hide* 为 0 的支付方式不显示
                    payParams.setHideAlipay(data.optInt("hideAlipay"));
                    payParams.setHideWx(data.optInt("hideWx"));
                    payParams.setHideUPPay(data.optInt("hideUPPay"));
                    payParams.setHideLakalaPay(data.optInt("hideLakalaPay"));
                    payParams.setAlipayIconUrl(data.optString("alipayIconUrl"));
                    payParams.setWechatPayIconUrl(data.optString("wechatPayIconUrl"));
                    payParams.setYsfIconUrl(data.optString("ysfIconUrl"));
                    payParams.setLakalaIconUrl(data.optString("lakalaIconUrl"));
                    payParams.setYsfPayHotBgUrl(data.optString("ysfPayHotBgUrl"));
                    payParams.setYsfPayHotText(data.optString("ysfPayHotText"));
                    payParams.setLakalaPayHotBgUrl(data.optString("lakalaPayHotBgUrl"));
                    payParams.setLakalaPayHotText(data.optString("lakalaPayHotText"));
                    payParams.setDiscount(data.optString("discount"));
                } else if (payParams.getOrderID() != null) {
                    // status："0" 没有代金券，"1" 没有本金额可用的，"2" 带出推荐的代金券和实付金额
                    payParams.setStatus(data.optString("status", "0"));
                    // Any flag other than the order and pay-way flags lands in this branch, which
                    // relies on the coupon reply arriving last.
                    payParams.setCouponTitle(data.optString("couponTitle"));
                    payParams.setCouponId(data.optString("couponId"));
                    payParams.setRealPay(data.optString("realPay"));
                    payParams.setCouponUrl(data.optString("couponUrl"));
                    // Shown once per pay call, using whatever pay-way fields have been written by
                    // then.
                    SGPayDialog.getInstance(activity, null, payParams).show();
                }
            }
        };
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The price as text, for example 30 becomes "30". It is used by both the order
                // request and the coupon request.
                String money = String.valueOf(payParams.getPrice());
                // If this call throws, the task ends before the later requests are sent. A failure
                // of the pay-way call, by contrast, is only logged and the coupon query still goes
                // out.
                PayService.getInstance().getThirdOrderId(activity, SGBaseInfo.gSessionObj.getUid(),
                        payParams.getRoleId(), payParams.getServerId(), money, payParams.getProductId(),
                        Constants.ZENTAVO_FLAG_GETORDERID, payParams.getProductName(), payParams.getExtension(), callback);
                try {
                    PayService.getInstance().getChargePlatformFlag(activity, "flagGetPayWay", callback);
                } catch (Exception e) {
                    SGLog.e("getChargePlatformFlag: " + e.getMessage());
                }
                SGVoucherControl.getInstance().getCouponPay(activity, Constants.ZENTAVO_FLAG_GETCOUPONPAY, money, callback);
            }
        });
    }

    /** 记下角色信息（支付、代金券、红包按它取区服和角色），并上报给服务器 */
    public void submitExtendData(final Activity activity, final SGUserExtraData data) {
        // The role is stored before the network report, so later pay, coupon and lottery requests
        // use the new role even if the report fails.
        SGConnectSDK.getInstance().setLastEnterGameInfo(data);
        ImageUtils.setSharePreferences(activity, "serverId", data.getServerID());
        ImageUtils.setSharePreferences(activity, "serverName", data.getServerName());
        ImageUtils.setSharePreferences(activity, "roleId", data.getRoleID());
        ImageUtils.setSharePreferences(activity, "roleName", data.getRoleName());
        SGQiYuSdkUtil.report(data);
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the thread pool. The reply goes to SGConnectSDK, which only logs it,
                    // and any exception here is logged without telling the game.
                    SystemService.getInstance().upDataToServer(activity, data.getDataType(), data.getServerID(),
                            data.getServerName(), data.getRoleID(), data.getRoleName(), data.getRoleLevel(),
                            data.getMoneyNum(), data.getPower(), data.getVip(), data.getExtension(),
                            SGConnectSDK.getInstance());
                } catch (Exception e) {
                    SGLog.e("submitExtendData: " + e.getMessage());
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // A result code that is neither granted nor denied does not finish init and does not close
        // the activity.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (resultCode == REQUEST_PERMISSIONS_GRANTED) {
                finishInit(activity);
            } else if (resultCode == REQUEST_PERMISSIONS_DENIED) {
                // Denied permissions close the game activity, so init never reports a result.
                activity.finish();
            }
        }
        // Every registered callback also receives this result, including the permission request's
        // own result.
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Events reach callbacks in registration order. Because the list is copy-on-write, a
        // callback can remove itself during the loop and still receive this event.
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SGActivityCallback callback : SGSDK.getInstance().getActivityCallbacks()) {
            callback.onSaveInstanceState(outState);
        }
    }
}
