package com.zentavo.game.sdk.verify;

import com.zentavo.mobile.API;

/**
 * 登录成功后交给游戏的登录凭证
 */
public class SGToken {

    private String uid;
    private String token;

    public SGToken(API.SessionReturn session) {
        uid = session.getUid();
        token = session.getToken();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
