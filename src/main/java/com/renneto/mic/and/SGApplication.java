/*
 * Application subclass that hands app creation, base-context attachment and configuration changes
 * to the SGAPI singleton after the SDK base class runs. It keeps a static reference to itself.
 */
package com.renneto.mic.and;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zentavo.mobile.SGAPI;

public class SGApplication extends com.zentavo.game.sdk.SGApplication {
    private static Application instance;

    public static Application getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SGAPI.getInstance().onAppCreate(this);
        // Assigned only in onCreate, so getApplication returns null before the application has
        // been created.
        instance = SGApplication.this;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SGAPI.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGAPI.getInstance().onAppConfigurationChanged(this, newConfig);
    }

}
