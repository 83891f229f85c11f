/*
 * Success payload of CmdAppinit, which sets the text "CmdAppinitFinish".
 */
package com.branelin.sdk.commond.Info;

public class AppinitFinishMessage {
    private final String message;

    public AppinitFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
