/*
 * Bridges the page's JavaScript to the native SDK. Most @JavascriptInterface methods pack their
 * arguments into a Message tagged with a what code and send it to mHandler. mHandler was built
 * with the no-argument Handler constructor inside the activity's onCreate, so it runs on the main
 * thread even though JavaScript calls arrive on the WebView's bridge thread. Its handleMessage
 * then calls SGAPI pay, submitExtendData, login or logout, or starts SGOnlineActivity. Payment
 * arguments arrive as strings and role data as a JSON string, and both are converted into
 * SGPayParams or SGUserExtraData first. cpRedSwitch instead stores its flag locally and reports it
 * to the server on a pool thread, with this object as the request callback.
 */
package com.zentavo.mobile.webui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zentavo.game.sdk.SGPayParams;
import com.zentavo.game.sdk.SGUserExtraData;
import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.webui.wk.IWebView;
import com.zentavo.mobile.webui.wk.view.WebViewJsInterface;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsInterfaceImp implements WebViewJsInterface, SGRequestCallback {
    private Activity activity;
    private IWebView mWebView;
    /**
     * Message what codes shared between the bridge methods that send messages and handleMessage
     * that dispatches them.
     */
    private final int SGPAY = 0;
    private final int SGSUBMITEXTENDDATA = 1;
    private final int SGLOGIN = 2;
    private final int SGLOGOUT = 3;
    private final int SGGAMEPLAYERINFO = 4;
    private final int SGAUTOLOGINFAIL = 5;
    private final int SGQQONLINE = 6;
    private final int SG53ONLINE = 7;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SGPAY:
                    SGAPI.getInstance().pay(activity, (SGPayParams) msg.obj);
                    break;
                case SGSUBMITEXTENDDATA:
                    SGAPI.getInstance().submitExtendData(activity, (SGUserExtraData) msg.obj);
                    break;
                case SGLOGIN:
                    SGLog.i("show h5 login");
                    // Login is shown only while the stored flag SG_COM_PLATFORM_SUCCESS is false;
                    // when it is true, a failure toast is shown instead.
                    boolean isSuccess = ImageUtils.getStringKeyForBoolValue(activity, "SG_COM_PLATFORM_SUCCESS");
                    if (!isSuccess) {
                        SGAPI.getInstance().login(activity);
                        SGLog.i("h5 show login dialog success");
                    } else {
                        ToastUtils.toastShow(activity, "show login dialog fail");
                        SGLog.i("h5 show login dialog fail");
                    }
                    break;
                case SGLOGOUT:
                    SGAPI.getInstance().logout(activity);
                    break;
                case SGAUTOLOGINFAIL:
                    // Sent by sgReLogin: shows a login-failed toast, then opens login again.
                    ToastUtils.toastShow(activity, "登录失败,请重新登录");
                    SGAPI.getInstance().login(activity);
                    break;
                case SGQQONLINE:
                    // The QQ page opens only when a QQ client is installed, with the URL passed
                    // under the extra "qqUrl"; otherwise a toast asks the user to install QQ.
                    if (ImageUtils.isQQClientAvailable(activity)) {
                        Intent intent = new Intent(activity, SGOnlineActivity.class);
                        intent.putExtra("qqUrl", (String)msg.obj);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.toastShow(activity, "请安装QQ");
                    }
                    break;
                case SG53ONLINE:
                    // Unlike the QQ case, there is no client check here; the URL goes to
                    // SGOnlineActivity under the extra "53Url".
                    Intent intent = new Intent(activity, SGOnlineActivity.class);
                    intent.putExtra("53Url", (String)msg.obj);
                    activity.startActivity(intent);
                    break;
            }
        }
    };

    public WebViewJsInterfaceImp(Activity activity, IWebView mWebView) {
        this.activity = activity;
        this.mWebView = mWebView;
    }

    /**
     * 打开QQ
     *
     * @param qqUrl
     */
    @Override
    @JavascriptInterface
    public void sgQQOnline(String qqUrl) {
        Message message = new Message();
        message.what = SGQQONLINE;
        message.obj = qqUrl;
        mHandler.sendMessage(message);

    }

    /**
     * 打开53客服
     *
     * @param fiftyThreeUrl
     */
    @Override
    @JavascriptInterface
    public void sg53Online(String fiftyThreeUrl) {
        Message message = new Message();
        message.what = SG53ONLINE;
        message.obj = fiftyThreeUrl;
        mHandler.sendMessage(message);
    }

    /**
     * H5刷新游戏
     */
    @Override
    @JavascriptInterface
    public void sgRefreshGame() {
        SGLog.i("logout refresh float window");
        // Posts straight to a main-looper Handler rather than mHandler, because destroying the
        // floating view has to run on the UI thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SGNewFloatView.getInstance().onDestroyFloatView();
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }

    /**
     * H5拉起支付
     * @param buyNum
     * @param coinNum
     * @param extension
     *          自定义
     * @param price
     * @param productId
     *          产品id
     * @param productName
     * @param productDesc
     * @param roleId
     * @param roleLevel
     * @param roleName
     * @param serverId
     * @param serverName
     * @param vip
     */
    @Override
    @JavascriptInterface
    public void pay(String buyNum, String coinNum,
                    String extension, String price, String productId,
                    String productName, String productDesc, String roleId,
                    String roleLevel, String roleName, String serverId,
                    String serverName, String vip) {
        // Numeric fields go through str2Int. A NumberFormatException from any of them is caught
        // before the message is sent, so no payment starts. String fields are prefixed with "", so
        // a null argument becomes the text "null".
        try {
            SGPayParams sgPayParams = new SGPayParams();
            sgPayParams.setBuyNum(str2Int(buyNum));
            sgPayParams.setCoinNum(str2Int(coinNum));
            sgPayParams.setExtension("" + extension);
            sgPayParams.setPrice(str2Int(price));
            sgPayParams.setProductId("" + productId);
            sgPayParams.setProductName("" + productName);
            sgPayParams.setProductDesc("" + productDesc);
            sgPayParams.setRoleId("" + roleId);
            sgPayParams.setRoleLevel(str2Int(roleLevel));
            sgPayParams.setRoleName("" + roleName);
            sgPayParams.setServerId("" + serverId);
            sgPayParams.setServerName("" + serverName);
            sgPayParams.setVip("" + vip);
            Message msg = new Message();
            msg.what = SGPAY;
            msg.obj = sgPayParams;
            mHandler.sendMessage(msg);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void pay() {
        SGPayParams sgPayParams = new SGPayParams();
        sgPayParams.setBuyNum(1);
        sgPayParams.setCoinNum(100);
        sgPayParams.setExtension("" + System.currentTimeMillis());
        sgPayParams.setPrice(1);
        sgPayParams.setProductId("1");
        sgPayParams.setProductName("元宝");
        sgPayParams.setProductDesc("购买100元宝");
        sgPayParams.setRoleId("1");
        sgPayParams.setRoleLevel(1);
        sgPayParams.setRoleName("测试角色名");
        sgPayParams.setServerId("1");
        sgPayParams.setServerName("测试");
        sgPayParams.setVip("vip1");
        SGAPI.getInstance().pay(activity, sgPayParams);
    }

    /**
     * Null becomes 0. A value containing "." is parsed as a float and truncated toward zero, so
     * "6.99" gives 6. Anything else goes to Integer.parseInt, which throws NumberFormatException
     * for "" or "abc".
     */
    private int str2Int(String var) {
        if (var == null) {
            return 0;
        }
        if (var.contains(".")) {
            return (int)Float.parseFloat(var);
        }
        return Integer.parseInt(var);
    }

    @Override
    @JavascriptInterface
    public void playerInfo(String roleId, String roleName, String serverId, String serverName){
        // Role fields are stored unchanged in a GamePlayerInfo and sent to mHandler under
        // SGGAMEPLAYERINFO.
        GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        gamePlayerInfo.setRoleId(roleId);
        gamePlayerInfo.setRoleName(roleName);
        gamePlayerInfo.setServerId(serverId);
        gamePlayerInfo.setServerName(serverName);
        Message msg =new Message();
        msg.what = SGGAMEPLAYERINFO;
        msg.obj = gamePlayerInfo;
        mHandler.sendMessage(msg);
    }

    /**
     * 上传用户数据
     * @param roleData
     */
    @Override
    @JavascriptInterface
    public void sgSubmitExtendData(String roleData) {
        SGLog.i("sgSubmitExtendData called, rec role data is " + roleData);
        if (TextUtils.isEmpty(roleData)) {
            SGLog.e("roleData is null");
            return;
        }
        try {
            // Missing string keys become "" through the helper. rolePower is read with getLong,
            // which throws when the key is absent; the exception is caught below and nothing is
            // sent. An empty dataType becomes 0, and a non-numeric one throws and likewise sends
            // nothing. The extension comes from the key "redExtension".
            JSONObject extendData = new JSONObject(roleData);
            SGUserExtraData sgUserExtraData = new SGUserExtraData();
            String dataType = getJsonValueByKeyName2String(extendData, "dataType");
            String roleName = getJsonValueByKeyName2String(extendData, "roleName");
            String roleLevel = getJsonValueByKeyName2String(extendData, "roleLevel");
            String roleId = getJsonValueByKeyName2String(extendData, "roleId");
            String serverName = getJsonValueByKeyName2String(extendData, "serverName");
            String serverId = getJsonValueByKeyName2String(extendData, "serverId");
            String moneyNum = getJsonValueByKeyName2String(extendData, "moneyNum");
            String extension = getJsonValueByKeyName2String(extendData, "redExtension");
            long rolePower = extendData.getLong("rolePower");
            if (TextUtils.isEmpty(dataType)) {
                sgUserExtraData.setDataType(0);
            } else {
                sgUserExtraData.setDataType(Integer.parseInt(dataType));
            }
            sgUserExtraData.setServerID("" + serverId);// 游戏服务器ID
            sgUserExtraData.setServerName("" + serverName);// 游戏服务器名称
            sgUserExtraData.setRoleName("" + roleName);// 角色名
            sgUserExtraData.setRoleLevel("" + roleLevel);// 角色等级
            sgUserExtraData.setRoleID("" + roleId);// 角色ID
            sgUserExtraData.setMoneyNum("" + moneyNum);// 角色余额
            sgUserExtraData.setPower(rolePower);
            sgUserExtraData.setExtension(extension);
            SGLog.i("extension:" + extension);
            Message message = new Message();
            message.what = SGSUBMITEXTENDDATA;
            message.obj = sgUserExtraData;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows JSONException so that an absent key yields "" instead of aborting the caller's
     * parse.
     */
    private String getJsonValueByKeyName2String(JSONObject json, String key) {
        String result = "";
        try {
            result = json.getString(key);
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    @JavascriptInterface
    public void sgLogin() {
        Message message = new Message();
        message.what = SGLOGIN;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void sgPrintLog(String log) {
        // Text from the page is only logged, at info level when non-empty and at error level
        // otherwise.
        if (!TextUtils.isEmpty(log)) {
            SGLog.i("h5 log ：" + log);
        } else {
            SGLog.e("h5 log is null");
        }

    }

    @Override
    @JavascriptInterface
    public void sgReLogin() {
        Message message = new Message();
        message.what = SGAUTOLOGINFAIL;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void sgLogout() {
        Message message = new Message();
        message.what = SGLOGOUT;
        mHandler.sendMessage(message);
    }

    @Override
    public void sgReload() {

    }


    @Override
    public void onSGRequestFinished(String result, Object obj) {

    }

    /**
     * cp红包开关
     * @param switchSta
     */
    @JavascriptInterface
    public void cpRedSwitch(final int switchSta){
        SGLog.i("cp红包开关：" + switchSta);
        // The switch value is saved under "cpRedSwitchSp" before the upload. When no enter-game
        // data has been recorded, it is only stored locally.
        ImageUtils.setSharePreferences(activity,"cpRedSwitchSp",switchSta);
        final SGUserExtraData extraData = SGConnectSDK.getInstance().getLastEnterGameInfo();
        if (extraData == null){
            SGLog.i("类型为6的extraData没传");
        } else {
            try {
                String extension = extraData.getExtension();
                final JSONObject jsonObject;
                if (TextUtils.isEmpty(extension)){
                    jsonObject = new JSONObject();
                } else {
                    // The saved extension JSON gains a "red_open" key (for example, switchSta 1
                    // adds "red_open":1), or a new object is used if the extension is empty. An
                    // unparsable extension throws, the exception is caught below, and the upload
                    // is skipped.
                    jsonObject = new JSONObject(extension);
                }
                jsonObject.put("red_open",switchSta);
                // The upload runs on the shared thread pool, off the bridge thread, and sends data
                // type 6 with the recorded role fields and the merged extension.
                ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SystemService.getInstance().upDataToServer(activity,
                                    6,
                                    extraData.getServerID(),
                                    extraData.getServerName(),
                                    extraData.getRoleID(),
                                    extraData.getRoleName(),
                                    extraData.getRoleLevel(),
                                    extraData.getMoneyNum(),
                                    extraData.getPower(),
                                    extraData.getVip(),
                                    jsonObject.toString(),
                                    WebViewJsInterfaceImp.this);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
