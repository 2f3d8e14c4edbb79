/*
 * Push plugin contract, type 3, matching SGConstants.PLUGIN_TYPE_PUSH: start and stop, aliases,
 * tags and scheduled notifications.
 */
package com.zentavo.game.sdk;

public interface SGPush extends SGPlugin {
    int PLUGIN_TYPE = 3;

    void startPush();
    void stopPush();
    void addAlias(String alias);
    void removeAlias(String alias);
    void addTags(String... tags);
    void removeTags(String... tags);
    void scheduleNotification(String paramString);
}
