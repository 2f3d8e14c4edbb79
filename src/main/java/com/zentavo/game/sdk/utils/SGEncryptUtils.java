/*
 * Hashes a string with the shared MD5 helper, for request signing.
 */
package com.zentavo.game.sdk.utils;

import com.zentavo.sdk.net.utils.MD5;

public class SGEncryptUtils {

	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制（请求签名用）
	 */
	public static String md5(String str) {
		return MD5.getMD5String(str);
	}
}
