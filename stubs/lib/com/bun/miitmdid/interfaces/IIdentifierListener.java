/*
 * Stand-in for com.bun.miitmdid.interfaces.IIdentifierListener (MSA device-identifier SDK, a device
 * service that no registry here serves). Answered once by MdidSdkHelper.InitSdk.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
