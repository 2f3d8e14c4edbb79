/*
 * Hosts the game's H5 page in a web view and runs the SDK's init, login, logout and exit flow
 * around it. onCreate builds the SDK callback, passes it to initSDK, shows the local
 * background.html page, and installs URL, page-done and JavaScript handlers on the web view. A
 * successful init starts login, and a returned token makes the page navigate to a login-skip URL
 * built from the SDK domain and common parameters. The fields murl, h5BgImgUrl and first carry
 * state between these callbacks. Each lifecycle override calls super and then forwards to the
 * SGAPI singleton, and a screen-state receiver registered in onCreate pauses or resumes the web
 * view.
 */
package com.renneto.mic.and;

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

import com.gyf.immersionbar.ImmersionBar;
import com.zentavo.game.sdk.SGSDK;
import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.verify.SGToken;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.AndroidBug5497Workaround;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.webui.activity.H5BaseActivity;
import com.zentavo.mobile.webui.activity.WebViewJsInterfaceImp;
import com.zentavo.mobile.webui.handler.OpenUrlHandler;
import com.zentavo.mobile.webui.handler.PageDoneHandler;
import com.zentavo.sdk.net.service.BaseService;

public class MainActivity extends H5BaseActivity {

    /**
     * True until the first page finishes loading; the page-done handler then hides the background
     * view once and clears this flag.
     */
    private boolean first = true;
    /**
     * Set false after a login that returns a token and built its URL, and set true after a
     * successful account logout.
     */
    private boolean isLogout = true;
    /**
     * Login-skip URL from the last successful login; onRealNameResult reloads it, so it stays
     * empty until a token has arrived.
     */
    String murl= "";
    /**
     * Cached H5 background image URL; the empty value means not yet fetched, which makes loadH5Img
     * fetch it on a worker thread.
     */
    private String h5BgImgUrl ="";
    private boolean result=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//用来控制键盘弹出时布局
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//用来控制调节音量调节时走媒体音量
        AndroidBug5497Workaround.assistActivity(this);//用来解决部分安卓机型，如三星，华为等输入框被键盘遮挡
        ImmersionBar.with(this).init();//用来解决小米高通手机出现底部导航条遮挡了H5界面,延伸到了底部导航条底下
        SGAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置横竖屏模式

        // Only logs the new top offset on each layout change of the decor view; nothing else reads
        // it.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oleft, int otop, int oright,
                                       int obottom) {
                SGLog.i("top "+top);
            }
        });
        SGSDKCallBack sgsdkCallBack = new SGSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                //初始化结果回调
                if (code == 0) {
                    SGLog.i("init success");
                    //初始化成功后直接调用登录接口
                    SGAPI.getInstance().login(MainActivity.this);
                } else {
                    //初始化失败
                    SGLog.i("init fail");
                }
            }


            @Override
            public void onInitUserPluginResult(int code) {
                SGLog.i("init userPlugin success");
                getProgressBar().setVisibility(View.GONE);
                // Codes 33 and 34 both start login again; any other code only hides the progress
                // bar.
                if(code== 33){
                    SGAPI.getInstance().login(MainActivity.this);
                }else if(code==34){
                    SGAPI.getInstance().login(MainActivity.this);
                }
            }

            @Override
            public void onPayResult(int code) {
            }

            @Override
            public void onLoginResult(SGToken token) {
                //登录结果回调
                if (token != null) {
                    // 登录成功
                    // 登陆成功之后，校验是否实名，成年人校验  年龄大于0
                    try {
                        // The SDK domain, then the path /sdk/h5/loginSkip?, then the common query
                        // parameters; the result goes into murl even when the age check below does
                        // not load it.
                        String loginSkipUrl = SGSDK.getInstance().getDomain()+"/sdk/h5/loginSkip?" + BaseService.getInstance().commonParams(getApplicationContext(),true);
                        murl = loginSkipUrl;
                        SGLog.i("H5_login_skip:" + loginSkipUrl);
                        // With an age of 0 or less the page is left as it is; the URL is then
                        // loaded only when onRealNameResult fires later.
                        if(SGBaseInfo.gSessionObj.getAge()>0){//代表实名注册，成年人校验
                            // For a URL u this yields javascript:loadUrl('u'), so the page's own
                            // loadUrl function does the navigation.
                            String format = String.format("javascript:loadUrl('%s')", loginSkipUrl);
                            getWebview().load(format);
                        }
                        isLogout = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.toastShow(MainActivity.this, "登录失败");
                    SGLog.i("get Token fail");
                }
            }

            @Override
            public void onLogoutResult(int code) {
                // The isLogout preference is written for every code, while the steps below run
                // only on a successful account logout.
                ImageUtils.setSharePreferences(MainActivity.this,"isLogout",true);
                SGLog.i("logout success");
                if(code== NetReturnCode.LOGOUT_ACCOUNT_SUCCESS){
                    isLogout = true;
                    ImageUtils.setSharePreferences(MainActivity.this,"zentavo_login",false);
                    // Going back to the local background page also triggers the page-done handler,
                    // which reapplies the background image before login starts again.
                    getWebview().load("file:///android_asset/background.html");// 退出时加载的H5页面
                    //执行登录操作
                    SGAPI.getInstance().login(MainActivity.this);
                }

            }

            @Override
            public void onExit() {
                // finish closes the activity, and System.exit(0) then ends the whole process.
                finish();
                System.exit(0);
            }

            //  实名认证回调（重新获取全局状态）
            @Override
            public void onRealNameResult() {
                super.onRealNameResult();
                // Loads the stored login-skip URL directly rather than through JavaScript; before
                // any successful login murl is still empty.
                getWebview().load(murl);
            }
        };
        // 初始化(一定要调用)
        SGAPI.getInstance().initSDK(this,sgsdkCallBack);
        //加载本地启动页
        getWebview().load("file:///android_asset/background.html");
        SGAPI.getInstance().onCreate(savedInstanceState);
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(final String url) throws Exception {

                // Only URLs starting with alipay or weixin (case-sensitive) go to the system as
                // ACTION_VIEW intents. Returning true keeps the web view from loading them, even
                // when startActivity throws because no app handles them. For example, a weixin:
                // URL returns true, while an https URL or an empty one returns false and loads
                // normally.
                if(!TextUtils.isEmpty(url)){
                    if(url.startsWith("alipay")){
                        try{
                            Intent intent=new Intent("android.intent.action.VIEW",Uri.parse(url));
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    }else if(url.startsWith("weixin")){
                        try{
                            Intent intent=new Intent("android.intent.action.VIEW",Uri.parse(url));
                            startActivity(intent);
                        }catch (Exception e){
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
                //first用来判断是否加载H5首页，fasle则不再是H5首页
                if (first){
                    // Hidden on the first finished page, whatever its URL.
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }

                //获取H5启动页图片包
                if (url.contains("background.html")){
                    // Runs on every finished load whose URL contains background.html, including
                    // the reload after logout.
                    loadH5Img();
                }
            }
        });
        getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(this, getWebview()));
        //接收锁屏或亮屏和用户唤醒后的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(homeAndLockReceiver, filter);
    }

    private void loadH5Img(){
        // Once a URL is cached the image is applied at once; with the empty initial value it is
        // fetched on the shared thread pool and applied from there.
        if (!h5BgImgUrl.equals("")){
            // For a URL u this runs javascript: loadImgBg("u"); in the current page.
            getWebview().load(String.format("javascript: loadImgBg(\"%s\");",h5BgImgUrl));
        }else {
            try {
                //获取H5启动页图片
                ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The result is cached in the field, so later background.html loads
                            // skip the network call unless it came back empty.
                            h5BgImgUrl = BaseService.getInstance().getH5loadImg(MainActivity.this);
                            getWebview().load(String.format("javascript: loadImgBg(\"%s\");", h5BgImgUrl));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, then the SDK is asked to run its exit flow, which
        // can end in onExit.
        SGAPI.getInstance().exit(MainActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
          // A back key press also asks the SDK to exit; returning false reports the key as not
          // consumed.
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
        // Only a non-null web view gets the AndroidOnResume() JavaScript call, made on every
        // resume before the SDK's onResume.
        if(getWebview() == null){
            SGLog.i("H5 webView为空");
        }else {
            SGLog.i("H5 webView不为空");
            getWebview().load("javascript:AndroidOnResume()");
        }
        SGAPI.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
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
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay paired.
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
        // The SDK gets the result first, together with this activity; the code check below only
        // logs.
        SGAPI.getInstance().onActivityResult(requestCode,resultCode,data,this);

        SGLog.i("授权归来"+requestCode+"::::"+resultCode);
        // Both the result code and the request code must match the permission constants for the
        // granted message; any other pair logs the other message.
        if(resultCode==Constants.REQUEST_PERMISSIONS_GRANTED && requestCode==Constants.REQUEST_PERMISSIONS_CODE){
            SGLog.i("拥有权限");
        }else{
            SGLog.i("没有弹出登录框");
        }
    }

    //监听锁屏的广播的接收
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Resumes the web view only on USER_PRESENT, after unlock, and pauses it on
            // SCREEN_OFF; SCREEN_ON does nothing, so the web view stays paused while the lock
            // screen is shown.
            if (action.equals(Intent.ACTION_USER_PRESENT)){ // 用户唤醒事件
                getWebview().onResume();
            }else if (action.equals(Intent.ACTION_SCREEN_ON)){// 开屏事件
            }else if (action.equals(Intent.ACTION_SCREEN_OFF)){// 锁屏事件,调暂停
                getWebview().onPause();
            }
        }
    };
}
