/*
 * Fetches custom-activity and amass-pay settings for the current role and hands the raw response
 * text to SGRequestSend.doSGRequestFinished, with a callback id and a main-looper handler. Both
 * methods need serverId and roleId in preferences. They report every failure, including a non-OK
 * response, through the same callback as a JSON-like string with code -1, instead of throwing.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.utils.SGRequestSend;

public class CustomActService extends BaseService {
    /**
     * Lazily created shared instance, separate from BaseService.baseService.
     */
    private static CustomActService instance;

    private static Handler mMainLoopHandler;

    public static CustomActService getInstance() {
        if (instance == null) {
            instance = new CustomActService();
        }
        return instance;
    }

    /**
     * Created on first use and bound to the main looper; passed to doSGRequestFinished with every
     * result.
     */
    public static Handler getMainLoopHandler() {
        if (mMainLoopHandler == null) {
            mMainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mMainLoopHandler;
    }

    public CustomActService() {
    }

    /**
     * Posts session params plus role and server ids to the amass pay setting path. actId only
     * identifies the callback and is not sent to the server.
     */
    public void getCustomAct(Context context, String actId, SGConnectSDK callback) {
        String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
        String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
        // Fails before any request when either id is missing or empty, so the callback still fires
        // exactly once.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)) {
            SGLog.e("call custom customact failed, roleid or serverid is null");
            SGRequestSend.doSGRequestFinished(actId, "{code: -1, data: null, msg: \"roleid or serverid is null\"}", callback, getMainLoopHandler());
            return;
        }

        try {
            String params = commonParams(context, true);
            // If gSessionObj is null these lines throw, and the catch below reports it through the
            // callback.
            params += "&username=" + SGBaseInfo.gSessionObj.getUname();
            params += "&token=" + SGBaseInfo.gSessionObj.getToken();
            params += "&role_id=" + roleId;
            params += "&server_id=" + serverId;

            HttpCallResult httpResult = callHttpRequestAndResponse(ZENTAVO_AMASS_PAY_SETTING_URL, "utf8", params, HttpMethod.POST);
            // A non-OK result throws with the body as its message, so it is reported through the
            // catch rather than passed on as a success.
            transformsException(httpResult);

            SGRequestSend.doSGRequestFinished(actId, httpResult.result, callback, getMainLoopHandler());
        } catch (Exception e){
            e.printStackTrace();
            // The exception message is inserted without escaping; a null message is formatted as
            // the text null.
            String dataJsonStr = String.format("{code: -1, data: null, msg: \"%s\"}", e.getMessage());
            SGRequestSend.doSGRequestFinished(actId, dataJsonStr, callback, getMainLoopHandler());
        }
    }

    /**
     * Same flow as getCustomAct but against the get amass pay set path. It also sends the
     * spCustomActId preference as activity_id, even when that stored value is empty.
     */
    public void getAmassPaySet(Context context, String cbId, final SGRequestCallback callback) {
        String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
        String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
        String actId = ImageUtils.getStringKeyForValue(context, "spCustomActId");

        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)) {
            SGLog.i("角色id或者区服id为空");
            SGRequestSend.doSGRequestFinished(cbId, "{code: -1, data: null, msg: \"角色id或者区服id为空\"}", callback, getMainLoopHandler());
            return ;
        }

        try {
            String params = commonParams(context, true);
            params += "&username=" + SGBaseInfo.gSessionObj.getUname();
            params += "&token=" + SGBaseInfo.gSessionObj.getToken();
            params += "&role_id=" + roleId;
            params += "&server_id=" + serverId;
            params += "&activity_id=" + actId;

            HttpCallResult result = callHttpRequestAndResponse(ZENTAVO_AMASS_GET_AMASS_PAY_SET_URL, "utf8", params, HttpMethod.POST);

            transformsException(result);

            SGRequestSend.doSGRequestFinished(cbId, result.result, callback, getMainLoopHandler());
        } catch (Exception e) {
            e.printStackTrace();

            String dataJsonStr = String.format("{code: -1, data: null, msg: \"%s\"}", e.getMessage());
            SGRequestSend.doSGRequestFinished(cbId, dataJsonStr, callback, getMainLoopHandler());
        }
    }
}
