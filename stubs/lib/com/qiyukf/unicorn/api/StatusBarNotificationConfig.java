/*
 * Stand-in for com.qiyukf.unicorn.api.StatusBarNotificationConfig (Qiyu customer-service SDK, a
 * remote service that no registry here serves). How chat messages are notified in the status bar;
 * the game SDK only uses the defaults, so it has no members here.
 */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
