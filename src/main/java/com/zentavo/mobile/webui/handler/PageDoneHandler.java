/*
 * Callback that OSWebView invokes with a URL when that page finishes loading; any exception it
 * throws is caught and printed.
 */
package com.zentavo.mobile.webui.handler;

public interface PageDoneHandler {
    void handle(String url) throws Exception;
}
