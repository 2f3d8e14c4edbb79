/*
 * Numeric plugin kinds from 1 to 6; the PLUGIN_TYPE fields of the plugin interfaces repeat these
 * values.
 */
package com.zentavo.game.sdk;

public class SGConstants {
	public static final int PLUGIN_TYPE_USER = 1;
	public static final int PLUGIN_TYPE_PAY = 2;
	public static final int PLUGIN_TYPE_PUSH = 3;
	public static final int PLUGIN_TYPE_SHARE = 4;
	public static final int PLUGIN_TYPE_ANALYTICS = 5;
	public static final int PLUGIN_TYPE_DOWNLOAD = 6;
}
