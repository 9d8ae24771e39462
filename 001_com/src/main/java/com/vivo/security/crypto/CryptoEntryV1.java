/*
 * Marks an envelope as version 1 while reusing version 2's header handling for both building and
 * reading.
 */
package com.vivo.security.crypto;

/** Version 1 of the envelope; its header has the same layout as version 2's. */
public class CryptoEntryV1 extends CryptoEntryV2 {

    public CryptoEntryV1(boolean isTee) {
        super(isTee);
    }

    public CryptoEntryV1(byte[] data, boolean isTee) {
        super(data, isTee);
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
