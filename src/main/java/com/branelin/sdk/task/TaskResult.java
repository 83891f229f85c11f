/*
 * Holds a task outcome, either a payload or an error, and each constructor sets only one of them.
 * Success means only that the error is null, so a null payload still counts as success.
 */
package com.branelin.sdk.task;

import com.branelin.core.info.BranelinSDKError;

public class TaskResult<FinishMessage> {

    FinishMessage data = null;

    BranelinSDKError error = null;

    public TaskResult(BranelinSDKError error) {
        this.error = error;
    }

    public TaskResult(FinishMessage finishMessage) {
        data = finishMessage;
    }

    public boolean isError() {
        return error != null;
    }

    public boolean isSuccess() {
        return !isError();
    }

    public FinishMessage getData() {
        return data;
    }

    public BranelinSDKError getError() {
        return error;
    }
}
