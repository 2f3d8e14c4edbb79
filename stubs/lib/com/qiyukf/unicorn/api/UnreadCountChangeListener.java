/*
 * Stand-in for com.qiyukf.unicorn.api.UnreadCountChangeListener (Qiyu customer-service SDK, a
 * remote service that no registry here serves). Told the number of unread chat messages.
 */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
