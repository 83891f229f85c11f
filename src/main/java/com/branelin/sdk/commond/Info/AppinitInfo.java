/*
 * Start info for CmdAppinit; AppinitDependentSingleTask fills from with its own task name, which
 * CmdAppinit logs.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * App init: the context and the name of whoever asked for it.
 */
public class AppinitInfo extends BaseTaskStartInfo {
    private final String from;

    public AppinitInfo(Context context, String from) {
        super(context);
        this.from = from;
    }

    public String getFrom() {
        return from;
    }
}
