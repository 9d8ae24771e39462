/*
 * Describes an encodable entry: its header fields (mode, key token, payload length and flags), its
 * suffix bytes and its encoded form.
 */
package com.vivo.security.crypto;

public interface CryptoEntry {
    byte[] encode();
    byte[] getEncoded();
    EntryInfo getInfo();
    int getMode();
    byte[] getSuffix();
    int getPayloadLength();
    String getKeyToken();
    void setMode(byte[] mode);
    void setKeyToken(String keyToken);
    void setPayloadLength(int len);
	void setFlags(int flags);
}
