/*
 * Stand-in for com.qiyukf.unicorn.api.YSFUserInfo (Qiyu customer-service SDK, a remote service that
 * no registry here serves). The user the chat is for; data is a JSON array text of user fields.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String authToken;
    public String data;
}
