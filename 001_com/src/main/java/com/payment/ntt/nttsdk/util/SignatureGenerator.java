/*
 * Computes an HMAC-SHA512 signature as lowercase hex. The given values are joined in order, the
 * MAC is keyed with the UTF-8 bytes of secureKey, and the 64-byte result becomes 128 hex
 * characters. Any exception is printed, and null is returned.
 */
package com.payment.ntt.nttsdk.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature generator.
 *
 */
public class SignatureGenerator {

  private SignatureGenerator() {
  }

  /**
   * Generate encoded value of SHA2 hashing.
   *
   * @param value value that need to encoded.
   * @return encoded value.
   */
  public static String getSignature(String secureKey, String... value) {
    // A throwaway instance only reaches the stateless private helpers.
    return new SignatureGenerator().getEncodedValueWithSha2(secureKey, value);
  }

  /**
   * Generate encoded value of SHA2 hashing.
   *
   * @param values values that need to encoded.
   * @return encoded value.
   */
  private String getEncodedValueWithSha2(String secureKey, String... values) {
    StringBuilder data = new StringBuilder();
    // Joined with no separator, so ("ab","c") and ("a","bc") give the same signature.
    for (String value : values) {
      data.append(value);
    }
    String encodeValue = null;
    try {
      encodeValue = byteToHexString(encodeWithHMACSHA2(data.toString(), secureKey));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Still null if hashing threw, so callers get null rather than an exception.
    return encodeValue;
  }

  /**
   * Convert bytes into hex string.
   *
   * @param bytes bytes to convert to hex string.
   * @return converted hex string.
   */
  private String byteToHexString(byte[] bytes) {
    final StringBuilder hex = new StringBuilder(2 * bytes.length);
    for (final byte b : bytes) {
      // Masking turns a negative byte into 0..255, and the pad keeps two digits: byte -6 becomes
      // 250, then "fa", while 5 becomes "05".
      final int i = b & 0xFF;
      if (i < 0x10) {
        hex.append('0');
      }
      hex.append(Integer.toHexString(i));
    }
    return hex.toString();
  }

  /**
   * To encode value using HMAC SHA2.
   *
   * @param value value to encode.
   * @param key value that used to encode.
   * @return encoded value in bytes.
   */
  private byte[] encodeWithHMACSHA2(String value, String key)
      throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
    Key sk = new SecretKeySpec(key.getBytes("UTF-8"), "HMACSHA512");
    Mac mac = Mac.getInstance(sk.getAlgorithm());
    mac.init(sk);
    return mac.doFinal(value.getBytes("UTF-8"));
  }

}
