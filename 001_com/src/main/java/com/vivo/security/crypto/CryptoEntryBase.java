/*
 * Holds one ciphertext envelope, either built up through the setters or read back from its encoded
 * bytes. The reading constructor keeps the raw bytes and lets the subclass parse the header
 * through parseHeader. It then takes the header length from the first two bytes and copies
 * everything after the header out as the ciphertext. Subclasses supply the version and the header
 * parsing, while finalizeData stores the bytes that getEncoded returns.
 */
package com.vivo.security.crypto;

import com.vivo.security.crypto.exception.CryptoException;
import com.vivo.security.crypto.util.ByteConverter;

/**
 * An envelope: a header (its length in the first two bytes, the version at offsets 10-11) followed
 * by the ciphertext. The ciphertext is set with setMode(byte[]) and read with getSuffix(); the
 * encrypt type is set with setFlags and read with getMode().
 */
public abstract class CryptoEntryBase implements CryptoEntry {

    private final boolean isTee;
    private byte[] rawBytes;
    private byte[] encoded;
    private byte[] suffix;
    private String keyToken;
    private int payloadLength;
    private int mode;

    public CryptoEntryBase() {
        this(false);
    }

    public CryptoEntryBase(boolean isTee) {
        this.isTee = isTee;
    }

    /** Reads an encoded envelope: its header, then the ciphertext after it. */
    public CryptoEntryBase(byte[] data, boolean isTee) {
        this(isTee);
        // rawBytes is set before parseHeader runs, so readVersion and getRawBytes already see the
        // data while the subclass parses the header.
        this.rawBytes = data;
        parseHeader();
        // Example: data starting {0x10, 0x00} gives a 16-byte header, so a 40-byte envelope leaves
        // a 24-byte ciphertext.
        int headerLength = ByteConverter.toInt(new byte[]{data[0], data[1]});
        // A header length equal to data.length passes this check and yields an empty ciphertext.
        if (headerLength > data.length) {
            throw new CryptoException("CryptoEntry header longer than its data");
        }
        suffix = new byte[data.length - headerLength];
        System.arraycopy(data, headerLength, suffix, 0, suffix.length);
        encoded = data;
    }

    @Override
    public byte[] getEncoded() {
        return encoded;
    }

    @Override
    public EntryInfo getInfo() {
        return new EntryInfoWrapper(this);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public byte[] getSuffix() {
        return suffix;
    }

    @Override
    public int getPayloadLength() {
        return payloadLength;
    }

    @Override
    public String getKeyToken() {
        return keyToken;
    }

    @Override
    public void setMode(byte[] mode) {
        this.suffix = mode;
    }

    @Override
    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    @Override
    public void setPayloadLength(int len) {
        this.payloadLength = len;
    }

    @Override
    public void setFlags(int flags) {
        this.mode = flags;
    }

    /** Hook for a header that a trusted environment protects; the header stays as written here. */
    protected void encryptHeader(byte[] header) {
    }

    /** Keeps the finished envelope as this entry's encoded form. */
    protected void finalizeData(byte[] data) {
        this.encoded = data;
    }

    /** The version written at offsets 10-11 of the raw bytes. */
    protected int readVersion() {
        // Two little-endian bytes, so the value lies between 0 and 65535; rawBytes is only set by
        // the reading constructor.
        return ByteConverter.toInt(new byte[]{rawBytes[10], rawBytes[11]});
    }

    protected byte[] getRawBytes() {
        return rawBytes;
    }

    protected abstract void parseHeader();

    public abstract int getVersion();
}
