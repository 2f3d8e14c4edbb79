/*
 * Contract for claiming a navigation URL; returning true tells OSWebView the URL was handled and
 * must not load.
 */
package com.zentavo.mobile.webui.handler;

public interface OpenUrlHandler {
    boolean handle(String url) throws Exception;
}
