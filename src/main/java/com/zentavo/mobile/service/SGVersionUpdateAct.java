/*
 * Runs one download of an update package and mirrors its progress in a status-bar notification.
 * init stores the parameters, builds the notification layout and a main-looper Handler, and
 * registers callbacks on an SGUpdateHandler. It then asks SGCheckEnvironment to start the transfer
 * and returns the task id. Callbacks for that task id become Handler messages, with a status in
 * arg1 and a percentage in arg2, so every notification change runs on the main thread. When the
 * download finishes, the notification is reissued with a finished intent and the downloaded file
 * is passed to CommonFunctionUtils.install.
 */
package com.zentavo.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.log.SGLog;

import java.io.File;
import java.util.Date;

public class SGVersionUpdateAct {

	/**
	 * Status codes travel in Message.arg1 and are dispatched by the handler from createHandler;
	 * the stop and downloading codes are declared further down.
	 */
	private static final int STATUS_DOWNLOAD_FINISHED = 2;

	private String mUrl = null;
	private String mPath = null;
	private String mName;
	private long mSize;
	private Context mApplicationContext;
	private Handler mHandler;
	private NotificationManager mNotifyManager;
	private int mNotifyId;
	private RemoteViews mRemoteViews;
	private Notification mNotification = new Notification();
	private Service mService;
	private int mStartId;
	private SGUpdateHandler mUpdateHandler;
	private int mUpdateTaskId;
	private Intent mIntent;
	private long mReciveLength;
	private static final int STATUS_DOWNLOAD_STOP = -1;
	private static final int STATUS_DOWNLOADING = 1;

	/**
	 * Returns -1 (STATUS_DOWNLOAD_STOP) without setting any field when url is null or empty;
	 * otherwise returns the task id from startUpdate. The order matters: createHandler and init
	 * must run before startUpdate, because startUpdate passes mUpdateHandler to the transfer and
	 * posts through mHandler straight away.
	 */
	public int init(String url, String path, String name, int size,
			int notifyId, int startId, Service service) {
		if (TextUtils.isEmpty(url))
			return STATUS_DOWNLOAD_STOP;
		this.mUrl = url;
		this.mPath = path;
		this.mName = name;
		mSize = size;
		mApplicationContext = service.getApplicationContext();
		this.mNotifyId = notifyId;
		this.mStartId = startId;
		this.mService = service;
		this.mNotifyManager = (NotificationManager) mApplicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any notification already shown under this id before this download posts its own.
		mNotifyManager.cancel(notifyId);
		// mName is already set here, so the title can include it; the views are built only once.
		createRemoteViews(mApplicationContext);
		createHandler();
		init();
		return startUpdate();
	}

	/**
	 * Posts a 0% downloading message at once, so the notification appears before the first
	 * progress callback arrives.
	 */
	private int startUpdate() {
		mUpdateTaskId =SGCheckEnvironment.getInsatnce().startUpdate(this.mUrl,
				this.mPath, false, null, mUpdateHandler, mApplicationContext);
		SGLog.d("WdVersionUpdateAct", "startUpdate sessionId:"
				+ mUpdateTaskId);
		sendMessage(STATUS_DOWNLOADING, 0);
		return mUpdateTaskId;
	}

	/**
	 * Each callback reads mUpdateTaskId when it fires, not when it is registered, so the id
	 * assigned later in startUpdate is the one compared.
	 */
	private void init() {
		mUpdateHandler = new SGUpdateHandler();
		mUpdateHandler.setCallBackListener(new SGUpdateHandler.SuccesCallback() {
			public void callback(int sessionId, int transitionSize) {
				if (sessionId == mUpdateTaskId) {
					sendMessage(STATUS_DOWNLOAD_FINISHED, 100);
					stopUpdate();
				}
			}
		});
		mUpdateHandler
				.setCallBackListener(new SGUpdateHandler.HttpCreateConnectionCallback() {
					public void callback(int sessionId, int errorCode) {
						// A connection callback with error code 0 is ignored; only a non-zero code
						// cancels the notification.
						if (errorCode != 0 && sessionId == mUpdateTaskId) {
							sendMessage(STATUS_DOWNLOAD_STOP, 0);
						}
					}
				});
		mUpdateHandler.setCallBackListener(new SGUpdateHandler.ExceptionCallback() {
			public void callback(int sessionId, int errorCode, Exception e) {
				if (sessionId == mUpdateTaskId && errorCode != 0) {
					sendMessage(STATUS_DOWNLOAD_STOP, 0);
				}
			}
		});
		mUpdateHandler.setCallBackListener(new SGUpdateHandler.OnlyPercentCallback() {
			public void callback(int sessionId, int progress) {
				SGLog.d("OnlyPercentCallback: " + progress);
				if (sessionId == mUpdateTaskId) {
					sendMessage(STATUS_DOWNLOADING, progress);
				}
			}

		});
	}

	/**
	 * Any exception while clearing the connection is printed and swallowed.
	 */
	private void stopUpdate() {
		try {
			SGCheckEnvironment.getInsatnce().clearUrlConnection(mUpdateTaskId, mUpdateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the layout on the first call only and returns the cached views after that. The time
	 * label shows the time of day when the current time is today, and the date otherwise.
	 */
	private RemoteViews createRemoteViews(Context applicationContext) {
		if (mRemoteViews == null) {
			mRemoteViews = new RemoteViews(applicationContext.getPackageName(),
					SGR.layout.sg_version_update);
			mRemoteViews.setTextViewText(SGR.id.sg_title,
					CommonFunctionUtils.getAppName(applicationContext)
							+ applicationContext.getString(
									SGR.string.sg_version_update_loading, mName==null?"":mName));
			mRemoteViews.setViewVisibility(SGR.id.sg_progress_tip, View.GONE);
			mRemoteViews.setProgressBar(SGR.id.sg_version_update, 100, 0, false);
			// 加上更新时间
			long currentTime = System.currentTimeMillis();
			Date date = new Date(currentTime);
			String time;
			if (DateUtils.isToday(currentTime)) {
				time = DateFormat.getTimeFormat(applicationContext).format(date);
			} else {
				time = DateFormat.getDateFormat(applicationContext).format(date);
			}
			mRemoteViews.setTextViewText(SGR.id.sg_time, time);
		}
		return mRemoteViews;
	}

	/**
	 * Can be called from any thread, because the message is handled on the main looper.
	 */
	private void sendMessage(int state, int progress) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = state;
		msg.arg2 = progress;
		mHandler.sendMessage(msg);
	}
	/**
	 * The first call only prepares mIntent (finished flag false) and the notification fields;
	 * later calls refresh the progress tip. The PendingIntent uses mNotifyId as its request code
	 * with FLAG_UPDATE_CURRENT, so tapping during the download sends a broadcast to
	 * SGVersionUpdateNotify, which cancels it.
	 */
	private void updateProgress() {
		if (mIntent == null) {
			mIntent = new Intent(mApplicationContext, SGVersionUpdateNotify.class);
			mIntent.setAction(SGVersionUpdateNotify.NOTIFY_ACTION);
			mIntent.putExtra("nd2snsNotifyId", mNotifyId);
			mIntent.putExtra("nd2snsSessionid", mUpdateTaskId);
			mIntent.putExtra("nd2downfinishFlag", false);
			mIntent.putExtra("nd2startId", mStartId);
			mNotification.contentIntent = PendingIntent.getBroadcast(
					mApplicationContext, mNotifyId, mIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentView = mRemoteViews;
			mNotification.icon = SGR.drawable.sg_bbs_logo;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			SGLog.d("updateProgress else");
			updateProgressText(mApplicationContext);
		}
	}

	private void updateProgressText(Context applicationContext) {

		// An mSize of 0 means the total size is unknown, so a different format string is chosen.
		if (mSize == 0) {
			String.format(
					applicationContext
							.getString(SGR.string.sg_version_download_progress_2),
					SGUpdateTextHelp.formatSize(mReciveLength));
		} else {
			String.format(
					applicationContext
							.getString(SGR.string.sg_version_download_progress),
					SGUpdateTextHelp.formatSize(mReciveLength),
					SGUpdateTextHelp.formatSize(mSize));
		}
		// The tip starts hidden in createRemoteViews and is hidden again when the download
		// finishes.
		mRemoteViews.setViewVisibility(SGR.id.sg_progress_tip, View.VISIBLE);
		mRemoteViews.setTextViewText(
				SGR.id.sg_progress_tip, "正在下载");
	}

	private Handler createHandler() {
		mHandler = new Handler(Looper.getMainLooper()) {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == STATUS_DOWNLOADING) {
					// Estimates the received bytes from the percentage. For example, mSize
					// 2,000,000 at 40 gives 2,000,000 × 40 / 100 = 800,000. mSize is a long, so
					// the product does not overflow an int.
					mReciveLength = mSize * msg.arg2 / 100;
					createRemoteViews(mApplicationContext);
					mRemoteViews.setProgressBar(SGR.id.sg_version_update, 100,
							msg.arg2, false);
					updateProgress();
					// Looking up the connection again on every progress message makes a cleared
					// transfer drop its notification on the next update.
					if (SGCheckEnvironment.getInsatnce().getURLConnection(mUpdateTaskId) == null) {
						// 已经强制更新取消
						mNotifyManager.cancel(mNotifyId);
					} else {
						mNotifyManager.notify(mNotifyId, mNotification);
					}
				} else if (msg.arg1 == STATUS_DOWNLOAD_STOP) {
					// 连接错误
					mNotifyManager.cancel(mNotifyId);
				} else if (msg.arg1 == STATUS_DOWNLOAD_FINISHED) {

					// The progress notification is cancelled first, so the finished version is
					// posted fresh under the same id.
					mNotifyManager.cancel(mNotifyId);
					mRemoteViews.setTextViewText(
							SGR.id.sg_title,
							CommonFunctionUtils.getAppName(mApplicationContext)
									+ mApplicationContext.getString(
											SGR.string.sg_version_update_loaded,
											mName==null?"":mName));

					mRemoteViews.setProgressBar(SGR.id.sg_version_update,
							100, 100, false);
					mRemoteViews
							.setViewVisibility(SGR.id.sg_progress_tip,
									View.GONE);
					// Reuses the intent built during progress and overwrites its extras. The
					// finished flag is now true and the file path is added, so tapping opens the
					// installer through SGVersionUpdateNotify. FLAG_UPDATE_CURRENT replaces the
					// extras of the existing PendingIntent.
					mIntent.putExtra("nd2snsNotifyId", mNotifyId);
					mIntent.putExtra("nd2snsSessionid", mUpdateTaskId);
					mIntent.putExtra("nd2downfinishFlag", true);
					mIntent.putExtra("nd2startId", mStartId);
					mIntent.putExtra("nd2appFilePath",
							SGCheckEnvironment.getInsatnce().getFilePath(mUpdateTaskId));
					mNotification.contentIntent = PendingIntent
							.getBroadcast(mApplicationContext, mNotifyId,
									mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.icon = SGR.drawable.sg_bbs_logo;
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;

					mNotifyManager.notify(mNotifyId, mNotification);
					// 自动安装apk
					String path =SGCheckEnvironment.getInsatnce().getFilePath(
							mUpdateTaskId);
					// The install starts right away, in addition to the tap action set on the
					// notification.
					File file = new File(path);
					CommonFunctionUtils.install(file, mApplicationContext);
				}
			}
		};
		return mHandler;
	}
}
