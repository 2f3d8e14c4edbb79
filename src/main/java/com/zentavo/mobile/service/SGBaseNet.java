/*
 * Creates an HttpURLConnection whose route depends on the current network: direct over Wi-Fi, and
 * over mobile data through the system's default HTTP proxy when one is set. Only the connection
 * object is created; no request is sent here. Any failure is logged and null is returned, so
 * callers must check for null.
 */
package com.zentavo.mobile.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.zentavo.mobile.log.SGLog;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class SGBaseNet {

    /**
     * 创建URLConneciton使用
     *
     * @param context 当前上下文
     * @param url     访问的服务器路径
     * @return 返回HttpURLConnection
     */
    public static HttpURLConnection createConnection(Context context, URL url) {
        // Stays null if anything below throws.
        HttpURLConnection connection = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Wi-Fi is checked first and must be both available and connected to be used.
            if (null != wifiInfo && wifiInfo.isAvailable()
                    && wifiInfo.isConnected()) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                NetworkInfo mobileInfo = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (null != mobileInfo && mobileInfo.isAvailable()
                        && mobileInfo.isConnected()) {
                    SGLog.d("net", "connect by mobile");
                    String proxyHost = Proxy.getDefaultHost();
                    // A null default host means no proxy is configured, so a direct connection is
                    // used.
                    if (null != proxyHost) {
                        // Host and port are both read again from the system proxy settings and
                        // wrapped as an HTTP proxy.
                        connection = (HttpURLConnection) url
                                .openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                                        new InetSocketAddress(Proxy
                                                .getDefaultHost(), Proxy
                                                .getDefaultPort())));
                    } else {
                        connection = (HttpURLConnection) url
                                .openConnection();
                    }
                } else {
                    // Reached when neither Wi-Fi nor mobile is connected; openConnection does not
                    // touch the network, so this still returns an object.
                    SGLog.d("net", "connect by other");
                    connection = (HttpURLConnection) url.openConnection();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SGLog.d("net", "connect errpr");
        }
        return connection;
    }
}
