/*
 * Reads an asset fully into memory in 4096-byte chunks and decodes it as a single string.
 */
package com.ixderia.user.protocol.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsHelper {

    /** The whole text of an asset file, read as UTF-8; empty when it cannot be read. */
    public static String getAssetTxt(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Decoding once, after all bytes are in, keeps multibyte characters that straddle two
            // reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset therefore looks the same to callers as an empty file.
            return "";
        }
    }
}
