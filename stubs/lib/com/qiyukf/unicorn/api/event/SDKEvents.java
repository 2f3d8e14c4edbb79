/*
 * Stand-in for com.qiyukf.unicorn.api.event.SDKEvents (Qiyu customer-service SDK, a remote service
 * that no registry here serves). Holds the app's event factory (YSFOptions.sdkEvents).
 */
package com.qiyukf.unicorn.api.event;

public class SDKEvents {

    public EventProcessFactory eventProcessFactory;
}
