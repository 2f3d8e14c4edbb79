package com.zentavo.game.sdk;

/**
 * Push plugin; its type is 3, matching SGConstants.PLUGIN_TYPE_PUSH, and it covers aliases, tags
 * and notifications.
 */
public interface SGPush extends SGPlugin {
    int PLUGIN_TYPE = 3;

    void startPush();
    void stopPush();
    void addAlias(String paramString);
    void removeAlias(String paramString);
    void addTags(String... paramVarArgs);
    void removeTags(String... paramVarArgs);
    void scheduleNotification(String paramString);
}
