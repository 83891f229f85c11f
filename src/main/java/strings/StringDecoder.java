/*
 * Turns a byte array into UTF-8 text as it stands; null input gives an empty string.
 */
package strings;

import java.nio.charset.StandardCharsets;

/**
 * Turns the bytes of a hidden string into text as they stand; nothing is decoded.
 */
public class StringDecoder {
    public static String decode(byte[] data, String key) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
