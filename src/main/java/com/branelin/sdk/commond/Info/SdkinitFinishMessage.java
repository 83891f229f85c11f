/*
 * Immutable holder of a single finish-message text, set in the constructor.
 */
package com.branelin.sdk.commond.Info;

public class SdkinitFinishMessage {
    private final String message;

    public SdkinitFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
