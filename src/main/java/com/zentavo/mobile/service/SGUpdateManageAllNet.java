package com.zentavo.mobile.service;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

// SKELETON: filled in by the web-hosts work
public class SGUpdateManageAllNet {

    public String getFilePath(int session) {
        return null;
    }

    public HttpURLConnection getConnection(int session) {
        return null;
    }

    public void stopURLConnection(int session, SGUpdateHandler handler) {
    }

    public int startDownload(String url, String path, boolean fileOpenModel, HashMap<String, Object> hash,
                             SGUpdateHandler handler, Context context) {
        return 0;
    }
}
