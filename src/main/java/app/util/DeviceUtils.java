/*
 * Answers the game's device questions through static, stateless methods. It reads VPN interfaces,
 * the proxy system property and the active network's type or APN. It also starts another app and
 * falls back to its store page through SystemUtils. Each call reads live state, so results can
 * change between calls.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and network facts the game asks for, and launching other apps.
 */
public class DeviceUtils {

    /** True when an interface of a VPN (tun or ppp) is up. */
    public static boolean hasVpnInterface() {
        try {
            // Any exception, including one from listing the interfaces, is caught, and the method
            // then returns false.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // This is a prefix match, so "tun0" and "ppp1" count, but only while the interface
                // is up.
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** True when an HTTP proxy is set. */
    public static boolean isProxy() {
        // Only http.proxyHost is checked: when it is unset or empty, the result is false.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /** Trims the text and turns each run of white space into one space. */
    public static String normalizeSpaces(String text) {
        // For example, "  a \t\n b " becomes "a b". Null becomes "", never null.
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** "wifi", else the APN of the mobile connection ("mobile" when it has none); "" when offline. */
    public static String getApnName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        // For a mobile network with no APN extra, the result is "mobile", so a non-empty answer
        // always means the device is connected.
        return TextUtils.isEmpty(apn) ? "mobile" : apn;
    }

    public static boolean hasLaunchIntent(Context context, String packageName) {
        // Null also for an installed app that has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** Starts the app, or its store page when it is not installed. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // A missing launch intent, whether the app is not installed or has no launcher entry,
            // sends the player to the app's detail page.
            intent = SystemUtils.getDetailIntent(context, packageName, false);
        }
        SystemUtils.startActivitySafely(context, intent);
    }
}
