/*
 * Stand-in for android.support.v4.app.ActivityCompat (Android Support Library), which no registry
 * here serves (only the old support-v4 r7, which lacks shouldShowRequestPermissionRationale).
 * Only the members the SDK calls; both hand the work to the framework Activity.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Before API 23 there are no runtime permissions, so there is never a rationale to show.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
