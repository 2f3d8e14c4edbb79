package com.zentavo.game.sdk.verify;

import com.zentavo.mobile.API;

/**
 * 登录成功后交给游戏的登录凭证
 */
public class SGToken {

    private String uid;
    private String username;
    private String token;

    public SGToken(API.SessionReturn session) {
        uid = session.getUid();
        username = session.getUname();
        token = session.getToken();
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
