package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/** Stand-in for the OAID SDK's listener type: told whether the device gives ids, and by which supplier. */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
