/*
 * Handles a push notification broadcast by reading an action code and a data string from the
 * intent extras. A click logs a stats event against AppConfig.currentActivity when one exists,
 * writes a debug log and opens AppConfig.activityClass with the data attached. A dismissal only
 * logs. A missing action extra falls back to DEFAULT_ACTION, which takes the default branch and
 * does nothing.
 */
package com.belridor.meal2.sdk.upush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import strings.StringDecoder;

import app.config.AppConfig;
import app.util.GameStats;
import app.util.Logger;

public class Meal2FbNotificationBroadcast extends BroadcastReceiver {
    public static final int DEFAULT_ACTION = -1;
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;

    public static String actionExtraKey = StringDecoder.decode(new byte[]{}, "");
    public static String dataExtraKey = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = StringDecoder.decode(new byte[]{}, "");
        if (intent.hasExtra(dataExtraKey)) {
            data = intent.getStringExtra(dataExtraKey);
        }
        int action = DEFAULT_ACTION;
        if (intent.hasExtra(actionExtraKey)) {
            action = intent.getIntExtra(actionExtraKey, DEFAULT_ACTION);
        }
        switch (action) {
            case ACTION_CLICK:
                // 推送点击
                if (AppConfig.currentActivity != null) {
                    // The stats event is skipped when no activity is current, but the target
                    // activity still opens.
                    GameStats.onEvent(AppConfig.currentActivity, StringDecoder.decode(new byte[]{}, ""), data);
                }
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                openTargetActivity(context, data);
                break;

            case ACTION_DISMISS:
                // 推送被移除
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                break;

            default:
                break;
        }
    }

    private void openTargetActivity(Context context, String data) {
        // Nothing opens when no activity class is configured.
        if (null != AppConfig.activityClass) {
            Intent intent = new Intent(context, AppConfig.activityClass);
            if (!TextUtils.isEmpty(data)) {
                intent.putExtra(StringDecoder.decode(new byte[]{}, ""), data);
            }
            // NEW_TASK is needed because a receiver context is not an activity; CLEAR_TOP reuses
            // an existing instance and finishes activities above it instead of stacking another
            // copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
