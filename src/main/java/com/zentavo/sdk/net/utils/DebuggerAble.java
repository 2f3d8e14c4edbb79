/*
 * Receiver for tagged debug and info log messages.
 */
package com.zentavo.sdk.net.utils;

public abstract interface DebuggerAble
{
  public abstract void writeDebugMsg(String tag, String msg);

  public abstract void writeInfoMsg(String tag, String msg);
}
