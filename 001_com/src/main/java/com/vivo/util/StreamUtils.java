/*
 * Reads a whole stream into a UTF-8 string, unzipping it first when its first two bytes, read high
 * byte first, equal 8075. Returns null if any step throws.
 */
package com.vivo.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class StreamUtils {

    public static String readString(InputStream inputStream) {

        String content = null;
        try {
            BufferedInputStream inb = new BufferedInputStream(inputStream);
            // Marking before the two header bytes are read and resetting afterwards lets the
            // decoder or reader see those bytes again.
            inb.mark(2);
            byte[] header = new byte[2];
            int result = inb.read(header);
            inb.reset();
            int headerData = bytesToShort(header);
            // An empty stream reads -1 and is treated as plain text.
            if (result != -1 && headerData == 8075) {
                inputStream = new GZIPInputStream(inb);
            } else {
                inputStream = inb;
            }

            InputStreamReader in = new InputStreamReader(inputStream, "utf-8");
            char[] buffer = new char[100];
            StringBuffer out = new StringBuffer();
            int size = -1;
            while ((size = in.read(buffer)) > 0) {
                out.append(buffer, 0, size);
            }
            content = out.toString();
            inb.close();
            in.close();
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return content;

    }

    /**
     * Joins two bytes high byte first; masking the second stops sign extension, so bytes 1 and 2
     * give 258.
     */
    private static int bytesToShort(byte[] b) {
        return (b[0] << 8)
                | (b[1] & 0xff);
    }

}
