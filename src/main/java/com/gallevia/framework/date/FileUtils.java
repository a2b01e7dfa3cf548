package com.gallevia.framework.date;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * File Utils
 */

public class FileUtils {

    /**
     * Writes string to file. Basically does the same as {@link java.io.FileWriter}, but allows to specify the charset (which is missing in FileWriter) that is
     * used to convert characters to bytes
     */
    public static void writeText(File file, CharSequence content) throws IOException {
        // Always UTF-8, and appends when the file already exists.
        writeTextWithCharset(file, "UTF-8", content, true);
    }

    public static void writeTextWithCharset(File file, String charsetName, CharSequence content, boolean appendIfExists)
            throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file, appendIfExists);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charsetName);
        // The writer is closed even if appending throws.
        IoUtils.writeAndClose(outputStreamWriter, content);
    }


    /**
     * Hex MD5 of the whole file; the stream is closed in finally, and IOException from opening or
     * reading propagates.
     */
    public static String md5OfFile(File file) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            return IoUtils.md5Hex(bufferedInputStream);
        } finally {
            IoUtils.closeQuietly(bufferedInputStream);
        }
    }
}
