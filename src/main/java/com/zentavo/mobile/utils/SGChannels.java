/*
 * Provides the no-channel version of the channel hooks: the init, record and exit methods only log
 * a message or do nothing, isOpen reports false and getChannel returns an empty string.
 * getInstance creates the shared instance and the AnalysisService once, and callers then invoke
 * the hooks on that instance.
 */
package com.zentavo.mobile.utils;

import android.content.Context;

import com.zentavo.game.sdk.SGUserExtraData;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.sdk.net.model.OrderMesDetail;
import com.zentavo.sdk.net.service.AnalysisService;

/**
 * 功能描述：各渠道
 * <P>Package:com.zentavo.mobile.utils </P>
 */

public class SGChannels {
    public static SGChannels sgChannels;
    private static Context mContext;
    private static AnalysisService analysisService;

    /**
     * The context is overwritten on every call, so the last caller's context is the one kept,
     * while the instance and service are created only on the first call.
     */
    public static SGChannels getInstance(Context context) {
        if (sgChannels == null) {
            sgChannels = new SGChannels();
        }

        if (analysisService == null) {
            analysisService = new AnalysisService();
        }

        mContext = context;
        return sgChannels;
    }

    public void applicationInit() {
        SGLog.i("无渠道exit");
    }

    public void firstOpen() {

    }

    public void onResultInit() {

    }

    public void init() {
        SGLog.i("无渠道，调用了init");
    }

    public void recordReg() {
        SGLog.i("无渠道，recordReg");
    }

    public void recordLogin() {
        SGLog.i("无渠道，recordLogin");
    }

    public void recordCreateRole(SGUserExtraData extraData) {

    }


    public void recordPay(OrderMesDetail orderMesDetail) {
        SGLog.i("无渠道，recordPay");
    }

    /**
     * Always false here, so any caller that checks it takes the path where no channel is open.
     */
    public boolean isOpen() {
        return false;
    }

    public void exitGame() {
        SGLog.i("无渠道exit");
    }

    /**
     * The empty string is what callers receive as the channel name when no channel is set.
     */
    public String getChannel() {
        SGLog.i("getChannel");
        return "";
    }

    public void recordOnDestroy() {

    }

    public void isUploadActive() {
        SGLog.i("渠道：无");
    }

    public void isUploadReg() {

    }

    public void isUploadLogin() {

    }

    public void isUploadPay(OrderMesDetail orderMesDetail) {

    }

    public void recordOnPause() {

    }
}
