/*
 * Requests coupon data for the current session user. Each method appends the server, the role and
 * SGBaseInfo.gSessionObj's uid to commonParams(context, true), posts the result, runs
 * transformsException and returns the raw response text. The static main-looper Handler is reset
 * by every constructor call and created lazily by getMainLoopHandler.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;

public class VoucherService extends BaseService {

    private static Handler mMainLoopHandler;

    public VoucherService(){
        // Each new VoucherService replaces the shared static Handler, since the field is static.
        mMainLoopHandler = new Handler(Looper.getMainLooper());
    }
    public static Handler getMainLoopHandler() {
        if (mMainLoopHandler == null) {
            mMainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mMainLoopHandler;
    }

    public String getPushCoupon(Context context, String serverid, String roleId) throws Exception {
        // The uid comes from SGBaseInfo.gSessionObj, so the session must be populated first; a
        // null session object throws NullPointerException.
        String strSubmitParam = commonParams(context, true) + "&server_id=" + serverid
                + "&role_id=" + roleId + "&uid=" + SGBaseInfo.gSessionObj.getUid();
        HttpCallResult result = callHttpRequestAndResponse(ZENTAVO_VOUCHER_GETPUSHCOUPON, "utf8", strSubmitParam,
                HttpUtility.HttpMethod.POST);
        transformsException(result);
        return result.result;
    }

    public String getCouponPay(Context context, String serverid, String roleId,String money) throws Exception {
        // Same request as getPushCoupon with money added, passed through as the caller's string.
        String strSubmitParam = commonParams(context, true) + "&server_id=" + serverid
                + "&role_id=" + roleId + "&money=" + money + "&uid=" + SGBaseInfo.gSessionObj.getUid();
        HttpCallResult result = callHttpRequestAndResponse(ZENTAVO_VOUCHER_GETCOUPONPAY, "utf8", strSubmitParam,
                HttpUtility.HttpMethod.POST);
        transformsException(result);
        return result.result;
    }

}
