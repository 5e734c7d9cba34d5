/*
 * Compresses and decompresses whole byte arrays in memory with gzip, closing each gzip stream in a
 * finally block.
 */
package com.zalvania.mapsdk.utils.database.encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip of byte arrays, in memory.
 */
public class TYGZipUtils {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(data);
        } finally {
            // close writes the gzip trailer, so toByteArray must come after it to return a
            // complete stream.
            gzip.close();
        }
        return out.toByteArray();
    }

    /**
     * Throws IOException when data is not gzip.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        // The constructor reads the gzip header, so bad input throws here, before the try, with
        // nothing yet to close.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Each chunk is copied out before the next read reuses the 4096-byte buffer.
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            gzip.close();
        }
        return out.toByteArray();
    }
}
