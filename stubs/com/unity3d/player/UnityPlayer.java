/**
 * Stand-in for the Unity engine's player view: a plain FrameLayout. UnitySendMessage records
 * what the game would receive as {gameObject, method, message}.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String[]> sent = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        // Only stored here; Unity calls the named GameObject's method.
        sent.add(new String[]{gameObject, method, message});
    }
}
