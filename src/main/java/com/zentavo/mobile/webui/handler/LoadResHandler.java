/*
 * Contract for serving a resource URL's content; OSWebView falls back to default loading when it
 * returns null.
 */
package com.zentavo.mobile.webui.handler;

import com.zentavo.mobile.webui.response.ResResponse;

public interface LoadResHandler {
    ResResponse handle(String resUrl) throws Exception;
}
