/*
 * Sends SDK requests as HTTP POST form strings and returns the reply bodies. Each request method
 * appends its own fields to commonParams from BaseService and calls callHttpRequestAndResponse. It
 * then runs transformsException on the result before returning the raw body or an OrderMes parsed
 * from it. The three order-id and uid methods also pass their parameters to logData before the
 * call and the result after it, so each of them makes three POSTs in all. A static Handler bound
 * to the main looper is also exposed.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.HttpCallResult;
import com.zentavo.sdk.net.HttpUtility;
import com.zentavo.sdk.net.model.OrderMes;
import com.zentavo.sdk.net.utils.json.JsonUtility;
import com.zentavo.sdk.net.utils.reflection.ReflectionUtils;

import java.net.URLEncoder;

public class AnalysisService extends BaseService {
    /**
     * Shared by all instances, and each constructor call replaces it with a new Handler.
     */
    private static Handler mMainLoopHandler;


    public AnalysisService() {
        super();
        mMainLoopHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the Handler lazily when no AnalysisService has been built yet, so it is never null.
     */
    public static Handler getMainLoopHandler() {
        if (mMainLoopHandler == null) {
            mMainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mMainLoopHandler;
    }


    /**
     * 获取order信息
     *
     * @param orderId 查询ID
     */
    public String getOrderMesAndPayStatus(Context context, String orderId) throws Exception {
        String extraParams = commonParams(context, true);
        String methodParams = "";
        // For example, extra params a=1 and orderId 42 give a=1&orderid=42; orderId is appended
        // without URL encoding.
        methodParams = extraParams + "&orderid=" + orderId;
        // logData catches its own errors, so a failed log upload never stops the order request.
        logData(context, true, ZENTAVO_GETORDERINFO_URL, getJSONCommonParams(methodParams));
        HttpCallResult hcResult = callHttpRequestAndResponse(ZENTAVO_GETORDERINFO_URL, "utf8", methodParams, HttpUtility.HttpMethod.POST);
        // Runs before the result is logged or returned, so any handling of an error result comes
        // first.
        transformsException(hcResult);
        logData(context, true, "ZENTAVO_GETORDERINFO_URL result:", hcResult.result);
        return hcResult.result;
    }

    /**
     * 上传日志
     */
    public String logData(Context context, boolean shouldSign, String logName, String data) {
        SGLog.i("server log data:" + data);
        try {
            // The upload key is built from the app id, the stored spfSiteId int and the SDK
            // version; with app id 7, site 3 and version string V it is androidLog_7_3_V.
            int spf_suffix = ImageUtils.getIntKeyForValue(context, "spfSiteId");
            String suffix = SGBaseInfo.gAppId + "_" + spf_suffix;
            suffix += "_" + CommonFunctionUtils.getSDKVersion(context);
            String logKey = "androidLog_" + suffix;
            String methodParams = "";
            String extraParams = commonParams(context, shouldSign);
            // The data value is URL-encoded, so an '&' or '=' in it stays inside the parameter.
            methodParams = extraParams + "&key=" + logKey + "&data=" + URLEncoder.encode(logName + "：" + data, "UTF-8");

            // This result does not go through transformsException, so an error body is returned as
            // it is.
            HttpCallResult hcResult = callHttpRequestAndResponse(ZENTAVO_LOGDATA_URL, "utf8", methodParams, HttpUtility.HttpMethod.POST);
            return hcResult.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 付款后修改订单的状态
     *
     * @param orderId 查询ID
     */
    public String updatePayStatus(Context context, String orderId) throws Exception {
        String methodParams = "";
        String extraParams = commonParams(context, true);
        // The order id is appended raw after the signed common params.
        methodParams = extraParams + "&orderid=" + orderId;
        logData(context, true, ZENTAVO_UPDATEORDERUPREQUITE_URL, getJSONCommonParams(methodParams));
        HttpCallResult hcResult = callHttpRequestAndResponse(ZENTAVO_UPDATEORDERUPREQUITE_URL, "utf8", methodParams, HttpUtility.HttpMethod.POST);
        transformsException(hcResult);
        logData(context, true, "ZENTAVO_UPDATEORDERUPREQUITE_URL result:", hcResult.result);
        return hcResult.result;
    }

    /**
     * 获取用户的订单列表
     */
    public OrderMes getPayList(Context context, String uid) throws Exception {
        String methodParams = "";
        String extraParams = commonParams(context, true);
        methodParams = extraParams + "&uid=" + uid;
        // The first log POST runs before the list request, so its delay comes before the request
        // is sent.
        logData(context, true, ZENTAVO_GETORDERUPREQUITELIST_URL, getJSONCommonParams(methodParams));
        HttpCallResult hcResult = callHttpRequestAndResponse(ZENTAVO_GETORDERUPREQUITELIST_URL, "utf8", methodParams, HttpUtility.HttpMethod.POST);
        transformsException(hcResult);
        logData(context, true, "ZENTAVO_GETORDERUPREQUITELIST_URL result:", hcResult.result);
        // The raw body is parsed through JsonUtility with the type that ReflectionUtils finds for
        // OrderMes, and the cast expects an OrderMes back.
        OrderMes object = (OrderMes) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(OrderMes.class), hcResult.result);
        return object;
    }

    /**
     * 协议上报
     */
    public String channelUpload(Context context, boolean shouldSign, final int typeTemp, int payMoney) throws Exception {
        String methodParams = "";
        String extraParams = commonParams(context, shouldSign);
        // package is always sent with an empty value; for example, typeTemp 2 and payMoney 600
        // append &type=2&package=&pay_money=600.
        methodParams = extraParams + "&type=" + typeTemp + "&package=&pay_money=" + payMoney;
        // This report makes no logData calls, so it uploads no request or result log.
        HttpCallResult hcResult = callHttpRequestAndResponse(ZENTAVO_SDKREPORT_URL, "utf8", methodParams, HttpUtility.HttpMethod.POST);
        transformsException(hcResult);
        return hcResult.result;
    }
}
