package com.zentavo.mobile;

import android.app.Activity;

/**
 * 自有渠道的防沉迷接口。
 */
public class SGChannelAPI {

    private static SGChannelAPI instance;

    private SGChannelAPI() {
    }

    public static SGChannelAPI getInstance() {
        if (instance == null) {
            instance = new SGChannelAPI();
        }
        return instance;
    }

    public void getMinorGameTime(Activity activity, boolean isShow) {
    }
}
