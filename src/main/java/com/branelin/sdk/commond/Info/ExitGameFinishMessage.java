/*
 * Success payload of CmdExitGame, which sets the text "CmdExitGameFinish".
 */
package com.branelin.sdk.commond.Info;

public class ExitGameFinishMessage {
    private final String message;

    public ExitGameFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
