/*
 * Stand-in for the UnionPay payment control (the UnionPay app / UPPay plugin, an outside billing
 * app): it takes the tn of an order the merchant's server got from UnionPay, lets the payer pay it
 * and answers "success", "fail" or "cancel" to the app that started it, on the main thread.
 * This plain stand-in shows nothing and takes no money: it answers "fail" (unpaid) for every tn,
 * except a tn that a test's own call marked paid with setPaid(tn).
 */
package com.unionpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UPPayControl {

    public interface ResultListener {
        /** "success", "fail" or "cancel" */
        void onResult(String payResult);
    }

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    /** Test-only: the payer has paid this tn in UnionPay. */
    public static void setPaid(String tn) {
        PAID.add(tn);
    }

    /** mode "00" is UnionPay's production environment, "01" its test environment. */
    public static void startPay(Activity activity, final String tn, String mode, final ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(PAID.contains(tn) ? "success" : "fail");
            }
        });
    }
}
