/*
 * Gets payment order data for four channels through PayService.choicePay and hands each result to
 * an SGRequestCallback with the main-looper handler. Each get method builds a new PayService and
 * calls choicePay with the user, phone and role info plus a fixed channel string. The result goes
 * to SGRequestSend.doSGRequestFinished on the same call; if choicePay throws, the exception is
 * logged and an empty string is passed on. The handler and pay-finish listener are static, so all
 * instances share them.
 */
package com.zentavo.mobile.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.PayService;
import com.zentavo.sdk.net.utils.Rsa;
import com.zentavo.sdk.net.utils.SGRequestSend;

public class SGControlAllPay {

    private Context mContext;

    /**
     * Shared by every instance; each constructor call replaces it, and getMainLoopHandler creates
     * it when no instance has been built yet.
     */
    private static Handler mMainLoopHandler;
    /**
     * Static, so the last setOnPayFinishListener call replaces any earlier listener for all
     * instances.
     */
    private static SGListeners.OnPayFinishListener mOnPayFinishListener;
    private String alipayId = null;
    private final static Object object = new Object();

    public SGControlAllPay(Context context){
        mContext = context;
        mMainLoopHandler = new Handler(Looper.getMainLooper());
    }

    public static void setOnPayFinishListener(SGListeners.OnPayFinishListener onPayFinishListener){
        mOnPayFinishListener = onPayFinishListener;
    }

    public static Handler getMainLoopHandler() {
        // Created on demand so the static getter works even if no constructor has run.
        if (mMainLoopHandler == null) {
            mMainLoopHandler = new Handler(Looper.getMainLooper());
        }

        return mMainLoopHandler;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String sign(String content, String privateKey){
            return Rsa.sign(privateKey, "");
    }

    public String getSignType() {
        // Returns the key and the double-quoted value as one string, ready to append as a request
        // parameter.
        return "sign_type=\"RSA\"";
    }

    /**
     * 获取支付宝交易id
     */
    public void getAlipayId(final String uName, final String phoneNum, final String roleInfo, final String promotionStr, final SGRequestCallback requestCallback) {
        PayService payService = new PayService();
        String resultData = "";
        try{
            // A fresh PayService per call; "alipay_h5" selects the channel, and resultData stays
            // "" if the call throws.
            resultData = payService.choicePay(mContext, uName,phoneNum, roleInfo,"alipay_h5");
        }catch (Exception e){
            SGLog.e("getAlipayId exc:" + e.toString());
            e.printStackTrace();
        }
        // Runs after the try, so the callback is notified even after a failure, with an empty
        // result.
        SGRequestSend.doSGRequestFinished(promotionStr, resultData, requestCallback, getMainLoopHandler());
    }

    public void getUPPay(final String uName, final String phoneNum, final String roleInfo, final String promotionStr, final SGRequestCallback requestCallback){
        PayService payService = new PayService();
        String resultData = "";
        try{
            // Same flow as getAlipayId with the channel "ysf"; the log prefix is shared with that
            // method.
            resultData = payService.choicePay(mContext, uName,phoneNum, roleInfo,"ysf");
        }catch (Exception e){
            SGLog.e("getAlipayId exc:" + e.toString());
            e.printStackTrace();
        }
        SGRequestSend.doSGRequestFinished(promotionStr, resultData, requestCallback, getMainLoopHandler());
    }

    /**
     * Unlike the other three methods, this one takes promotionStr before roleInfo, so callers must
     * pass them in this order.
     */
    public void getWechatId(final String uName, final String phoneNum, final String promotionStr, final String roleInfo, final SGRequestCallback requestCallback){
        PayService payService = new PayService();
        String resultData = "";
        try{
            resultData = payService.choicePay(mContext, uName,phoneNum, roleInfo,"weixin_h5");
        }catch (Exception e){
            SGLog.e("getAlipayId exc:" + e.toString());
            e.printStackTrace();
        }
        SGRequestSend.doSGRequestFinished(promotionStr, resultData, requestCallback, getMainLoopHandler());
    }

    public void getLakala(final String uName, final String phoneNum, final String roleInfo, final String promotionStr, final SGRequestCallback requestCallback){
        PayService payService = new PayService();
        String resultData = "";
        try{
            // Same flow with the channel "lakala", logged under its own prefix.
            resultData = payService.choicePay(mContext, uName,phoneNum, roleInfo,"lakala");
        }catch (Exception e){
            SGLog.e("getLakala exc:" + e.toString());
            e.printStackTrace();
        }
        SGRequestSend.doSGRequestFinished(promotionStr, resultData, requestCallback, getMainLoopHandler());
    }
}
