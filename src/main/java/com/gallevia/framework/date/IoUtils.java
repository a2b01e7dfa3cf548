/*
 * Stream helpers for writing then closing, hashing an input stream, and closing without throwing;
 * FileUtils uses them to write text files and to compute file MD5s.
 */
package com.gallevia.framework.date;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * IO Utils
 */

public class IoUtils {

    public static void writeAndClose(Writer writer, CharSequence string) throws IOException {
        try {
            writer.append(string);
        } finally {
            // Closing in finally releases the writer even when append throws; that exception still
            // propagates to the caller.
            closeQuietly(writer);
        }
    }

    public static String md5Hex(InputStream inputStream) throws IOException {
        return HexUtils.toHex(digest(inputStream, "MD5"));
    }

    public static byte[] digest(InputStream inputStream, String algorithm) throws IOException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unsupported algorithm name becomes an unchecked RuntimeException, so IOException
            // stays the only checked failure.
            throw new RuntimeException(e);
        }
        // Reads in 8 KB chunks until end of stream, feeding only the n bytes read each time. The
        // stream is left open for the caller to close.
        byte[] buffer = new byte[8192];
        for (int n; (n = inputStream.read(buffer)) != -1; ) {
            messageDigest.update(buffer, 0, n);
        }
        return messageDigest.digest();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close failures are logged, not rethrown.
                Log.e("IoUtils", "safeClose: " + e);
            }
        }
    }
}
