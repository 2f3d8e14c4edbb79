/*
 * A started service that launches update downloads. onStart reads the url, path, name, size and
 * notifyId extras and initialises SGControlCenter. It then cancels any earlier download recorded
 * for the same notifyId. Next it posts a message to a main-looper handler, which creates an
 * SGVersionUpdateAct and stores the returned task id in mMap under the notifyId.
 */
package com.zentavo.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.base.SGAppInfo;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;

import java.util.HashMap;

public class SGVersionUpdateService extends Service {
	
	private Handler mHandler;
	
	static final Object object = new Object();
	
	/**
	 * Maps notifyId to the download task id, or to -1 when init rejected an empty url. It is
	 * written by the handler, read in cancelPreDown and pruned by SGVersionUpdateNotify.
	 */
	public static HashMap<Integer, Integer> mMap = new HashMap<Integer, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			Log.e("WdVersionUpdateAct", "start");
			String url = intent.getStringExtra("url");
			String sdCardPath = intent.getStringExtra("sdCardPath");
			String name = intent.getStringExtra("name");
			int size = intent.getIntExtra("size", 0);
			// Defaults to -1 when the extra is absent.
			int notifyId = intent.getIntExtra("notifyId", -1);
			
			SGAppInfo appInfo = new SGAppInfo();
			appInfo.setCtx(this);
			appInfo.setAppId(SGBaseInfo.gAppId);
			appInfo.setAppKey(SGBaseInfo.gAppKey);
			SGControlCenter.getInstance().inital(appInfo, true);
			
			cancelPreDown(this, notifyId);
			startUpdate(url, sdCardPath, name, size, notifyId, startId,
					SGVersionUpdateService.this);
		} catch (Exception e) {
			Log.e("WdVersionUpdateAct", e.toString());
			stopSelf();
		}
	}
	
	private void cancelPreDown(Context context, int notifyId) {
		SGLog.i(String.valueOf(notifyId));
		// Clears the earlier connection only when an entry exists for this notifyId and is not 0.
		if (mMap != null && !mMap.isEmpty()
				&& mMap.get(notifyId) != null && mMap.get(notifyId) != 0) {
			SGCheckEnvironment.getInsatnce().clearUrlConnection(mMap.get(notifyId)
					.intValue(), null);
		}
	}

	private void startUpdate(String url, String path, String name, int size,
			int notifyId, int startId, Context applicationContext) {
		initHandler(url, path, name, size, notifyId, startId, applicationContext);
		Message msg = mHandler.obtainMessage();
		mHandler.sendMessage(msg);
	}

	/**
	 * The parameters are captured as finals. Each start replaces mHandler, so every message
	 * creates exactly one SGVersionUpdateAct.
	 */
	private void initHandler(final String url, final String path,
			final String name, final int size, final int notifyId, final int startId,
			final Context applicationContext) {
		mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				int result = new SGVersionUpdateAct().init(url, path, name, size,
						notifyId, startId, SGVersionUpdateService.this);
				
				mMap.put(notifyId, result);
			}
		};
	}
	
	/**
	 * stopSelfResult stops the service only when startId is the most recent start. Calls are
	 * serialised on the shared lock, and exceptions are printed and swallowed.
	 */
	public static void stop(Service service, int startId) {
		synchronized (object) {
			try {
				service.stopSelfResult(startId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
