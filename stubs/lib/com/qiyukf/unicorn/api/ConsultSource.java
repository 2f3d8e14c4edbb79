/*
 * Stand-in for com.qiyukf.unicorn.api.ConsultSource (Qiyu customer-service SDK, a remote service
 * that no registry here serves). Where a chat was started from: page uri, page title and custom
 * text.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
