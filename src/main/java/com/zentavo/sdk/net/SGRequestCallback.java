package com.zentavo.sdk.net;

/*
服务器请求回调
 */
public interface SGRequestCallback {

    /*
    网络处理完毕后回调
     */
    void onSGRequestFinished(final String callFunc,final Object param);
}
