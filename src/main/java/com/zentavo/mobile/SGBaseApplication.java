package com.zentavo.mobile;

import android.app.Application;

/**
 * SDK 的 Application 基类；游戏的 Application 继承它（经由 com.zentavo.game.sdk.SGApplication）。
 */
public class SGBaseApplication extends Application {
}
