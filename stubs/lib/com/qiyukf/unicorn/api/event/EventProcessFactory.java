/*
 * Stand-in for com.qiyukf.unicorn.api.event.EventProcessFactory (Qiyu customer-service SDK, a
 * remote service that no registry here serves). The app's hook for SDK events by type; it may
 * return a handler or null.
 */
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {

    UnicornEventBase eventOf(int eventType);
}
