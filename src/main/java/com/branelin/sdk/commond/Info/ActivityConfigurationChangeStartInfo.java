/*
 * Start info for CmdActivityOnConfigurationChange: the activity goes to the base as the task
 * context, and the new Configuration is kept for the task to read.
 */
package com.branelin.sdk.commond.Info;

import android.app.Activity;
import android.content.res.Configuration;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ActivityConfigurationChangeStartInfo extends BaseTaskStartInfo {
    private final Configuration configuration;

    public ActivityConfigurationChangeStartInfo(Activity activity, Configuration configuration) {
        super(activity);
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
