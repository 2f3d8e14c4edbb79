/*
 * Reads values from the application's manifest meta-data. Falls back to 0, null or the caller's
 * default when the package lookup fails or the key is absent.
 */
package com.zentavo.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单 application 下的 meta-data
 */
public class SGHttpUtils {

	/**
	 * Returns null when the lookup fails, and the meta-data itself can also be null. Each of the
	 * three getters checks for null before reading.
	 */
	private static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 没有这一项时返回 0
	 */
	public static int getIntFromMateData(Context context, String key) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? 0 : metaData.getInt(key);
	}

	/**
	 * 没有这一项时返回 null；纯数字的值（清单里会存成数字）也按文本返回
	 */
	public static String getStringFromMateData(Context context, String key) {
		Bundle metaData = getMetaData(context);
		// get() is used instead of getString() so that a value stored as a number still comes back
		// as text.
		if (metaData == null || metaData.get(key) == null) {
			return null;
		}
		return String.valueOf(metaData.get(key));
	}

	public static boolean getBooleanFromMateData(Context context, String key, boolean defValue) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? defValue : metaData.getBoolean(key, defValue);
	}
}
