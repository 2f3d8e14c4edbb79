/*
 * Turns JSON text into typed objects by reflection. toObject branches on the raw class of the
 * target type: scalars are converted, and Lists are rebuilt element by element using the declared
 * type argument. Any other class is built through its no-arg constructor, and each non-static
 * field is filled from the key of the same name. rawClass maps any type that is neither a class
 * nor parameterized to Object, so such values are kept as parsed.
 */
package com.zentavo.sdk.net.utils.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtility {

	/**
	 * 把服务器返回的 JSON 文本转成 type 描述的对象：按字段名（即 JSON 的 key）填值，
	 * 嵌套的 bean 和 List&lt;T&gt; 字段同样处理；Object 类型的字段保留原始的 JSONObject/JSONArray/值。
	 */
	public static Object createStrongObjectFromJSON(Type type, String json) throws Exception {
		// nextValue reads only the first JSON value; a top-level null returns null.
		return toObject(type, new JSONTokener(json).nextValue());
	}

	private static Object toObject(Type type, Object value) throws Exception {
		if (value == JSONObject.NULL) {
			return null;
		}
		Class<?> clazz = rawClass(type);
		// A String value for a String field, or any value for an Object field, is returned
		// unchanged; primitive classes never match and use the conversions below.
		if (clazz.isInstance(value)) {
			return value;
		}
		if (clazz == String.class) {
			return value.toString();
		}
		if (clazz == int.class || clazz == Integer.class) {
			// Numbers are truncated and strings are parsed, e.g. 12.9 gives 12, "7" gives 7, and
			// "7.5" throws NumberFormatException.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
		}
		if (clazz == long.class || clazz == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
		}
		if (clazz == double.class || clazz == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
		}
		if (clazz == boolean.class || clazz == Boolean.class) {
			// Only the text true, in any case, yields true, so a JSON 1 becomes false.
			return Boolean.parseBoolean(value.toString());
		}
		if (List.class.isAssignableFrom(clazz)) {
			JSONArray array = (JSONArray) value;
			// A raw List with no type argument keeps its elements as parsed.
			Type itemType = Object.class;
			if (type instanceof ParameterizedType) {
				itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toObject(itemType, array.get(i)));
			}
			return list;
		}
		JSONObject jsonObject = (JSONObject) value;
		// A class without a no-arg constructor throws NoSuchMethodException here; setAccessible
		// below lets a private one be used.
		Constructor<?> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object bean = constructor.newInstance();
		// Walking up to Object fills inherited fields too, e.g. a subclass of RedPackWalletItem
		// also gets describe, create_time, money and status_txt.
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// 缺少或为 null 的 key 保持字段默认值
				if (Modifier.isStatic(field.getModifiers()) || jsonObject.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(bean, toObject(field.getGenericType(), jsonObject.get(field.getName())));
			}
		}
		return bean;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		return Object.class;
	}
}
