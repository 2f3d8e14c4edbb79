/*
 * Stand-in for com.bun.miitmdid.interfaces.IdSupplier (MSA device-identifier SDK, a device service
 * that no registry here serves). The ids MdidSdkHelper.InitSdk hands back; only the getters
 * SGDeviceUtil calls.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
