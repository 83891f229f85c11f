/*
 * Immutable holder of a single finish-message text, set in the constructor.
 */
package com.branelin.sdk.commond.Info;

public class RoleLoadFinishMessage {
    private final String message;

    public RoleLoadFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
