package com.zentavo.mobile.lklwebview;

import android.app.Activity;

// SKELETON: filled in by the pay work
public class LklWebViewActivity extends Activity {
}
