/*
 * Runs the account flows against the login and system services: password and phone login,
 * registration, quick registration, automatic login, phone binding, password recovery and change,
 * logout, and a device info pass. The service calls return their results synchronously, so
 * LoginThread and the shared thread pool used by logout and uploadInfo keep that work off the
 * caller's thread. Results reach the UI in three ways. Most request methods pass the raw result,
 * its tag and the callback to SGRequestSend.doSGRequestFinished together with the main-looper
 * handler. doLogin sends message 0 or 1 to the handler set through setHandler, and the no-callback
 * variants report to SGSDK.onLoginResult. State is static and shared: the singleton, the two
 * services created by the private constructor, the cached login dialog, and the global session in
 * SGBaseInfo.gSessionObj, which a successful login replaces.
 */
package com.zentavo.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.PhoneBaseInfoHelper;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.exception.SGException;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.context.ApplicationContext;
import com.zentavo.sdk.net.model.CommenHttpResult;
import com.zentavo.sdk.net.model.LoginInfo;
import com.zentavo.sdk.net.service.LoginService;
import com.zentavo.sdk.net.service.SystemService;
import com.zentavo.sdk.net.utils.MD5;
import com.zentavo.sdk.net.utils.SGRequestSend;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGLoginControl{

    /**
     * Created on the first getInstance call, which also creates the main-looper handler.
     */
    private static SGLoginControl mLoginControl = null;
    private static SGLoginDialog mLoginDialog; //登录对话框
    /**
     * Receives doLogin's result messages, with what 0 for success and 1 for failure. doLogin sends
     * to it without checking for null, so setHandler must run before a login starts.
     */
    private static Handler mHandler;
    private static Handler mMainLoopHandler;
    /**
     * Optional; doLogin calls it only when it is non-null, after a successful login.
     */
    private static SGListeners.OnLoginSendListener mOnLoginSendListener;
    /**
     * Static, but assigned only in the private constructor, so both services stay null until
     * getInstance first runs; every request method goes through them.
     */
    private static SystemService mSystemService;
    private static LoginService mLoginService;
    /**
     * Set by the list-based createLoginDialog to its loginFlag argument.
     */
    private static String flag = "";//当前登陆界面标识

    private SGLoginControl() {
        mSystemService = new SystemService();
        mLoginService = new LoginService();
    }

    /**
     * 获取本类实例
     * @return
     */
    public static SGLoginControl getInstance() {
        if(mLoginControl == null) {
            mLoginControl = new SGLoginControl();
            mMainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mLoginControl;
    }

    /**
     * 获得处理回调消息的handler
     * @return
     */
    public static Handler getMainLoopHandler() {
        // Creates the handler on demand if it is requested before getInstance has run; anything
        // posted to it runs on the UI thread.
        if(mMainLoopHandler == null) {
            mMainLoopHandler = new Handler(Looper.getMainLooper());
        }

        return mMainLoopHandler;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void setHandler(Handler handler){
        mHandler = handler;
    }

    public static SGLoginDialog createLoginDialog(Activity context,String userName,String password,boolean canInput){
        // Fills the dialog returned by SGLoginDialog.getInstance and caches it, so getLoginDialog
        // and clearAllDialog act on the same object.
        mLoginDialog = SGLoginDialog.getInstance(context);
        mLoginDialog.setAccountText(userName);
        mLoginDialog.setPasswordText(password);
        mLoginDialog.setIsInput(canInput);
        return mLoginDialog;
    }

    //修改登录界面
    public static SGLoginDialog createLoginDialog(Activity context,List<LoginInfo> loginInfoList,boolean canInput,String loginFlag,SGRequestCallback callback){
        mLoginDialog = SGLoginDialog.getInstance(context);
        flag = loginFlag;
        // The first history entry is the most recent one, because saveLoginHistory writes the
        // newest entry first. For example, the list [A, B] prefills A's name and password.
        LoginInfo loginInfo = getLastLoginInfo(context,loginInfoList);
        mLoginDialog.setAccountText(loginInfo.getU());
        mLoginDialog.setPasswordText(loginInfo.getP());
        mLoginDialog.setIsInput(canInput);
        // Hands the whole history list to the dialog so it can build its account drop-down.
        SGLoginDialog.setList(loginInfoList);
        return mLoginDialog;
    }

    public static SGLoginDialog getLoginDialog(Activity activity){
        // Builds a new dialog with blank fields and input enabled when none is cached or the
        // cached one belongs to another activity, so a dialog is never shown on the wrong
        // activity.
        if(mLoginDialog == null || mLoginDialog.getActivity() != activity){
            return createLoginDialog(activity,"","",true);
        }

        return mLoginDialog;
    }

    public static void setOnLoginSendListener(SGListeners.OnLoginSendListener loginSendListener) {
        mOnLoginSendListener = loginSendListener;
    }

    /**
     * 创建线程并开启，登录操作由该线程在后台完成
     * @param context
     * @param account
     * @param password
     */
    public void startLoginThread(Context context, String account, String password) {
        // LoginThread is an inner class, so it must be created through this instance. Each call
        // starts a new thread, so two quick calls send two login requests.
        LoginThread loginThread = this.new LoginThread(context, account, password);
        loginThread.start();
    }

    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        LoginInfo loginInfo = new LoginInfo();

        // A null or empty list yields a freshly constructed LoginInfo, so callers never receive
        // null.
        if(list != null && list.size() > 0){
            loginInfo = list.get(0);
        }
        return loginInfo;
    }


    /**
     * 内部类，该类创建线程在后台完成登录操作
     */
    public class LoginThread extends Thread {
        private String mAccount;
        private String mPassword;
        private Context mContext;

        public LoginThread(Context context, String account, String password) {
            mAccount = account;
            mPassword = password;
            mContext = context;
        }

        @Override
        public void run() {

            SGLog.i("send login request");
            // The MD5 of the typed password is written before the request is sent, so it is stored
            // even when the login then fails.
            ImageUtils.setSharePreferences(mContext,"loginPassword",MD5.getMD5String(mPassword));
            doLogin(mContext, mAccount, mPassword);
        }
    }

    /**
     * 注册,包含自动登录
     * */
    public void startRegisterNoCallBack(Context context,String account, String password){
        // The register response is only logged, and the login follows whatever it contains. If
        // init or register throws, the login is skipped and the exception is only logged, so
        // nothing reaches SGSDK.
        try {
            init(context);
            String loginResult = mLoginService.register(context,account,password);
            SGLog.i("startRegisterNoCallBack Result:"+loginResult);
            startLoginNoCallBack(context, account, password);
        } catch (Exception e) {
            SGLog.i("注册 Exception:"+e.toString());
        }
    }
    /**
     * 登录
     * */
    public void startLoginNoCallBack(Context context, String account, String password){
        try {
            init(context);
            String loginResult = mLoginService.login(context,account,password);
            SGLog.i("startLoginNoCallBack Result:"+loginResult);
            // The response must be JSON with a data object; a parse error or a missing data object
            // throws, and the catch reports null to SGSDK.onLoginResult.
            JSONObject loginObj = new JSONObject(loginResult);
            SGBaseInfo.gSessionObj = Util.jsonObjectToLoginReturn(context,loginObj.getJSONObject("data"));
            Handler handler = new Handler(Looper.getMainLooper());
            // onLoginResult and verifyRealName run on the main thread after the global session has
            // been replaced; verifyRealName in SGOtherChannelApi has an empty body.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SGSDK.getInstance().onLoginResult(SGBaseInfo.gSessionObj);
                    SGOtherChannelApi.getInstance().verifyRealName();
                }
            });
        } catch (Exception e) {
            SGLog.i("登录 Exception:"+e.toString());
            getMainLoopHandler().post(new Runnable() {
                @Override
                public void run() {
                    SGSDK.getInstance().onLoginResult(null); //登录失败
                }
            });
        }
    }
    /**
     * 注册
     * */
    public void startRegister(Context context,String account, String password, String requestTag, SGRequestCallback callback){
        // Pattern shared by the tagged request methods: make sure the UDID is set, call the
        // service, then pass the raw string with its tag and callback to doSGRequestFinished. If
        // init or the service throws, the exception is only logged and the callback is never
        // invoked from here.
        try {
            init(context);
            String loginResult = mLoginService.register(context,account,password);
            SGRequestSend.doSGRequestFinished(requestTag,loginResult,callback,getMainLoopHandler());
        } catch (Exception e) {
            SGLog.i("注册 Exception:"+e.toString());
        }
    }

    /**
     * 未成年游戏时间
     * */
    public void getMinorGameTime(Context context, String requestTag, SGRequestCallback callback){
        try {
            init(context);
            String loginResult = mLoginService.getMinorGameTime(context);
            SGRequestSend.doSGRequestFinished(requestTag,loginResult,callback,getMainLoopHandler());
        } catch (Exception e) {
            SGLog.i("getMinorGameTime Exception:"+e.toString());
        }
    }

    /**
     * 手机号注册
     * */
    public void startphoneregister(Context context, String phone, String password, String code,String requestTag,SGRequestCallback callback){
        try {
            init(context);
            String loginResult = mLoginService.registerByPhone(context,phone,password,code);
            SGRequestSend.doSGRequestFinished(requestTag,loginResult,callback,getMainLoopHandler());
        } catch (Exception e) {
            SGLog.i("注册 Exception:"+e.toString());
        }
    }

    /**
     * loginPhone手机一键登录的接口
     */
    public void loginPhone(Context context, String phone, String code, String requestTag, SGRequestCallback callback){
        try {
            init(context);
            String loginResult = mLoginService.loginPhone(context,phone,code);
            SGRequestSend.doSGRequestFinished(requestTag,loginResult,callback,getMainLoopHandler());
        } catch (Exception e) {
            SGLog.i("注册 Exception:"+e.toString());
        }
    }

    /**
     * 自动登录
     * */
    public void doAutomaticLogin(Context context, final String userName, String requestTag, SGRequestCallback callback){
        try {
            init(context);
            String loginResult = mLoginService.autoLogin(context,userName);
            SGRequestSend.doSGRequestFinished(requestTag,loginResult,callback,getMainLoopHandler());
        } catch (Exception e) {
            SGLog.i("自动登录 Exception:"+e.toString());
        }
    }

    /**
     * 获取绑定手机验证码
     */
    public void getBindingCode(Context context, String phoneNumber,String requestTag, SGRequestCallback callback) {
        // These CommenHttpResult methods skip init. A thrown call leaves the result null, and
        // networkErrorIfNull turns that into code -1 so the callback still fires.
        CommenHttpResult bindingResult = null;
        //绑定手机时，向后台发送验证码请求===================================
        try {
            bindingResult = mLoginService.bindPhoneCode(context,phoneNumber);
        }catch (Exception e) {
            SGLog.d( "getBindingCode Exception:" + e.toString());
            e.printStackTrace();
        }
        //告诉用户验证码是否请求成功======================================
        SGRequestSend.doSGRequestFinished(requestTag,networkErrorIfNull(context,bindingResult),callback,getMainLoopHandler());
    }
    /**
     * 获取注册手机验证码
     */
    public String getRegPhoneCode(Context context, String phoneNumber) {
        // Synchronous and without init; returns the raw response, or null when the service throws,
        // so callers must handle null.
        String bindingResult = null;
        //注册时，向后台发送验证码请求===================================
        try {
            bindingResult = mLoginService.getRegPhoneCode(context,phoneNumber);
        }catch (Exception e) {
            SGLog.d( "getregistervericationcode Exception:" + e.toString());
            e.printStackTrace();
        }
        SGLog.d("shiguangregister", "getregistervericationcode:"+bindingResult);
        return bindingResult;
    }

    /**
     * 手机登录获取验证码
     */
    public String loginPhoneCode(Context context, String phoneNumber) {
        // Same contract as getRegPhoneCode, against the phone-login code request.
        String bindingResult = null;
        //手机登录时，向后台发送验证码请求===================================
        try {
            bindingResult = mLoginService.loginPhoneCode(context,phoneNumber);
        }catch (Exception e) {
            SGLog.d( "getregistervericationcode Exception:" + e.toString());
            e.printStackTrace();
        }
        SGLog.d("shiguangregister", "getregistervericationcode:"+bindingResult);
        return bindingResult;
    }

    /**
     * 快速注册
     */
    public void fastReg(Context context,String requestTag, SGRequestCallback callback) {
        String bindingResult = null;
        try {
            init(context);
            // Unlike the other requests, this goes through SystemService rather than LoginService.
            bindingResult = mSystemService.fastReg(context);
            SGRequestSend.doSGRequestFinished(requestTag,bindingResult,callback,getMainLoopHandler());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 绑定手机
     * @param context
     * @param phoneNumber
     * @param verificationCode
     * @param requestTag
     * @param callback
     */
    public void startGetBinding(Context context, String phoneNumber,  String verificationCode, String requestTag, SGRequestCallback callback) {
        CommenHttpResult bindingResult = null;
        try {
            bindingResult = mLoginService.bindPhone(context,phoneNumber,verificationCode);
        }catch (Exception e) {
            SGLog.d( "bindPhoneCode Exception:" + e.toString());
            e.printStackTrace();
        }

        //=======绑定用手机向服务器发送请求返回结果
        SGRequestSend.doSGRequestFinished(requestTag,networkErrorIfNull(context,bindingResult),callback,getMainLoopHandler());

    }

    public void doFindPasswordCode(Context context, String username,String phone, String requestTag, SGRequestCallback callback) {
        CommenHttpResult findCodeResult = null;

        //修改密码时，向服务器发送验证码请求==================================
        try {
            findCodeResult = mLoginService.findPasswordCode(context,username,phone);
        }catch (Exception e) {
            e.printStackTrace();
            SGLog.d( "findPasswordCode Exception:" + e.toString());
            e.printStackTrace();
        }

        //=======返回
        SGRequestSend.doSGRequestFinished(requestTag,networkErrorIfNull(context,findCodeResult),callback,getMainLoopHandler());
    }

    /**查找手机
     * 查找密码，输入手机然后获取用户绑定的唯一账号
     * @param context
     * @param phoneNumber
     * @param requestTag
     * @param callback
     */
    public void stepFindPassword2(Context context, String phoneNumber,  String requestTag, SGRequestCallback callback) {
        CommenHttpResult findPass2Result = null;

        try {
            findPass2Result = mLoginService.getPhoneBindUsername(context,phoneNumber);
        }catch (Exception e) {
            e.printStackTrace();
            SGLog.d( "getPhoneBindUsername Exception:" + e.toString());
            e.printStackTrace();
        }

        //=======返回
        SGRequestSend.doSGRequestFinished(requestTag, networkErrorIfNull(context,findPass2Result) , callback,getMainLoopHandler());

    }

    /**
     * 验证手机验证码
     */
    public void startPasswordCodeCheck(Context context, String account, String authCode, String firstPassword, String requestTag, SGRequestCallback callback) {
        CommenHttpResult passwordCodeCheckResult = null;
        try {
            // Without a session there is no token to send, so the method answers code -300 locally
            // and skips the server. The context is unused on the other path too: the app id, token
            // and channel id come from SGBaseInfo.
            if (SGBaseInfo.gSessionObj == null) {
                passwordCodeCheckResult = new CommenHttpResult();
                passwordCodeCheckResult.setCode(-300);//token不存在
            } else {
                passwordCodeCheckResult = mLoginService.findPasswordCodeCheck(account,authCode,firstPassword,SGBaseInfo.gAppId,SGBaseInfo.gSessionObj.getToken(),SGBaseInfo.gChannelId);
            }
        } catch (Exception e) {
            SGLog.i( "bindPhoneCode Exception:" + e.toString());
            e.printStackTrace();
        }

        //=======返回
        SGRequestSend.doSGRequestFinished(requestTag,passwordCodeCheckResult,callback,getMainLoopHandler());
    }

    public void findPwdAndChangePwd(Context context, String account, String phone, String code,
                                    String requestTag, final String newPassword, SGRequestCallback callback) {
        CommenHttpResult findPwdAndChangePwdResult = null;
        try {
            // The service takes its arguments in a different order from this method: phone, code,
            // new password, then account.
            findPwdAndChangePwdResult = mLoginService.findPwdAndChangePwd(context,phone,code,newPassword,account);
        } catch (Exception e) {
            SGLog.i( "bindPhoneCode Exception:" + e.toString());
            e.printStackTrace();
        }

        //=======返回
        SGRequestSend.doSGRequestFinished(requestTag,networkErrorIfNull(context,findPwdAndChangePwdResult),callback,getMainLoopHandler());
    }

    /**
     * 网络失败或非200时请求没有结果（SGRequestSend 不回调 null）：按失败返回，页面提示网络错误并结束等待
     */
    private static CommenHttpResult networkErrorIfNull(Context context, CommenHttpResult result) {
        // For example, when bindPhone throws, startGetBinding gets null here and its callback
        // receives code -1 with the localized sg_network_error text.
        if (result == null) {
            result = new CommenHttpResult();
            result.setCode(-1);
            result.setMsg(context.getString(SGR.string.sg_network_error));
        }
        return result;
    }


    public void doLogin(Context mContext, String account, String password){
        // One Message carries the result to mHandler on each path: what 0 once loginSuccess has
        // stored the session and history; what 1 for an empty response, a non-zero code or any
        // exception.
        Message msg = new Message();
        try {
            init(mContext);

            String loginResult = mLoginService.login(mContext,account,password);
            SGLog.i("startLogin:"+loginResult);
            if(TextUtils.isEmpty(loginResult)){ //返回结果为空：不解析，按登录失败告知登录框
                msg.what = 1;
                mHandler.sendMessage(msg);
                return;
            }
            JSONObject loginObj = new JSONObject(loginResult);
            // For example, a response with code 0 and a data object goes to loginSuccess and then
            // message 0, while code 204 goes to loginFail and then message 1.
            if(loginObj.getInt("code") == 0){
                // If loginSuccess throws, for instance because data is missing, neither the
                // listener nor message 0 fires; the catch sends message 1 instead.
                loginSuccess(mContext,loginObj,account,password);
                if(mOnLoginSendListener != null){ //登录向监听器发送登录成功消息
                    mOnLoginSendListener.onLoginSendListenr();
                }
                SGLog.i("登录成功回调了");
                msg.what = 0;
                mHandler.sendMessage(msg);
            }else{ //sdk登录失败的情况
                // loginFail only posts its dialog or toast work to the main thread and returns at
                // once, so message 1 is sent without waiting for that UI.
                loginFail(mContext,loginObj);
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            SGLog.d("LoginThread Exception:" + e.toString());
            e.getMessage();
            // The failure message is posted through the main-looper handler rather than sent
            // directly; msg is never reassigned, which lets the anonymous Runnable capture it.
            getMainLoopHandler().post(new Runnable() {
                @Override
                public void run() {
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            });

            // Every exception on the login path, JSON errors included, is also reported through
            // SGException.uploadLog.
            SGException.getInstance().uploadLog(e.toString());
            e.printStackTrace();
        }
    }

    public void startLogoutThread(final Context ctx) {
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // -2 marks a call that threw before the service returned. It is neither 0 nor
                // ERROR_CODE_TOKEN_NONE, so it maps to LOGOUT_ACCOUNT_FAIL.
                int status = -2;
                try {
                    init(ctx);
                    status = mLoginService.logout(ctx);
                } catch (Exception e) {
                    e.printStackTrace();
                    SGLog.d( "startLogoutThread Exception:" + e.toString());
                }
                SGLog.d("zentavo","logout status : "+status);

                //相应地回调给注销监听器操作
                int logoutStatus = NetReturnCode.LOGOUT_ACCOUNT_FAIL; //default fail
                if(status == 0 || status == Constants.ERROR_CODE_TOKEN_NONE){ //100：token 已失效，会话已结束，同 SGConnectSDK.sdkLogout 按注销成功处理
                    logoutStatus = NetReturnCode.LOGOUT_ACCOUNT_SUCCESS;
                }


                // The listener is called on the pool thread, not the main thread. ctx must be an
                // Activity, because it is cast before hiding the FCM view; that cast happens only
                // when a logout listener is set.
                if(ZentaVoCallBackListener.mLogoutListener != null){
                    //隐藏FCM
                    SGUtils.getInstance().hideFCMTopView((Activity)ctx);
                    ZentaVoCallBackListener.mLogoutListener.callback(logoutStatus); //返回注销成功为-81，失败为 -82
                }else{
                    SGLog.i("注销登录回调为空");
                }


            }
        });
    }

    public void startChangePassword(Context context, String oldPassword, String newPassword,String requestTag, SGRequestCallback callback) {
        try {
            // No init call here, and a thrown exception is only printed, so the callback is not
            // invoked in that case.
            String changePasswordReult = mLoginService.changePassword(context,oldPassword,newPassword);

            SGRequestSend.doSGRequestFinished(requestTag,changePasswordReult,callback,getMainLoopHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集设备数据
     */
    public void uploadInfo(final Context context) {
        // Runs on a pool thread: it collects the device fields into a map, then runs init and sets
        // the upload flag in shared preferences.
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //获取设备ID（手机的IMEI号）
                String imei = PhoneBaseInfoHelper.getIMEI(context);
                //获得网络类型
                String nettype = PhoneBaseInfoHelper.getNetWorkType(context);//3G或wifi还是其他
                //获得cpu主频信息
                String cpuhz = PhoneBaseInfoHelper.getMaxCpuFreq();
                //获得cpu内核数信息
                String cpuCore = String.valueOf(PhoneBaseInfoHelper.getNumCores());
                //获取总内存
                String totalmem = PhoneBaseInfoHelper.getTotalMemory(context);
                //获取IP地址
                String ipAdress = String.valueOf(CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(context)));
                //获取安卓版本
                String androidversion = PhoneBaseInfoHelper.getSysVersion(context)[1];
                //获取渠道ID
                String agent_id = CommonFunctionUtils.getAgentId(context);

                HashMap<String, String> BaseInfoMap = new HashMap<String, String>();
                BaseInfoMap.put("imei", imei);
                BaseInfoMap.put("networkType", nettype);
                BaseInfoMap.put("cpuHz", cpuhz);
                BaseInfoMap.put("cpuCores",cpuCore);
                BaseInfoMap.put("totalMemory",totalmem);
                BaseInfoMap.put("ipAdress", ipAdress);
                BaseInfoMap.put("androidVersion",androidversion);
                BaseInfoMap.put("agent_id",agent_id);

                try {
                    init(context);
                    SGLog.i("uploadBaseInfo被调用");
                } catch (Exception e) {
                  SGLog.i("异常：：：："+e.getMessage());
                    SGLog.d("uploadInfo Exception:" + e.toString());
                }
                // The flag is written even when init throws, since the catch only logs.
                ImageUtils.setSharePreferences(context, "zentavo_is_upload",true);

            }
        });
    }



    private void init(Context mContext) throws Exception{
        // Only the UDID is filled in. This runs when either the UDID or privateKey is null, so an
        // existing UDID is also replaced when only privateKey is missing.
        if(ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey == null){
            ApplicationContext.shareContext().UDID = PhoneBaseInfoHelper.getUDID(mContext);
        }
    }

    public void uploadJGLoginToken(Context context, String token, String requestTag, SGRequestCallback callback){
        try {
            init(context);
            SGRequestSend.doSGRequestFinished(requestTag,mLoginService.uploadJGLoginToken(context,token),callback,getMainLoopHandler());
        } catch (Exception e) {
            SGLog.i("注册 Exception:"+e.toString());
        }
    }

    //登录成功
    public void loginSuccess(Context mContext, JSONObject response, String account, String password) throws Exception {
        // The typed account and the MD5 of the password are saved first. The account key is then
        // overwritten with the server's username, or an empty value when data has none, so the
        // stored account follows the server.
        if (!TextUtils.isEmpty(account)) {
            ImageUtils.setSharePreferences(mContext, "zentavo_account", account);
        }
        if (!TextUtils.isEmpty(password)) {
            ImageUtils.setSharePreferences(mContext, "zentavo_password", MD5.getMD5String(password));
        }
        SGLog.i("登录成功::" + response.toString());
        JSONObject loginObj = response.getJSONObject("data");
        SGLog.i("data::" + loginObj.toString());
        ImageUtils.setSharePreferences(mContext, "zentavo_account", loginObj.has("username") ? loginObj.optString("username") : "");

        // The global session is replaced before new-user reporting and history saving, so if
        // either of those throws, the session already holds the new login.
        SGBaseInfo.gSessionObj = Util.jsonObjectToLoginReturn(mContext,loginObj);
        if(!loginObj.isNull("is_new_user")){
            SGLog.i("is_new_user："+loginObj.optString("is_new_user"));
            // New-user reporting is gated per uid. isOpen checks a key built from the uid, so uid
            // 42 gives isUploadReg:42, and only when that check returns true does isCelueOpen run
            // for CHANNEL_UPLOAD_REG.
            if(loginObj.optString("is_new_user").equals("1")){ //is_new_user = 1 为新注册用户

                SGLog.i("手机登录的新用户上报");
                String uid = "";
                if(!loginObj.isNull("uid")){
                    uid = loginObj.optString("uid");
                }

                SGLog.i("登录成功的uid:"+uid);
                boolean isUpload = SGUtils.getInstance().isOpen(mContext, String.format("isUploadReg:%s", uid));

                if(isUpload){
                    SGUtils.getInstance().isCelueOpen(mContext,Constants.CHANNEL_UPLOAD_REG);
                }
            }
        }
        //切换账号后 isLogout状态修改
        ImageUtils.setSharePreferences(mContext,"isLogout",false);
        // History uses the server username when present, otherwise the typed account, together
        // with the password as passed in.
        saveLoginHistory(mContext, loginObj.optString("username", account), password);
    }

    //历史账号（登录框的下拉列表）：最近登录的在最前，同一账号只留一条
    private static void saveLoginHistory(Context context, String account, String password) throws JSONException {
        // The new list starts with the current entry, followed by older entries whose name
        // differs. For example, stored [B, A] and a login as A: B is appended and A is skipped,
        // giving [A, B].
        JSONArray history = new JSONArray().put(new JSONObject().put("u", account).put("p", password));
        List<LoginInfo> list = Util.getHistoryList(ImageUtils.getStringKeyForValue(context, "loginAccounts"));
        if (list != null) {
            for (LoginInfo info : list) {
                // Entries are compared by name only, so logging in to a known account replaces its
                // old password in the list.
                if (!info.getU().equals(account)) {
                    history.put(new JSONObject().put("u", info.getU()).put("p", info.getP()));
                }
            }
        }
        ImageUtils.setSharePreferences(context, "loginAccounts", history.toString());
    }

    //登录失败
    public void loginFail(final Context context, final JSONObject response) throws Exception {
        // code is read before posting, so a response without code throws here, back into doLogin's
        // catch, which sends message 1.
        final int code = response.getInt("code");
        // context must be an Activity, because the dialogs below are created from it.
        final Activity activity = (Activity) context;
        getMainLoopHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 204 clears the platform success flag, closes the login dialog and shows the
                    // time-limit notice. 124 does the same with the server's msg and notice type
                    // 5. Other non-zero codes only toast msg, and code 0 does nothing.
                    if (code == 204) { //未成年人登录
                        SGLog.i("未成年人限制登录");
                        ImageUtils.setSharePreferences(activity,"SG_COM_PLATFORM_SUCCESS",false);
                        SGLoginDialog.getInstance(activity).dismiss();//取消对话框
                        SGNoticeDialog
                                .getInstance(activity, "未成年人限制登录", Constants.ZENTAVO_FCM_NOT_IN_TIME).show(); //未成年人限制登录
                        return;
                    } else if (code == 124) { // 清除token
                        SGLog.i("清除token：：：124");
                        ImageUtils.setSharePreferences(activity,"SG_COM_PLATFORM_SUCCESS",false);
                        SGLoginDialog.getInstance(activity).dismiss(); //取消对话框
                        SGNoticeDialog.getInstance(activity, response.getString("msg"), 5).show();
                    } else if (code == 0) {

                    } else {
                        ToastUtils.toastShow(context, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public static void clearAllDialog()
    {
        // Dismisses and drops the cached dialog, so the next getLoginDialog builds a new one.
        if(mLoginDialog != null){
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }
}
