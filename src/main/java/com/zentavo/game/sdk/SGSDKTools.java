/*
 * Puts a string on the system clipboard as plain text labeled "text", through the context's
 * clipboard service.
 */
package com.zentavo.game.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SGSDKTools {

    /**
     * 把文本放进系统剪贴板
     */
    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
