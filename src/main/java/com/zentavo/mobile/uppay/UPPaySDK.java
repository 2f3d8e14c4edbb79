package com.zentavo.mobile.uppay;

// SKELETON: filled in by the pay work
public class UPPaySDK {

    private static UPPaySDK instance;

    public static UPPaySDK getInstance() {
        if (instance == null) {
            instance = new UPPaySDK();
        }
        return instance;
    }

    public UPPaySDK setSdkCallback(SDKCallback callback) {
        return this;
    }

    public void doStartUnionPayPlugin(String tn, String mode) {
    }

    public interface SDKCallback {
        void failed();

        void success();
    }
}
