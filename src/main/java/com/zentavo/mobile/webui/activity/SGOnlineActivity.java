package com.zentavo.mobile.webui.activity;

import android.app.Activity;

// SKELETON: filled in by the web-hosts work
public class SGOnlineActivity extends Activity {
}
