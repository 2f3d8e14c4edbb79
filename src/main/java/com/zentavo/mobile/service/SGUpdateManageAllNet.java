/*
 * Runs file downloads as numbered sessions on the shared thread pool and reports every step to an
 * SGUpdateHandler as messages whose arg1 is the session number. startDownload registers the
 * session and its target path, then queues download(). download() records the live connection,
 * reports connection creation, response code and any redirect, writes the body to the file with
 * progress messages, and ends with SUCCES or EXCEPTION. stopURLConnection can be called from
 * another thread and disconnects a running session. The two maps and the counter are shared across
 * threads and are touched only under this object's lock.
 */
package com.zentavo.mobile.service;

import android.content.Context;
import android.net.Uri;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ZentaVoThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载引擎：每个下载是一个会话（从 1 起编号），在线程池里下载，进度和结果以消息发给 SGUpdateHandler，
 * 消息的 arg1 是会话号。连接只在下载进行中保留；文件路径一直保留，下载结束、连接清掉之后也能取到。
 */
public class SGUpdateManageAllNet {

	/**
	 * Pre-incremented in startDownload, so the first session is 1 and 0 is never handed out.
	 */
	private int mLastSession = 0;
	/**
	 * Holds a connection only while its download is running, so stopURLConnection can find it and
	 * disconnect it from another thread.
	 */
	private final HashMap<Integer, HttpURLConnection> mConnections = new HashMap<Integer, HttpURLConnection>();
	/**
	 * Entries here are never removed, so getFilePath keeps working after a session succeeds, fails
	 * or is stopped.
	 */
	private final HashMap<Integer, String> mFilePaths = new HashMap<Integer, String>();

	public synchronized String getFilePath(int session) {
		return mFilePaths.get(session);
	}

	public synchronized HttpURLConnection getConnection(int session) {
		return mConnections.get(session);
	}

	/**
	 * 断开会话的连接（下载线程随之出错结束），handler 不为空时发清除消息
	 */
	public void stopURLConnection(int session, SGUpdateHandler handler) {
		HttpURLConnection connection;
		// Only the map removal is locked. disconnect runs outside the lock, so other synchronized
		// calls do not wait on network teardown.
		synchronized (this) {
			connection = mConnections.remove(session);
		}
		if (connection != null) {
			connection.disconnect();
		}
		if (handler != null) {
			// CLEAR_CONNECT is sent even when no live connection was found, for example when the
			// session had already finished.
			handler.obtainMessage(SGUpdateHandler.CLEAR_CONNECT, session, 0).sendToTarget();
		}
	}

	/**
	 * 开始下载，返回会话号
	 *
	 * @param path           目标文件，或者以 / 结尾的目录（文件名取 url 的最后一段）
	 * @param fileOpenModel  true 时接在已有文件后面写
	 * @param hash           调用方都传 null，不使用
	 */
	public int startDownload(final String url, String path, final boolean fileOpenModel, HashMap<String, Object> hash,
			final SGUpdateHandler handler, final Context context) {
		final File file = path.endsWith("/") ? new File(path, Uri.parse(url).getLastPathSegment()) : new File(path);
		final int session;
		synchronized (this) {
			// The number and path are registered before the task is queued, so a caller can look
			// up the path as soon as it has the session.
			session = ++mLastSession;
			mFilePaths.put(session, file.getPath());
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				download(session, url, file, fileOpenModel, handler, context);
			}
		});
		return session;
	}

	private void download(int session, String url, File file, boolean append, SGUpdateHandler handler, Context context) {
		HttpURLConnection connection = null;
		try {
			connection = SGBaseNet.createConnection(context, new URL(url));
			if (connection == null) {
				// arg2 -1 reports that no connection could be created, and the method returns
				// before anything is recorded. The message below uses arg2 0 for success.
				handler.obtainMessage(SGUpdateHandler.HTTP_CREATE_CONNECTION, session, -1).sendToTarget();
				return;
			}
			synchronized (this) {
				mConnections.put(session, connection);
			}
			handler.obtainMessage(SGUpdateHandler.HTTP_CREATE_CONNECTION, session, 0).sendToTarget();
			int responseCode = connection.getResponseCode();
			handler.obtainMessage(SGUpdateHandler.HTTP_RESPONSE_CODE, session, responseCode).sendToTarget();
			// HttpURLConnection follows same-protocol redirects by default, after which getURL
			// returns the final address. That address is sent as msg.obj.
			if (!connection.getURL().toString().equals(url)) {
				handler.obtainMessage(SGUpdateHandler.HTTP_REDIRECT, session, 0, connection.getURL().toString()).sendToTarget();
			}
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// Any code other than 200 becomes an IOException and takes the EXCEPTION path.
				// This includes 206 and other 2xx codes.
				throw new IOException("HTTP " + responseCode + " for " + url);
			}
			// The value is -1 when the length is unknown. The total > 0 test below then suppresses
			// all progress messages.
			long total = connection.getContentLength();
			long done = 0;
			int percent = -1;
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			// In append mode bytes are added after the existing file content; otherwise the file
			// is truncated first.
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					done += n;
					// Messages go out only when the whole-number percent changes. Example: with a
					// total of 20000 bytes, 8192-byte reads give 40, 81 and then 100, so three
					// pairs of messages are sent.
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						handler.obtainMessage(SGUpdateHandler.ONLY_PERCENT, session, percent).sendToTarget();
						handler.obtainMessage(SGUpdateHandler.DOWNLOAD_PERCENT, session, 0, new Long[]{total, done}).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// The connection is dropped from the map before SUCCES is sent, so a later stop for
			// this session finds nothing to disconnect.
			synchronized (this) {
				mConnections.remove(session);
			}
			// arg2 is the number of bytes written in this run. When appending, that is not the
			// full file size.
			handler.obtainMessage(SGUpdateHandler.SUCCES, session, (int) done).sendToTarget();
		} catch (Exception e) {
			SGLog.e("download " + url + " failed: " + e);
			synchronized (this) {
				mConnections.remove(session);
			}
			// The exception object travels as msg.obj, and arg2 is -1.
			handler.obtainMessage(SGUpdateHandler.EXCEPTION, session, -1, e).sendToTarget();
		} finally {
			// Runs on every exit that got a connection, whether the download succeeded or threw.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
