/*
 * Builds and parses the version 2 header, which holds a two-byte total length, an eight-byte CRC32
 * slot, the version, the magic value, a one-byte key token length, the UTF-8 key token, a two-byte
 * payload length and a one-byte mode. encode lays out these fields, fills in the CRC and passes
 * the header to encryptHeader before appending the suffix. parseHeader reads the same offsets back
 * from the raw bytes.
 */
package com.vivo.security.crypto;

import com.vivo.security.MobileAgentManager;
import com.vivo.security.util.Logger;
import com.vivo.security.crypto.exception.HeaderException;
import com.vivo.security.crypto.util.ByteConverter;
import com.vivo.security.crypto.util.ValueValidator;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class CryptoEntryV2 extends CryptoEntryBase {
	private int magic = 0xca;

	public CryptoEntryV2() {
		super();
	}

	public CryptoEntryV2(boolean isTee) {
		super(isTee);
	}

	public CryptoEntryV2(byte[] data , boolean isTee) {
		super(data , isTee);
	}

	@Override
	public byte[] encode() {
		// An already encoded form is returned as is, and nothing is rebuilt.
		if (this.getEncoded() != null) {
			return this.getEncoded();
		}

		if (!ValueValidator.isNotEmpty(this.getKeyToken())) {
			throw new IllegalArgumentException("keyToken must have value");
		}
		byte[] magicBytes = ByteConverter.toBytes(magic);

		byte[] versionBytes = ByteConverter.toBytes((short) this.getVersion());

		String kt = getKeyToken();

		byte[] keyTokenBytes = new byte[0];
		try {
			keyTokenBytes = kt.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(MobileAgentManager.TAG,"UnsupportedEncodingException",e);
		}
		// The token's byte length is stored in a single byte at offset 14.
		byte[] keyTokenSizeByte = new byte[] {(byte)keyTokenBytes.length};
		byte[] ciphertextSizeBytes = ByteConverter.toBytes((short) this.getPayloadLength());
		byte[] modeBytes = new byte[] {(byte)this.getMode()};

		// length, CRC (8 bytes), version, magic (2 bytes), then the variable fields
		int fullLength = 2 + 8 + versionBytes.length + 2 + keyTokenSizeByte.length + keyTokenBytes.length
				+ ciphertextSizeBytes.length + modeBytes.length;

		// For example, a three-byte key token gives 2+8+2+2+1+3+2+1 = 21 bytes, with the token at
		// 15-17, the payload length at 18-19 and the mode at 20.
		byte[] d = new byte[fullLength];
		System.arraycopy(ByteConverter.toBytes((short) fullLength), 0, d, 0, 2);
		System.arraycopy(versionBytes, 0, d, 10, 2);
		System.arraycopy(magicBytes, 0, d, 12, 2);
		System.arraycopy(keyTokenSizeByte, 0, d, 14, 1);
		System.arraycopy(keyTokenBytes, 0, d, 15, keyTokenBytes.length);
		System.arraycopy(ciphertextSizeBytes, 0, d, 15 + keyTokenBytes.length, 2);
		System.arraycopy(modeBytes, 0, d, 17 + keyTokenBytes.length, 1);


		// The CRC32 covers everything from the version at offset 10 to the end. It is written into
		// bytes 2 to 9 before the header goes to encryptHeader.
		byte[] header = new byte[d.length - 2 - 8];
		System.arraycopy(d , 10 , header , 0 , d.length - 10);
		CRC32 crc = new CRC32();
		crc.update(header);
		byte[] crcValue = ByteConverter.toBytes(crc.getValue());
		System.arraycopy(crcValue, 0, d, 2, 8);

        this.encryptHeader(d);

        // When suffix bytes are present, they are appended after the header.
        byte[] columCiper = this.getSuffix();
		byte[] dd;
		if (columCiper != null) {
			dd = new byte[d.length + columCiper.length];
			System.arraycopy(d,0,dd,0,d.length);
			System.arraycopy(columCiper,0,dd,d.length,columCiper.length);
		} else {
			dd = d;
		}

		this.finalizeData(dd);

		return dd;
	}

	@Override
	protected void parseHeader() {
		int ver = readVersion();
		if (ver != getVersion()) {
			throw new HeaderException("Unsupported version of:" + ver + " for this Header + " + getClass());
		}
		byte[] data = this.getRawBytes();
		// Byte 14 must exist before the key token length can be read.
		if (data == null || data.length < 15) {
			throw new HeaderException("Header data too short for " + getClass());
		}
		byte[] kltb = new byte[] {data[14]};
		Integer kltI = ByteConverter.toInt(kltb);
		// The fixed fields plus the token need 18 + length bytes, so a three-byte token needs at
		// least 21.
		if (kltI < 0 || data.length < 18 + kltI) {
			throw new HeaderException("Header data too short for key token length " + kltI + " in " + getClass());
		}
		byte[] keyToken = new byte[kltI];
		System.arraycopy(data, 15, keyToken, 0, kltI);
		try {
			setKeyToken(new String(keyToken, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.e(MobileAgentManager.TAG,"UnsupportedEncodingException",e);
		}

		byte[] clb = new byte[2];
		System.arraycopy(data, 15 + kltI, clb, 0, 2);
		setPayloadLength(ByteConverter.toInt(clb));
		byte[] modeBytes = new byte[1];
		System.arraycopy(data, 17 + kltI, modeBytes, 0, 1);
		// The mode byte is passed to setFlags rather than setMode.
		setFlags(ByteConverter.toInt(modeBytes));
	}

	public int getVersion() {
		return 2;
	}
}
