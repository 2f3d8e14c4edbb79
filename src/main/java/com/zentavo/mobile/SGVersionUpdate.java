/*
 * Checks the server for a newer app version and drives the update flow. checkUpdate runs the
 * request on a pool thread and posts a result code to mHandler. The handler either shows an update
 * dialog or maps the code to an SGReturnCode for the listener. The dialog buttons send their
 * choice back through the same handler, and one update type starts SGVersionUpdateService to
 * download the package.
 */
package com.zentavo.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGReturnCode;
import com.zentavo.mobile.service.SGVersionUpdateService;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * 版本更新
 */
public class SGVersionUpdate {

	private final Activity mActivity;
	private final ZentaVoCallBackListener.OnCallbackListener mListener;
	private final Handler mHandler;

	public SGVersionUpdate(Activity context, ZentaVoCallBackListener.OnCallbackListener listener) {

		// Handler(Callback) binds to the Looper of the constructing thread, so this object must be
		// built on a thread that has one; messages and dialogs then run there.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 1 means "do not notify"; it stays unchanged for UPDATE_HAVE_NEW_VERSION and for
				// unknown codes.
				int result = 1;
				switch (msg.what) {
				case NetReturnCode.UPDATE_NO_NEW_VERSION:
					result = SGReturnCode.SG_UPDATESTATUS_CANCEL_UPDATE;
					break;
				case NetReturnCode.UPDATE_ACTION_ROGUE:
				case NetReturnCode.UPDATE_ACTION_GENTLE:
					result = SGReturnCode.SG_UPDATESTATUS_RECOMMEND_LOADING;
					break;
				case NetReturnCode.UPDATE_ACTION_FORCES:
					result = SGReturnCode.SG_UPDATESTATUS_FORCES_LOADING;
					break;
				case NetReturnCode.UPDATE_CANCEL_UPDATE:
					result = SGReturnCode.SG_UPDATESTATUS_CANCEL_UPDATE;
					break;
				case NetReturnCode.UPDATE_CHECK_FAIL:
					result = SGReturnCode.SG_UPDATESTATUS_CHECK_FAILURE;
					break;
				case NetReturnCode.UPDATE_HAVE_NEW_VERSION:
					showUpdate(mActivity, msg.obj);
					break;
				default:
					break;
				}
				if (mListener != null && result != 1) {
					mListener.sendEmptyMessage(result);
				}

				// Runs after the listener has been notified, so the listener receives
				// FORCES_LOADING before CommonFunctionUtils.exitApp is called.
				if (result == SGReturnCode.SG_UPDATESTATUS_FORCES_LOADING) {
					CommonFunctionUtils.exitApp(mActivity);
				}
				return false;
			}

		});

		mActivity = context;
		mListener = listener;
	}

	public void checkUpdate(final Activity activity) {
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				SystemService systemService = new SystemService();
				String versionName = CommonFunctionUtils.getVersion(activity);
				try {
					String result = systemService.checkAppUpdate(activity, versionName);
					JSONObject json = new JSONObject(result);
					// code 0 with data.state 0 means an update exists, and the whole JSON goes on
					// to showUpdate. code 0 with any other state means no update. A non-zero code,
					// a missing field or a parse error reports UPDATE_CHECK_FAIL.
					if (json.getInt("code") == 0) {
						JSONObject data = json.getJSONObject("data");
						if (data.getInt("state") == 0) {
							sendMsg(NetReturnCode.UPDATE_HAVE_NEW_VERSION, json);
						} else {
							sendMsg(NetReturnCode.UPDATE_NO_NEW_VERSION, "");
						}
					} else {
						sendMsg(NetReturnCode.UPDATE_CHECK_FAIL, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(NetReturnCode.UPDATE_CHECK_FAIL, "");
				}
			}
		});
	}

	private void sendMsg(int code, Object o) {
		Message msg = new Message();
		msg.what = code;
		msg.obj = o;
		// The message is handled on the handler's Looper thread, which is how the pool thread's
		// result reaches the dialog code.
		mHandler.sendMessage(msg);
	}

	public static void _91StartUpdate(String url, String name, String postfix, int type, Context context) {
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		String reString = Environment.getExternalStorageDirectory().getPath();
		// Falls back to /sdcard when the storage path is empty; downloads go to its
		// ZENTAVOPlatform/DownLoad folder.
		String sdCardPath = TextUtils.isEmpty(reString) ? "/sdcard" : reString;
		sdCardPath += "/ZENTAVOPlatform/DownLoad/";

		final int pid = android.os.Process.myPid();

		Intent intent = new Intent(context, SGVersionUpdateService.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		intent.putExtra("size", type);
		// The process id serves as the notification id, and type is sent under the "size" key.
		intent.putExtra("notifyId", pid);
		String apkPath = sdCardPath + name + "_" + postfix + ".apk";
		// The full file path is sent only when name is non-empty and resolves inside the download
		// folder; otherwise only the folder is sent. For example, name game with postfix 2 gives
		// .../DownLoad/game_2.apk, while the name ../x resolves outside and falls back to the
		// folder.
		if (TextUtils.isEmpty(name) || !isInsideFolder(sdCardPath, apkPath))
			intent.putExtra("sdCardPath", sdCardPath);
		else
			intent.putExtra("sdCardPath", apkPath);

		context.startService(intent);
	}

	private static boolean isInsideFolder(String folder, String path) {
		try {
			// The separator is appended so a sibling such as DownLoadX does not count as inside;
			// an IOException counts as outside.
			String base = new File(folder).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void showUpdate(final Context context, Object obj) {
		try {
			JSONObject json = (JSONObject) obj;
			final JSONObject data = json.getJSONObject("data");
			String message = data.getString("message");
			final String url = data.getString("url");
			int type = data.getInt("type");
			final String name = data.getString("game_name");
			final String postfix = data.getString("game_version");

			// type uses NetReturnCode values. GENTLE opens url in a viewer, and Cancel reports
			// UPDATE_CANCEL_UPDATE. FORCES has only an open button, which also reports
			// UPDATE_ACTION_FORCES so the handler exits the app. ROGUE downloads through
			// _91StartUpdate, and any other type reports a cancel.
			if (type == NetReturnCode.UPDATE_ACTION_GENTLE) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(SGR.string.sg_update_tip);
				builder.setMessage(message);
				builder.setPositiveButton(SGR.string.sg_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						context.startActivity(intent);
					}
				});
				builder.setNegativeButton(SGR.string.sg_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendMsg(NetReturnCode.UPDATE_CANCEL_UPDATE, null);
					}
				});
				AlertDialog alertDialog = builder.show();
				// Touches outside do not close the dialog; closing it any other way sends no
				// message.
				alertDialog.setCanceledOnTouchOutside(false);
			} else if (type == NetReturnCode.UPDATE_ACTION_FORCES) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(SGR.string.sg_important_update);
				builder.setMessage(message);
				builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						context.startActivity(intent);
						sendMsg(NetReturnCode.UPDATE_ACTION_FORCES, null);
					}
				});
				AlertDialog alertDialog = builder.show();
				alertDialog.setCanceledOnTouchOutside(false);
			} else if (type == NetReturnCode.UPDATE_ACTION_ROGUE) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(SGR.string.sg_update_tip);
				builder.setMessage(message);
				builder.setPositiveButton(SGR.string.sg_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ToastUtils.toastShow(mActivity, "开始下载...");
						// Reported before the download starts; the handler maps it to
						// SG_UPDATESTATUS_RECOMMEND_LOADING.
						sendMsg(NetReturnCode.UPDATE_ACTION_ROGUE, null);
						_91StartUpdate(url, name, postfix, 0, context);
					}
				});
				builder.setNegativeButton(SGR.string.sg_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendMsg(NetReturnCode.UPDATE_CANCEL_UPDATE, null);
					}
				});
				AlertDialog alertDialog = builder.show();
				alertDialog.setCanceledOnTouchOutside(false);
			} else {
				sendMsg(NetReturnCode.UPDATE_CANCEL_UPDATE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
