/*
 * Computes MD5 digests, either of a file read in 8 KiB chunks or of a string's UTF-8 bytes. Both
 * go through toHex, which gives 32 lower-case hex characters for the 16 digest bytes.
 * ApkDownloader compares fileHash with the server's MD5 string.
 */
package com.vivo.upgrade.library.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public final class HashUtils {

    /** The MD5 of a file's bytes, or null when it cannot be read. */
    public static String fileHash(String path) {
        // Reading in chunks keeps a large apk out of memory. A missing file throws
        // FileNotFoundException and gives null.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String hash(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this signals a broken runtime, not bad
            // input.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and every byte gives
        // exactly two characters.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
