/*
 * Handles the broadcast sent when an update notification is tapped. For a non-zero notifyId it
 * clears that session's connection and cancels the notification. If the download had finished with
 * a non-blank file path, it opens the package installer. It then removes the notifyId from
 * SGVersionUpdateService.mMap.
 */
package com.zentavo.mobile.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zentavo.mobile.log.SGLog;

import java.io.File;

public class SGVersionUpdateNotify extends BroadcastReceiver {
	private Context mContext;
	public static final String NOTIFY_ACTION = "android.intent.sg.sns.commplatform.versionupdate.notify";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context.getApplicationContext();
		String intentAction = intent.getAction();
		if (intentAction.equals(NOTIFY_ACTION)) {
			NotificationManager mNotifyManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			SGLog.i("WdVersionUpdateNotify receive");
			int notifyId = 0;
			int sessionId = 0;
			boolean downloadFinished = false;
			String apkFile = null;
			try {
				notifyId = intent.getIntExtra("nd2snsNotifyId", 0);
				sessionId = intent.getIntExtra("nd2snsSessionid", 0);
				downloadFinished = intent.getBooleanExtra("nd2downfinishFlag", false);
				apkFile = intent.getStringExtra("nd2appFilePath");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SGLog.i(notifyId + "|" + sessionId + "|" + downloadFinished + "|"
					+ apkFile);

			// A notifyId of 0 is the default for a missing extra, so nothing is done.
			if (notifyId != 0) {
				SGCheckEnvironment.getInsatnce().clearUrlConnection(sessionId, null);
				mNotifyManager.cancel(notifyId);
				// Intents sent during the download carry a false finished flag, so tapping then
				// only cancels.
				if (downloadFinished && apkFile != null && !apkFile.trim().equals("")) {
					Uri uri = Uri.fromFile(new File(apkFile));
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed because the activity is started from a receiver context,
					// not an activity.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					mContext.startActivity(installIntent);
				}
				if(SGVersionUpdateService.mMap.containsKey(notifyId)){
					SGVersionUpdateService.mMap.remove(notifyId);
				}
				System.gc();
			}
		}
	}

}
