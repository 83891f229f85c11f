/*
 * Holds two public static strings, primaryKey and serverClientId, set from StringDecoder when the
 * class loads.
 */
package com.belridor.meal2;

import strings.StringDecoder;

public class ConfigKeys {
    public static String primaryKey;
    public static String serverClientId;

    static {
        ConfigKeys.primaryKey = StringDecoder.decode(new byte[] {}, "");
        ConfigKeys.serverClientId = StringDecoder.decode(new byte[] {}, "");
    }
}
