/*
 * Holds GetTokenData, a no-argument notification about the SDK token.
 */
package com.zentavo.game.sdk;

public class SGAddNewCallBack{
    //获取sdktoken
    public interface GetTokenData{
        void onGetTokenData();
    }
}
