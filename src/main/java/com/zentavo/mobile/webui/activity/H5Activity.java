/*
 * Hosts a web page in the base activity's web view and drives it from SDK callbacks. onCreate
 * initializes the SDK and shows a bundled start page. A successful login builds a jump URL from
 * the SDK domain and the common request parameters and loads it. A logout with code -81 returns to
 * the start page and starts login again. Page-finished events hide the placeholder background once
 * and, on the start page, inject a background image URL that is fetched off the main thread and
 * cached. Lifecycle and result events are passed on to the SDK. A screen broadcast receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.zentavo.mobile.webui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.verify.SGToken;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.webui.handler.OpenUrlHandler;
import com.zentavo.mobile.webui.handler.PageDoneHandler;
import com.zentavo.sdk.net.service.BaseService;

public class H5Activity extends H5BaseActivity {

    /**
     * Set to false after the first page-finished event, so the background view is hidden only
     * once.
     */
    private boolean first = true;
    /**
     * True until a login succeeds; set back to true on logout code -81.
     */
    private boolean isLogout = true;
    /**
     * Jump URL built at login and kept so onRealNameResult can reload the same address. It stays
     * empty until the first successful login.
     */
    String murl = "";
    /**
     * Cached background image URL; an empty value means it has not been fetched yet.
     */
    private String h5BgImgUrl = "";

    private boolean result = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard appears, so the
        // web view keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The hardware volume keys adjust media volume while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //强制竖屏显示
        SGAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Login starts from these callbacks, not from onCreate itself. Until a login loads the
        // jump URL, the start page loaded below stays on screen.
        SGAPI.getInstance().initSDK(this, new SGSDKCallBack() {
            @Override
            public void onInitResult(int code) {

                // Code 0 is the only init result that leads to login; any other code is only
                // logged.
                if (code == 0) {
                    SGLog.i("init success");
                    SGAPI.getInstance().login(H5Activity.this);
                } else {
                    SGLog.i("init fail");
                }

            }

            @Override
            public void onInitUserPluginResult(int code) {
                SGLog.i("init userPlugin success");
                // Every user-plugin result hides the progress bar, but only codes 33 and 34 start
                // a login.
                getProgressBar().setVisibility(View.GONE);
                if (code == 33) {
                    SGAPI.getInstance().login(H5Activity.this);
                } else if (code == 34) {
                    SGAPI.getInstance().login(H5Activity.this);
                }
            }

            /**
             * 登录成功时生成跳转地址并加载，失败时提示
             */
            @Override
            public void onLoginResult(SGToken token) {

                if (token != null) {
                    try {
                        // If building the URL or loading it throws, the exception is printed and
                        // isLogout keeps its value.
                        murl = SGSDK.getInstance().getDomain() + "/sdk/h5/loginSkip?" + BaseService.getInstance().commonParams(getApplicationContext(), true);
                        SGLog.i("H5_login_skip" + ":" + murl);

                        // The page is loaded only when the session age is positive. With an age of
                        // 0 or less the URL is still stored in murl and isLogout is still cleared,
                        // so a later onRealNameResult can load it.
                        if (SGBaseInfo.gSessionObj.getAge() > 0) {
                            getWebview().load(murl);
                        }
                        isLogout = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.toastShow(H5Activity.this, "登录失败");
                    SGLog.i("get Token fail");
                }
            }


            /**
             * 注销回调
             */
            @Override
            public void onLogoutResult(int code) {
                // The preference flag is set for every logout code, while the page reset below
                // happens only for -81.
                ImageUtils.setSharePreferences(H5Activity.this, "isLogout", true);
                SGLog.i("logout success");

                if (code == -81) {
                    //H5页面也需要注销，回到启动页并重新登录
                    isLogout = true;
                    ImageUtils.setSharePreferences(H5Activity.this, "zentavo_login", false);
                    // Reloading the start page fires the page-done handler again, and that handler
                    // injects the background image again.
                    getWebview().load("file:///android_asset/background.html");
                    SGAPI.getInstance().login(H5Activity.this);
                }
            }

            @Override
            public void onExit() {
                // Calling System.exit after finish ends the whole process, not only this activity.
                finish();
                System.exit(0);
            }

            /**
             * 实名认证结束后刷新页面
             */
            @Override
            public void onRealNameResult() {
                super.onRealNameResult();
                // This reloads murl, which is still empty if no login has succeeded.
                getWebview().load(murl);
            }

            @Override
            public void onPayResult(int resultCode) {

            }


        });


        //加载启动页
        getWebview().load("file:///android_asset/background.html");

        SGAPI.getInstance().onCreate(savedInstanceState);
        // URLs with either of the two scheme prefixes are handed to another app through
        // ACTION_VIEW. The handler returns true for them even when no app can open the URL,
        // because that exception is caught first. It returns false for every other URL and for
        // empty ones.
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("alipay")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            H5Activity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    if (url.startsWith("weixin")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            H5Activity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        getWebview().setPageDoneHandler(new PageDoneHandler() {
            @Override
            public void handle(String url) throws Exception {
                // Only the first finished page hides the placeholder view, whatever its URL.
                if (first) {
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }
                // This is a substring match, so any URL containing background.html, including the
                // bundled start page, triggers the background injection.
                if (url.contains("background.html")) {
                    loadH5ImgBg();
                }
            }

        });
        getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(H5Activity.this, getWebview()));

        // Receiver for screen on, screen off and unlock. It stays registered until onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(homeAndLockReceiver, filter);

    }

    private void loadH5ImgBg() {

        // Uses the cached URL when one is present; otherwise it fetches the URL on the shared
        // thread pool and injects it from there.
        if (!h5BgImgUrl.equals("")) {
            // Calls the page's loadImgBg function with the URL as a quoted string argument, for
            // example javascript: loadImgBg("bg.png");.
            getWebview().load(String.format("javascript: loadImgBg(\"%s\");", h5BgImgUrl));

        } else {
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The fetch runs on the pool thread and its result is cached, so later
                            // start-page loads skip it. If the fetch throws, the field stays empty
                            // and the next start-page load tries again.
                            h5BgImgUrl = BaseService.getInstance().getH5loadImg(H5Activity.this);
                            getWebview().load(String.format("javascript: loadImgBg(\"%s\");", h5BgImgUrl));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //解屏操作
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unlock resumes the web view. Screen-on alone does nothing, so the page stays paused
            // until the user unlocks.
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                //解锁操作
                getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                //开屏操作
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                //锁屏操作
                getWebview().onPause();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SGAPI.getInstance().exit(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down, including auto-repeats, asks the SDK to exit. Returning false
        // leaves the event unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SGAPI.getInstance().exit(this);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SGAPI.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SGAPI.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SGLog.i("H5 onResume");
        if (null == getWebview()) {
            SGLog.i("H5 webView为空");
        } else {
            SGLog.i("H5 webView不为空");
            // Calls the page's AndroidOnResume function on every resume, including the first one
            // after onCreate.
            getWebview().load("javascript:AndroidOnResume()");
        }

        SGAPI.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SGAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SGAPI.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SGAPI.getInstance().onDestroy();
        // This pairs with the registerReceiver call in onCreate.
        unregisterReceiver(homeAndLockReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SGAPI.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SGAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees every activity result first; the codes checked below only choose which
        // message is logged.
        SGAPI.getInstance().onActivityResult(requestCode, resultCode, data, this);
        SGLog.i("授权归来" + requestCode + "::::" + resultCode);

        if (resultCode == 10029 && requestCode == 10027) {
            SGLog.i("拥有权限");
        } else {
            SGLog.i("没有弹出登录框");
        }

    }

}
