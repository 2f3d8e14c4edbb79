/*
 * Null-safe blank test: three spaces give false, " a " gives true.
 */
package com.zentavo.sdk.net.utils;

public class StringHelper {

	/**
	 * 不为 null 且去掉首尾空白后不为空
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
