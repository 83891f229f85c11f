/*
 * Hosts the Unity player and forwards each lifecycle callback, activity result, configuration
 * change and back press to BranelinSDKCore with the same activity. Subclasses reach the player
 * through mUnityPlayer. Every callback except onBackPressed runs super first and then the SDK;
 * back press runs the SDK first.
 */
package com.branelin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.unity3d.player.UnityPlayer;

/**
 * The base activity of the game: the Unity view is its content, and its lifecycle is forwarded to
 * the SDK.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is published to the plugin and the event context before the SDK's create
        // runs, so SDK code can already reach it.
        BranelinUnityPlugin.mActivity = this;
        BranelinSDKEvents.setContextHolder(this);
        BranelinSDKCore.getInstance().onActivityCreate(this, savedInstanceState);
        // The player is built only after the SDK has handled the creation.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BranelinSDKCore.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BranelinSDKCore.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BranelinSDKCore.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BranelinSDKCore.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BranelinSDKCore.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase screens and other started activities report back here, so the SDK sees every
        // result after the framework.
        BranelinSDKCore.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BranelinSDKCore.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super.onBackPressed, which by default finishes the
        // activity.
        BranelinSDKCore.getInstance().onActivityBackPressed(this);
        super.onBackPressed();
    }
}
