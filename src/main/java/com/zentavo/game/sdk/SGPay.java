/*
 * Payment plugin contract, type 2, matching SGConstants.PLUGIN_TYPE_PAY.
 */
package com.zentavo.game.sdk;

public interface SGPay extends SGPlugin {
    int PLUGIN_TYPE= 2;

    void pay(final SGPayParams params);
}
