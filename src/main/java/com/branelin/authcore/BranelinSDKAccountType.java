/*
 * Names matter here because parse matches the enum name exactly.
 */
package com.branelin.authcore;

import com.base.IPublic;

/**
 * The account types the game sees; each name is that of the SDK's matching AccountType.
 */
public enum BranelinSDKAccountType implements IPublic {
    Device, Vivo, Oppo, Google, Unknow;

    public String getName() {
        return name();
    }

    /**
     * Unknow for a name no type has.
     */
    public static BranelinSDKAccountType parse(String name) {
        // Matching is case-sensitive: "google" or null gives Unknow.
        for (BranelinSDKAccountType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return Unknow;
    }
}
