/*
 * Claims URLs that should open another app instead of loading in the web view. tel: URLs open the
 * dialer, and URLs with one fixed http prefix become a custom-scheme chat URL. handle tries the
 * checks in order and returns true as soon as one starts an activity.
 */
package com.zentavo.mobile.webui.wk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class BasicPlugin {
    static boolean handle(Context context, String url) throws Exception
    {
        if(handleTel(context, url))
        {
            return true;
        }
        if(handleQQ(context, url))
        {
            return true;
        }

        return false;
    }

    private static boolean handleTel(Context context, String url) throws Exception {
        if(url.startsWith("tel:"))
        {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }

        return false;
    }

    private static boolean handleQQ(Context context, String url) throws Exception
    {
        if(url.startsWith("http://wpa.qq.com/msgrd"))
        {
            Uri uri = Uri.parse(url);
            // If the URL has no uin parameter, getQueryParameter returns null and %s formats it as
            // "null".
            String chatUrl = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", uri.getQueryParameter("uin"));
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl)));

            return true;
        }

        return false;
    }
}
