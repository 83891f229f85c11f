package com.belridor.meal2;

import strings.StringDecoder;

public class ConfigKeys {
    public static String primaryKey;
    public static String secondaryKey;

    static {
        ConfigKeys.primaryKey = StringDecoder.decode(new byte[] {}, "");
        ConfigKeys.secondaryKey = StringDecoder.decode(new byte[] {}, "");
    }
}
