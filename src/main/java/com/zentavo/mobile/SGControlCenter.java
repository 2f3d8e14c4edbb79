/*
 * Drives SDK setup and login through one lazily created singleton. inital copies the game's ids
 * and application context into SGBaseInfo statics. The login methods hand their work to
 * SGLoginControl on a pool thread. A successful automatic login stores the session in
 * SGBaseInfo.gSessionObj, which isLogin reads. getSetting copies server settings into shared
 * preferences and then runs a continuation.
 */
package com.zentavo.mobile;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.mobile.base.SGAppInfo;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 登录、设置等流程的控制中心。
 */
public class SGControlCenter {

    private static SGControlCenter instance;

    /** 登录流程是否继续（快速注册后自动登录等场景使用） */
    private boolean isContinue = false;

    private SGControlCenter() {
    }

    public static SGControlCenter getInstance() {
        if (instance == null) {
            instance = new SGControlCenter();
        }
        return instance;
    }

    /**
     * Must run before anything that reads SGBaseInfo.gContext, gAppId or gAppKey; only the
     * application context is stored, not the passed activity.
     */
    public void inital(SGAppInfo appInfo, boolean isInit) {
        SGBaseInfo.gContext = appInfo.getCtx().getApplicationContext();
        SGBaseInfo.gAppId = appInfo.getAppId();
        SGBaseInfo.gAppKey = appInfo.getAppKey();
    }

    /** 账号密码登录，在后台线程完成，结果经 SGLoginControl 的 handler 返回 */
    public void doAccountLogin(Activity activity, String account, String password) {
        SGLoginControl.getInstance().startLoginThread(activity, account, password);
    }

    /**
     * 自动登录：顶部显示"正在登录 账号"条（"切换账号"回到登录框，自动登录的结果不再处理），
     * /sdk/user/autoLogin 成功即登录成功，失败回到登录框
     */
    public void doAutomaticLogin(final Activity activity, final String account) {
        // The bar is inflated without a parent and added as a content view, so it sits over the
        // activity's layout until hidden. Its visibility also records whether the automatic login
        // result is still wanted.
        final View bar = LayoutInflater.from(activity).inflate(SGR.layout.sg_fast_login, null);
        ((TextView) bar.findViewById(SGR.id.text_fast_login_account)).setText(account);
        bar.findViewById(SGR.id.text_change_fast_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the bar first is what makes the pending callback below drop its result.
                bar.setVisibility(View.GONE);
                // 不再用保存的账号，之后的 SGAPI.login 都弹登录框（同快速注册失败时的做法）
                ImageUtils.setSharePreferences(activity, "isLogout", true);
                SGAPI.getInstance().login(activity);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        activity.addContentView(bar, params);
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SGLoginControl.getInstance().doAutomaticLogin(activity, account, "flagAutoLogin", new SGRequestCallback() {
                    @Override
                    public void onSGRequestFinished(String methName, Object result) {
                        // A bar that is already gone means the user chose to switch accounts, so
                        // the reply is ignored.
                        if (bar.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // Hidden before parsing, so the bar is still removed when parsing throws.
                        bar.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            if (json.getInt("code") == 0) {
                                // The session is stored before the message is sent, so listeners
                                // that check isLogin see true.
                                SGBaseInfo.gSessionObj = Util.jsonObjectToLoginReturn(activity, json.getJSONObject("data"));
                                ZentaVoCallBackListener.mOnLoginProcessListener.sendEmptyMessage(0);
                            } else {
                                // Any non-zero code reopens the login dialog and passes the whole
                                // reply to loginFail.
                                SGLoginDialog.getInstance(activity).show();
                                SGLoginControl.getInstance().loginFail(activity, json);
                            }
                        } catch (Exception e) {
                            SGLog.e("autoLogin: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public boolean isContinue() {
        return isContinue;
    }

    /**
     * The context argument is not read; being logged in means only that a session object has been
     * stored.
     */
    public boolean isLogin(Context context) {
        return SGBaseInfo.gSessionObj != null;
    }

    /**
     * 拉取后台设置，按 data 里的键名和类型存入偏好，完成后在主线程执行 next。
     */
    public void getSetting(final Activity activity, final Runnable next, final SystemService.ErrorRunnable error) {
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemService.getInstance().getSetting(activity, "flagGetSetting", new SGRequestCallback() {
                        @Override
                        public void onSGRequestFinished(String methName, Object result) {
                            try {
                                // Only the keys inside data are stored, each under its own name.
                                JSONObject data = new JSONObject(result.toString()).getJSONObject("data");
                                Iterator<String> keys = data.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Object value = data.get(key);
                                    // The type comes from the JSON parser. For example,
                                    // {"a":3,"b":true,"c":1.5} stores int 3, boolean true and the
                                    // string "1.5". A number beyond int range arrives as Long and
                                    // is stored as text, as are nested objects and arrays.
                                    if (value instanceof Integer) {
                                        ImageUtils.setSharePreferences(activity, key, (Integer) value);
                                    } else if (value instanceof Boolean) {
                                        ImageUtils.setSharePreferences(activity, key, (Boolean) value);
                                    } else {
                                        ImageUtils.setSharePreferences(activity, key, String.valueOf(value));
                                    }
                                }
                            } catch (Exception e) {
                                SGLog.e("getSetting: " + e.getMessage());
                            }
                            // Runs after parsing whether or not parsing succeeded; the error
                            // runnable is only handed to the service.
                            next.run();
                        }
                    }, error);
                } catch (Exception e) {
                    SGLog.e("getSetting: " + e.getMessage());
                }
            }
        });
    }
}
