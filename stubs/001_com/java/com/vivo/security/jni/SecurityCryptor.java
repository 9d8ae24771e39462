package com.vivo.security.jni;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement, in Java, for the security SDK's native library (which cannot be had here): AES in
 * CBC mode with a random IV ahead of the ciphertext, under a key of the asked size derived from
 * the key name below, Base64, and a numeric signature. Its "library" is always loaded.
 */
public class SecurityCryptor {

    private static final String KEY_NAME = "jnisgmain";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isLoadSoOK = true;
    public static boolean initClass = false;

    public static byte[] nativeAesEncrypt(byte[] data, int keyBits) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, keyBits, iv).doFinal(data);
        return ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array();
    }

    public static byte[] nativeAesDecrypt(byte[] data, int keyBits) throws GeneralSecurityException {
        if (data.length < 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        return cipher(Cipher.DECRYPT_MODE, keyBits, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }

    public static byte[] nativeBase64Encrypt(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] nativeBase64Decrypt(byte[] data) {
        return Base64.getDecoder().decode(data);
    }

    /** A signature number: the first eight bytes of the SHA-256 of the text. */
    public static long nativeWaveStringNet(String text) throws GeneralSecurityException {
        return ByteBuffer.wrap(sha256(text)).getLong();
    }

    private static Cipher cipher(int opMode, int keyBits, byte[] iv) throws GeneralSecurityException {
        SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(sha256(KEY_NAME), keyBits / 8), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opMode, key, new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] sha256(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
