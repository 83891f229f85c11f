/*
 * Base for an account signed in at an outside provider. Subclasses supply only a token, a type and
 * an id, and this class builds the auth params and auth method that SdkLoginInfo asks for.
 * AccountType converts between the enum and both its wire value and its name.
 */
package com.branelin.sdk.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account signed in at a provider (the device itself, Google Play Games, OPPO, vivo). It goes to
 * the SDK server as the SdkLoginInfo of a login or a link.
 */
public abstract class BaseAdditionAccount implements SdkLoginInfo {

    /**
     * The value is what the server gets and what is stored as the last login type; the name is the
     * one of the matching BranelinSDKAccountType.
     */
    public enum AccountType {
        DEVICE("device", "Device"),
        VIVO("vivo", "Vivo"),
        OPPO("oppo", "Oppo"),
        GOOGLE("google", "Google"),
        UNKNOWN("unknown", "Unknow");

        private final String value;
        private final String name;

        AccountType(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * UNKNOWN for a value no type has.
         */
        public static AccountType fromValue(String value) {
            for (AccountType type : values()) {
                // A null value matches nothing and falls through to UNKNOWN, since equals is
                // called on the stored value.
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        /**
         * UNKNOWN for a name no type has.
         */
        public static AccountType fromName(String name) {
            for (AccountType type : values()) {
                // As with fromValue, a null or unmatched name ends in UNKNOWN after checking all
                // five constants.
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        /**
         * The value, so a type put into a request's JSON is sent as its value.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The provider's proof of the sign-in.
     */
    public abstract Object getToken();

    /**
     * By default the token, for the server to check with the provider.
     */
    @Override
    public JSONObject getAuthParams() {
        JSONObject params = new JSONObject();
        try {
            // A null token leaves "token" out, because org.json's put removes the key for a null
            // value.
            params.put("token", getToken());
        } catch (JSONException e) {
            // put throws only for a value it rejects, such as a non-finite number; the params are
            // then returned without the token.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String getAuthMethod() {
        return "DEFAULT_AUTH";
    }
}
