/*
 * Boots the whole app under Robolectric in one test method and prints what it finds instead of
 * asserting. The game-server is started once for the class and never stopped here, and the looper
 * is run once before anything is printed.
 */
package com.belridor.meal2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import server.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (the Application from the manifest, then the launcher activity
 * from its launcher intent), lets the main looper run, and prints the screen's view tree and
 * what was sent to the engine, with the game-server stand-in running. Not part of the suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void startServer() throws Exception {
        // url() is printed so that the address the app talks to can be seen in the output.
        System.out.println("Game-server stand-in: " + GameServer.start().url());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent's component, so the manifest decides which
        // activity starts; asSubclass throws ClassCastException if it isn't an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during start-up, so the printed tree and sends include it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + activity.getClass().getName());
        System.out.println("View tree:");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("Sent to the engine (UnitySendMessage gameObject, method, message):");
        // Each send is printed as a tuple of gameObject, method and message.
        for (String[] m : UnityPlayer.sent) {
            System.out.println("  (\"" + m[0] + "\", \"" + m[1] + "\", \"" + m[2] + "\")");
        }
    }

    /**
     * Depth-first walk that indents two spaces per level and marks a view hidden when its own
     * visibility is INVISIBLE or GONE, whatever its parents show.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
