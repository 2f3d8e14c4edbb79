/*
 * The login credential handed to the game when a login succeeds.
 */
package com.zentavo.game.sdk.verify;

import com.zentavo.mobile.API;

/**
 * 登录成功后交给游戏的登录凭证
 */
public class SGToken {

    public SGToken(API.SessionReturn session) {
    }
}
