/*
 * Implements DebuggerAble by printing "title:msg" to standard output for both debug and info
 * messages.
 */
package com.zentavo.sdk.net.utils;

public class CommonWriteDebugger implements DebuggerAble {

	@Override
	public void writeDebugMsg(String title, String msg) {
		System.out.println(title + ":" + msg);
	}

	@Override
	public void writeInfoMsg(String title, String msg) {
		System.out.println(title + ":" + msg);
	}

}
