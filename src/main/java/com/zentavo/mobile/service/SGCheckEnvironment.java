/*
 * A lazily created singleton that forwards download operations to one SGUpdateManageAllNet.
 * Downloads are identified by the int session number that startUpdate returns, and that number is
 * passed back to the other methods.
 */
package com.zentavo.mobile.service;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 下载管理的封装
 */
public class SGCheckEnvironment {
	private static SGCheckEnvironment instance;
	/**
	 * Static, but assigned only in the private constructor, so it exists only after the first
	 * getInsatnce call.
	 */
	private static SGUpdateManageAllNet manageNet;

	public static SGCheckEnvironment getInsatnce() {
		if (instance == null) {
			instance = new SGCheckEnvironment();
		}
		return instance;
	}

	private SGCheckEnvironment() {
		manageNet = new SGUpdateManageAllNet();
	}

	/**
	 * 根据会话号获取文件下载路径
	 */
	public String getFilePath(int session) {
		return manageNet.getFilePath(session);
	}

	public HttpURLConnection getURLConnection(int session) {
		return manageNet.getConnection(session);
	}

	/**
	 * 清空连接
	 */
	public void clearUrlConnection(int session, SGUpdateHandler handler) {
		manageNet.stopURLConnection(session, handler);
	}

	/**
	 * The returned session number is the key for getFilePath, getURLConnection and
	 * clearUrlConnection.
	 */
	public int startUpdate(String url, String path, boolean fileOpenModel,
			HashMap<String, Object> hash, SGUpdateHandler handler, Context context) {
		return manageNet.startDownload(url, path, fileOpenModel, hash,
				handler,context);
	}
}
