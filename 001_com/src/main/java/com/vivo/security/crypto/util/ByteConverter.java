/*
 * Packs and unpacks header numbers least significant byte first; toInt reads at most the first
 * four bytes it is given.
 */
package com.vivo.security.crypto.util;

/** Little-endian conversions between numbers and the bytes of an envelope header. */
public class ByteConverter {

    /** The unsigned value of up to four little-endian bytes. */
    public static int toInt(byte[] bytes) {
        int value = 0;
        // Walks from the last byte down, so earlier bytes end up lower: {0x34, 0x12} gives 0x12,
        // then 0x1234; an empty array gives 0.
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static byte[] toBytes(short value) {
        return toBytes(value, 2);
    }

    public static byte[] toBytes(int value) {
        return toBytes(value, 4);
    }

    public static byte[] toBytes(long value) {
        return toBytes(value, 8);
    }

    private static byte[] toBytes(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The shift is unsigned and only the low size bytes are kept, so toBytes((short)
            // 0x1234) is {0x34, 0x12}.
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
