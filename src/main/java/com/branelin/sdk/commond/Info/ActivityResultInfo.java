/*
 * Start info for CmdActivityResult, built from the activity and then filled with setters; fields
 * left unset read as 0 and null.
 */
package com.branelin.sdk.commond.Info;

import android.app.Activity;
import android.content.Intent;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * An activity result as the activity received it.
 */
public class ActivityResultInfo extends BaseTaskStartInfo {
    private int requestCode;
    private int resultCode;
    /**
     * May be null, as an activity result can arrive without an Intent.
     */
    private Intent data;

    public ActivityResultInfo(Activity activity) {
        super(activity);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
