/*
 * One static field shared by the SDK.
 */
package com.branelin;

import android.app.Activity;

/**
 * The SDK's side of the Unity game: the game's activity while it runs.
 */
public class BranelinUnityPlugin {
    /**
     * Set in UnityPlayerActivity.onCreate to the newest game activity.
     */
    public static Activity mActivity;
}
