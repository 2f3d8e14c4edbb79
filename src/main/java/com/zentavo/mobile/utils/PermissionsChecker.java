/*
 * Reports whether any of the given permissions is denied, checking them in order against the
 * application Context and stopping at the first one denied. With no arguments it returns false.
 */
package com.zentavo.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查。
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // The application Context is stored rather than the caller's, so the checker does not keep
        // an Activity alive.
        mContext = context.getApplicationContext();
    }

    /** 只要有一个权限没有授予就返回 true */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
