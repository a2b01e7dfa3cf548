/*
 * Percent-encodes a string with Android's Uri.encode, which leaves letters, digits and the marks
 * _-!.~'()* unchanged.
 */
package com.gallevia.framework.date;

import android.net.Uri;

public class UrlUtils {
    public static String encode(String s) {
        return Uri.encode(s);
    }
}
