package com.zentavo.mobile.service;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 下载管理的封装
 */
public class SGCheckEnvironment {
	private static SGCheckEnvironment instance;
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
	 * 获取根据类型获取文件下载路径
	 */
	public String getFilePath(int type) {
		return manageNet.getFilePath(type);
	}

	public HttpURLConnection getURLConnection(int type) {
		return manageNet.getConnection(type);
	}

	/**
	 * 清空连接
	 */
	public void clearUrlConnection(int type, SGUpdateHandler handler) {
		manageNet.stopURLConnection(type, handler);
	}

	public int startUpdate(String url, String fileName, boolean fileOpenModel,
			HashMap<String, Object> hash, SGUpdateHandler handler, Context context) {
		return manageNet.startDownload(url, fileName, fileOpenModel, hash,
				handler,context);
	}
}
