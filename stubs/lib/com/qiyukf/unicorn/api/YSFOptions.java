/*
 * Stand-in for com.qiyukf.unicorn.api.YSFOptions (Qiyu customer-service SDK, a remote service that
 * no registry here serves). Options handed to Unicorn.init.
 */
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {

    public SDKEvents sdkEvents;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
