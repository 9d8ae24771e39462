/*
 * Picks the entry implementation for a protocol version, either from the version field of received
 * bytes or from a number given by the caller, and raises CryptoException for any version other
 * than 1 or 2.
 */
package com.vivo.security.crypto;

import com.vivo.security.crypto.exception.CryptoException;
import com.vivo.security.crypto.util.ByteConverter;

public class CryptoEntryFactory {
	
	public static CryptoEntry fromBytes(byte[] data , boolean isTee) {
		if (data == null || data.length < 12) {
			throw new CryptoException("CryptoEntry data too short: (This data is illegal ciphertext, please check!)");
		}
		// The version sits in bytes 10 and 11, so at least 12 bytes are needed before it can be
		// read; for example, a value of 2 makes CryptoEntryV2 parse the whole array.
		byte[] vb = new byte[2];
		System.arraycopy(data, 10 , vb , 0 ,2);
		int versionNumber = ByteConverter.toInt(vb);
		switch (versionNumber) {
			case 1:
				return new CryptoEntryV1(data , isTee);
			case 2:
				return new CryptoEntryV2(data , isTee);
			default:
				throw new CryptoException("Unsupported protocol version for CryptoEntry:" + versionNumber +": (This data is illegal ciphertext, please check!)");
		}
	}

	public static CryptoEntry createForVersion(int protocolNumber, boolean isTee) {
		switch (protocolNumber) {
			case 1:
				return new CryptoEntryV1(isTee);
			case 2:
				return new CryptoEntryV2(isTee);
			default:
				throw new CryptoException("Unsupported protocol version for CryptoEntry:" + protocolNumber +": (This data is illegal ciphertext, please check!)");
		}
	}
}
