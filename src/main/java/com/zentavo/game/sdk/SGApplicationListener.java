/*
 * Proxy hooks that mirror Application's attachBaseContext, onCreate and onConfigurationChanged.
 */
package com.zentavo.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface SGApplicationListener {
    public void onProxyAttachBaseContext(Context base);
    public void onProxyCreate();
    public void onProxyConfigurationChanged(Configuration newConfig);


}
