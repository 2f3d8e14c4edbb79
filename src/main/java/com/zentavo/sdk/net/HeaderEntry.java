/*
 * Name and value are fixed at construction; only getters follow, so an entry never changes
 * afterward.
 */
package com.zentavo.sdk.net;

/**
 * Header 里的一项：名称和值
 */
public class HeaderEntry {

	private String key;
	private String value;

	public HeaderEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
