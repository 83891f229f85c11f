/*
 * Static helpers that act on the activity stored in AppConfig.currentActivity. They show toasts,
 * open apps, store pages and URIs, share text, compose a feedback email, and report device,
 * install and sign-in details. Almost every method reads that shared field when it runs, so it
 * must be set before they are called. getSignatureHash is the one method that checks it for null.
 * UI work is passed through runOnUiThread, and JSON arguments are parsed with Gson into
 * DownloadInfo or MessageInfo before anything is posted. Device checks and identifiers are
 * delegated to DeviceUtils, RootChecker, AdvertisingIdHelper and UTDevice, while Firebase Auth
 * supplies the sign-in state.
 */
package com.belridor.meal2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.ut.device.UTDevice;

import app.config.AppConfig;
import app.model.DownloadInfo;
import app.model.MessageInfo;
import app.util.AdvertisingIdHelper;
import app.util.DeviceUtils;
import app.util.Logger;
import app.util.RootChecker;
import app.util.SystemUtils;

import strings.StringDecoder;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppUtils {
    /**
     * Shared tag for logVerbose and logDebug, assigned once in the static initializer when the
     * class loads.
     */
    private static String TAG;

    static {
        AppUtils.TAG = StringDecoder.decode(new byte[] {}, "");
    }

    public static void logVerbose(final String message) {
        Logger.verbose(AppUtils.TAG, message);
    }

    public static void logDebug(final String message) {
        Logger.debug(AppUtils.TAG, message);
    }

    public static int dpToPx(final Context context, final int dp) {
        // Multiplies by the screen density and rounds to the nearest pixel: 10 dp at density 2.75
        // gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void showToast(final String message) {
        // Posted to the UI thread so callers on worker threads can use it. The outer activity is
        // read when posting, while the inner one is read again when the runnable runs.
        AppConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppConfig.currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void setLevel(final String serverId, final int level) {
    }

    public static void onEvent(final String eventId) {
    }

    public static void trackAction(final String action) {
    }

    public static String getString(final String key, final String defaultValue) {
        return "";
    }

    public static void putString(final String key, final String value) {
    }

    public static void openApp(final String downJson) {
        // Parsing runs on the calling thread, so a Gson parse exception reaches the caller rather
        // than the catch inside the runnable.
        final DownloadInfo downloadInfo = AppConfig.gson.fromJson(downJson, DownloadInfo.class);
        AppConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the target is this app itself, it is never launched. An empty URL opens
                    // the detail intent from SystemUtils, if there is one; otherwise an intent
                    // with a StringDecoder action and the URL as data is started.
                    if (TextUtils.equals(downloadInfo.getPackageName(), AppConfig.currentActivity.getPackageName())) {
                        if (TextUtils.isEmpty(downloadInfo.getUrl())) {
                            final Intent detailIntent = SystemUtils.getDetailIntent(AppConfig.currentActivity, downloadInfo.getPackageName(), false);
                            if (detailIntent != null) {
                                AppConfig.currentActivity.startActivity(detailIntent);
                            }
                        }
                        else {
                            final Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""), Uri.parse(downloadInfo.getUrl()));
                            AppConfig.currentActivity.startActivity(intent);
                        }
                    }
                    else {
                        // For another package, an installed app's launch intent wins. Only when
                        // that is null is the URL used, and only an empty URL falls back to the
                        // detail intent. For example, an uninstalled package with no URL opens its
                        // detail intent.
                        final Intent launchIntentForPackage = AppConfig.currentActivity.getPackageManager().getLaunchIntentForPackage(downloadInfo.getPackageName());
                        if (launchIntentForPackage == null) {
                            if (!TextUtils.isEmpty(downloadInfo.getUrl())) {
                                final Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""), Uri.parse(downloadInfo.getUrl()));
                                AppConfig.currentActivity.startActivity(intent);
                            }
                            else {
                                final Intent detailIntent = SystemUtils.getDetailIntent(AppConfig.currentActivity, downloadInfo.getPackageName(), false);
                                if (detailIntent != null) {
                                    AppConfig.currentActivity.startActivity(detailIntent);
                                }
                            }
                        }
                        else {
                            AppConfig.currentActivity.startActivity(launchIntentForPackage);
                        }
                    }
                }
                catch (Exception ex) {
                    // Any failure, such as no activity being able to handle an intent, is printed
                    // and swallowed, so the caller never sees it.
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void startTracking() {
    }

    public static void stopTracking() {
    }

    public static boolean isVpn() {
        return DeviceUtils.hasVpnInterface();
    }

    public static boolean isRoot() {
        return RootChecker.isRooted();
    }

    public static boolean isProxy() {
        return DeviceUtils.isProxy();
    }

    public static String getAndroidId() {
        try {
            // An empty result and any exception both fall back to a StringDecoder value, so
            // callers never get null from this path.
            final String androidId = Settings.Secure.getString(AppConfig.currentActivity.getContentResolver(), StringDecoder.decode(new byte[] {}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[] {}, "");
            }
            return androidId;
        }
        catch (Exception ex) {
            return StringDecoder.decode(new byte[] {}, "");
        }
    }

    public static String getDeviceId() {
        try {
            // Returns an empty string when the helper throws, so callers can tell a failed lookup
            // from a real ID.
            return AdvertisingIdHelper.getAdvertisingId(AppConfig.currentActivity);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppConfig.currentActivity);
    }

    public static String getSignatureHash() {
        // Without an activity the result is an empty string. Later failures return null instead,
        // so the two cases stay distinct.
        final Context currentActivity = AppConfig.currentActivity;
        if (currentActivity == null) {
            return "";
        }
        final PackageManager packageManager = currentActivity.getPackageManager();
        final String packageName = currentActivity.getPackageName();
        X509Certificate x509Certificate = null;
        PackageInfo packageInfo;
        try {
            // Flag 64 asks the package manager to fill the signatures array read below. Only the
            // first signature is used, so with several signers only the first one counts.
            packageInfo = packageManager.getPackageInfo(packageName, 64);
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            packageInfo = null;
        }
        final byte[] byteArray = packageInfo.signatures[0].toByteArray();
        final ByteArrayInputStream inStream = new ByteArrayInputStream(byteArray);
        CertificateFactory instance = null;
        try {
            // The certificate type and the digest algorithm below are both named by StringDecoder
            // values.
            instance = CertificateFactory.getInstance(StringDecoder.decode(new byte[] {}, ""));
        }
        catch (CertificateException ex2) {
            ex2.printStackTrace();
            return null;
        }
        try {
            // The signature bytes are parsed as an X.509 certificate and then re-encoded before
            // hashing, so the digest covers the certificate's encoded form.
            x509Certificate = (X509Certificate)instance.generateCertificate(inStream);
        }
        catch (CertificateException ex3) {
            ex3.printStackTrace();
        }
        MessageDigest instance2 = null;
        try {
            instance2 = MessageDigest.getInstance(StringDecoder.decode(new byte[] {}, ""));
            // Base64 flag 2 is NO_WRAP, so the hash comes back as one line with no line breaks.
            return Base64.encodeToString(instance2.digest(x509Certificate.getEncoded()), 2);
        }
        catch (NoSuchAlgorithmException ex4) {
            ex4.printStackTrace();
        }
        catch (CertificateEncodingException ex5) {
            ex5.printStackTrace();
        }
        // Reached when the digest algorithm is unavailable or the certificate cannot be encoded.
        return null;
    }

    public static String getChannel() {
        return "";
    }

    public static String getVersion() {
        return StringDecoder.decode(new byte[] {}, "");
    }

    public static String getOsVersion() {
        return "";
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode() {
        return 2;
    }

    public static String getLocale() {
        // Uses Configuration.locale.toString, which yields a form such as "en_US".
        return AppConfig.currentActivity.getResources().getConfiguration().locale.toString();
    }

    public static boolean isDebug() {
        return false;
    }

    public static String getManufacturer() {
        return DeviceUtils.normalizeSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return DeviceUtils.normalizeSpaces(Build.MODEL);
    }

    public static String getNetworkType() {
        return DeviceUtils.getApnName(AppConfig.currentActivity);
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static void initSdk() {
    }

    public static void flushEvents() {
    }

    public static void resetSession() {
    }

    public static void clearCache() {
    }

    public static void exit() {
    }

    public static String getUserId() {
        return "";
    }

    public static boolean isOffline() {
        return false;
    }

    public static void recordEvent(final String eventId, final String value) {
    }

    public static boolean isLoggedIn() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // True only when FirebaseAuth has a current user.
        return auth != null && auth.getCurrentUser() != null;
    }

    public static void logCurrentUser() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth != null) {
            final FirebaseUser user = auth.getCurrentUser();
            if (user != null) {
                // Logs the user's email and photo URL, followed by the values of FU and FL.
                Logger.verbose(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, "") + user.getEmail() + StringDecoder.decode(new byte[] {}, "") + user.getPhotoUrl() + StringDecoder.decode(new byte[] {}, "") + user.FU() + StringDecoder.decode(new byte[] {}, "") + user.FL());
            }
            // Called whenever auth is non-null, whether or not a user was found.
            auth.Ga();
        }
    }

    public static void share(final String messageJson) {
        final MessageInfo messageInfo = new Gson().fromJson(messageJson, MessageInfo.class);
        AppConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When this first shareText call reports false, the message is copied with
                // ShareHelper.copyToClipboard and shared again with a null second argument and the
                // message text.
                if (!ShareHelper.shareText(AppConfig.currentActivity, StringDecoder.decode(new byte[] {}, ""), messageInfo.title)) {
                    ShareHelper.copyToClipboard(AppConfig.currentActivity, messageInfo.message, StringDecoder.decode(new byte[] {}, ""));
                    ShareHelper.shareText(AppConfig.currentActivity, null, messageInfo.message);
                }
            }
        });
    }

    public static void openStorePage(final String packageName) {
        try {
            // The detail intent is preferred. Only when it is null is a view-style intent built
            // from a StringDecoder prefix followed by the package name.
            final Intent detailIntent = SystemUtils.getDetailIntent(AppConfig.currentActivity, packageName, false);
            if (detailIntent != null) {
                AppConfig.currentActivity.startActivity(detailIntent);
            }
            else {
                final Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""), Uri.parse(StringDecoder.decode(new byte[] {}, "") + packageName));
                AppConfig.currentActivity.startActivity(intent);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void sendFeedback(final Context context, final String to, final int subjectResId, String text, final String accountId, final String note) {
        // Stays empty if the package lookup fails, and the email is still sent.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {}
        final String appName = context.getString(R.string.app_name);
        // The body is the caller's text plus a blank line, then the optional note, account ID,
        // manufacturer and model, OS release, version name and locale. Each of these is appended
        // after its own StringDecoder prefix.
        text = text + "\n\n";
        if (!TextUtils.isEmpty(note)) {
            text = text + StringDecoder.decode(new byte[] {}, "") + note;
        }
        text = text + StringDecoder.decode(new byte[] {}, "") + accountId;
        text = text + StringDecoder.decode(new byte[] {}, "") + Build.MANUFACTURER + " " + Build.MODEL;
        text = text + StringDecoder.decode(new byte[] {}, "") + Build.VERSION.RELEASE;
        text = text + StringDecoder.decode(new byte[] {}, "") + versionName;
        text = text + StringDecoder.decode(new byte[] {}, "") + context.getResources().getConfiguration().locale.toString();
        // Every newline, including the two trailing ones, is replaced by a StringDecoder value
        // before the body is URI-encoded.
        final String body = (text + "\n\n").replaceAll("\n", StringDecoder.decode(new byte[] {}, ""));
        final Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""));
        // The subject joins the app name and version with no separator; for example, "App" and
        // "1.2" give "App1.2".
        intent.setData(Uri.parse(StringDecoder.decode(new byte[] {}, "") + Uri.encode(to) + StringDecoder.decode(new byte[] {}, "") + Uri.encode(appName + versionName) + StringDecoder.decode(new byte[] {}, "") + Uri.encode(body)));
        // The chooser opens only when some activity resolves the intent; otherwise a toast is
        // shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[] {}, "")));
        }
        else {
            Toast.makeText(context, StringDecoder.decode(new byte[] {}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(final String text, final String successHint) {
        ShareHelper.copyToClipboard(AppConfig.currentActivity, text, successHint);
    }

    public static void openUri(final String uri) {
        // Runs on the calling thread without a try/catch, so an exception from startActivity
        // reaches the caller.
        final Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""), Uri.parse(uri));
        AppConfig.currentActivity.startActivity(intent);
    }

    public static void launchApp(final String packageName) {
        // Posted to the UI thread, and the activity is read again when the runnable runs.
        AppConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.launchApp(AppConfig.currentActivity, packageName);
            }
        });
    }

    public static Boolean isAppInstalled(final String packageName) {
        return DeviceUtils.hasLaunchIntent(AppConfig.currentActivity, packageName);
    }
}
