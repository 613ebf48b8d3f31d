/*
 * Stand-in for the MSA OAID SDK (a device service): the answer of InitSdk.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
