/*
 * Declares one method per Activity lifecycle callback, with the same signatures, so an activity
 * can forward each of its overrides to an implementation.
 */
package com.zentavo.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SGActivityCallback {
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onBackPressed();

    public void onConfigurationChanged(Configuration newConfig);

    public void onCreate(Bundle savedInstanceState);

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onPause();

    public void onRestart();

    public void onResume();

    public void onSaveInstanceState(Bundle outState);

    public void onStart();

    public void onStop();
}
