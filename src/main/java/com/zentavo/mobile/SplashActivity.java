/*
 * Declares an Activity subclass that adds no behaviour of its own.
 */
package com.zentavo.mobile;

import android.app.Activity;

public class SplashActivity extends Activity {
}
