/*
 * Download plugin contract, type 6, matching SGConstants.PLUGIN_TYPE_DOWNLOAD.
 */
package com.zentavo.game.sdk;

public interface SGDownload extends SGPlugin {
    int PLUGIN_TYPE = 6;

    void download(final String url, boolean isGooleStoreUpgrade, boolean isShowRemind);
}
