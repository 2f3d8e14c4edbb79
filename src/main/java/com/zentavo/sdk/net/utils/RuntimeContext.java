/*
 * Holds a process-wide debugger and debug flag in static fields and forwards log messages to that
 * debugger. Messages pass through only when debugging is on and a debugger is set; otherwise they
 * are dropped.
 */
package com.zentavo.sdk.net.utils;

public class RuntimeContext
{
	public static final String ZENTAVO_LOG_TAG = "ZentavoSDK";
	private static DebuggerAble g_debugger;
	private static boolean g_isDebug;

	public static void setDebugger(DebuggerAble debugger)
	{
		g_debugger = debugger;
	}

	public static DebuggerAble getDebugger()
	{
		return g_debugger;
	}

	public static void setDebug(boolean isDebug)
	{
		g_isDebug = isDebug;
	}

	public static void writeDebugMsg(String tag, String msg)
	{
		if ((g_isDebug) && (g_debugger != null))
			g_debugger.writeDebugMsg(tag, msg);
	}

	public static void writeInfoMsg(String tag, String msg)
	{
		if ((g_isDebug) && (g_debugger != null))
			g_debugger.writeInfoMsg(tag, msg);
	}
}
