// Stand-in for the LansaNia ad mediation: its result codes.
package com.lansania.mobileads;

public enum LansaNiaErrorCode {
    ADAPTER_INITIALIZATION_SUCCESS(0, "Network initialized."),
    NO_FILL(1, "No ad for this ad unit."),
    NO_CONNECTION(2, "No network connection."),
    INTERNAL_ERROR(3, "Internal error."),
    ADAPTER_CONFIGURATION_ERROR(4, "Adapter configuration error."),
    VIDEO_PLAYBACK_ERROR(5, "The video could not be played."),
    UNSPECIFIED(6, "Unspecified error.");

    private final int code;
    private String message;

    LansaNiaErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getIntCode() {
        return code;
    }

    public void modifyMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
