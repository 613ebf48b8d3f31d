/*
 * Stand-in for the MSA OAID SDK (a device service): the ids a supporting device gives.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
