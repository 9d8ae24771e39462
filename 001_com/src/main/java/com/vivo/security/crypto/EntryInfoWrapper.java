/*
 * Exposes a CryptoEntry through EntryInfo by forwarding each getter to the wrapped entry, which
 * must be non-null and is read again on every call.
 */
package com.vivo.security.crypto;

public class EntryInfoWrapper implements EntryInfo {
	private CryptoEntry entry;
	
	public EntryInfoWrapper(CryptoEntry entry) {
		if (entry == null) {
			throw new NullPointerException("CryptoEntry must not be null");
		}
		this.entry = entry;
	}

	@Override
	public String getKeyToken() {
		return entry.getKeyToken();
	}
	
	@Override
	public int getPayloadLength() {
		return entry.getPayloadLength();
	}
	
	@Override
	public int getMode() {
		return entry.getMode();
	}
	
}
