/*
 * Collects a response's header lines. add appends without merging, so a repeated name keeps one
 * entry per line, and iteration returns entries in insertion order.
 */
package com.zentavo.sdk.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HTTP 头：状态行加上按到达顺序保存的键值对（HeaderUtils 读写连接时使用）
 */
public class Header implements Iterable<HeaderEntry> {

	private String topLine;
	private List<HeaderEntry> entries = new ArrayList<HeaderEntry>();

	public void setTopLine(String topLine) {
		this.topLine = topLine;
	}

	public void add(String key, String value) {
		entries.add(new HeaderEntry(key, value));
	}

	public boolean isEmpty() {
		// Looks only at entries; a set topLine with no entries still counts as empty.
		return entries.isEmpty();
	}

	@Override
	public Iterator<HeaderEntry> iterator() {
		return entries.iterator();
	}
}
