/*
 * Compresses a string with GZIP and returns the compressed bytes passed through Base642.encode;
 * null or empty input is returned unchanged.
 */
package com.belnelin.boomplay.tv.views.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static String gzipCompress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            // getBytes() without an argument encodes with the platform default charset.
            gzip.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The buffer is read only after close(), which writes the GZIP trailer; if write throws,
        // the method still encodes whatever reached the buffer.
        return Base642.encode(out.toByteArray());
    }
}
