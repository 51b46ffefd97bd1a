// Stand-in for the MSA OAID SDK's identifier supplier (device identifiers, not rebuilt).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
