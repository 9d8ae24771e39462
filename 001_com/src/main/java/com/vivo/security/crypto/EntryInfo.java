/*
 * Read-only view of an entry's key token, payload length and mode.
 */
package com.vivo.security.crypto;

public interface EntryInfo {
	String getKeyToken();
	int getPayloadLength();
	int getMode();
}
