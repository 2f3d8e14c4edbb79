/*
 * Lazily creates one shared instance that hands an order's tn and mode to UPPayControl.startPay,
 * using the main activity from SGConnectSDK. The reported string result is mapped onto the
 * SDKCallback: exactly "success" calls success(), and anything else, including null, calls
 * failed(). setSdkCallback has to be called before doStartUnionPayPlugin, because the callback is
 * captured when the payment starts.
 */
package com.zentavo.mobile.uppay;

import com.unionpay.UPPayControl;
import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.mobile.log.SGLog;

/**
 * 银联支付：把订单的 tn 交给银联支付控件，控件的结果在主线程交回 SDKCallback。
 */
public class UPPaySDK {

    private static UPPaySDK instance;

    private SDKCallback sdkCallback;

    public static UPPaySDK getInstance() {
        if (instance == null) {
            instance = new UPPaySDK();
        }
        return instance;
    }

    public UPPaySDK setSdkCallback(SDKCallback callback) {
        sdkCallback = callback;
        return this;
    }

    /**
     * @param tn   银联订单号（chooseWay 返回的 data.tn）
     * @param mode "00" 正式环境
     */
    public void doStartUnionPayPlugin(String tn, String mode) {
        // Copying the field into a final local lets the listener keep the callback that was set
        // when payment began, even if setSdkCallback is called again before the result arrives.
        final SDKCallback callback = sdkCallback;
        UPPayControl.startPay(SGConnectSDK.getInstance().getMainActivity(), tn, mode, new UPPayControl.ResultListener() {
            @Override
            public void onResult(String payResult) {
                SGLog.i("uppay pay_result: " + payResult);
                if ("success".equals(payResult)) {
                    callback.success();
                } else {
                    callback.failed();
                }
            }
        });
    }

    public interface SDKCallback {
        void failed();

        void success();
    }
}
