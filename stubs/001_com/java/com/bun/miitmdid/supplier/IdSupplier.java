package com.bun.miitmdid.supplier;

/** Stand-in for the OAID SDK's id supplier type. */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}
