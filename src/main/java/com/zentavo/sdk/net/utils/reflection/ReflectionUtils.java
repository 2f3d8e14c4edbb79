/*
 * Hands back the class it is given, unchanged, as the target type for JsonUtility.
 */
package com.zentavo.sdk.net.utils.reflection;

import java.lang.reflect.Type;

public class ReflectionUtils {

	/**
	 * 给 JsonUtility 用的目标类型
	 */
	public static Type discoverType(Class<?> clazz) {
		return clazz;
	}
}
