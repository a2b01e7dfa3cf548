/*
 * Turns bytes into upper-case hex, two digits per byte; masking with 0xff keeps a negative byte at
 * two digits, so {0x0F, -1} gives "0FFF".
 */
package com.gallevia.framework.date;

public class HexUtils {
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
