/*
 * Process-wide provider of device and app identifiers. requestAdId reads the advertising id on a
 * background thread, stores it in a volatile field and then calls back on the main thread;
 * getAdvertisingId returns "NULL" until such a read has found a non-empty id. The app version
 * comes from the package manager and the puid from ChannelHelper.
 */
package k;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.AdvertisingIdHelper;
import channel.ChannelHelper;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

/**
 * The device's advertising id, app version and puid. The ad id is "NULL" until requestAdId has
 * read it off the main thread.
 */
public class AdIdProvider {
    private static AdIdProvider instance;

    private final Context context;
    /**
     * Volatile so that the main thread sees the id the background thread wrote.
     */
    private volatile String advertisingId = "NULL";

    private AdIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AdIdProvider(context);
        }
        return instance;
    }

    /**
     * Reads the id in the background; the callback runs on the main thread, also when the id
     * could not be read.
     */
    public void requestAdId(Context context, final AdIdCallback callback) {
        final Context appContext = context.getApplicationContext();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AdvertisingIdHelper.getAdvertisingId(appContext);
                    // An empty or failed read keeps the earlier value, so a later request never
                    // erases an id that was already found.
                    if (!StringUtils.isEmpty(id)) {
                        advertisingId = id;
                    }
                } catch (Exception e) {
                    Logger.e("advertising id not available: " + e);
                }
                // Posted in every case, so a caller waiting on the callback is not left hanging
                // when the id cannot be read.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdIdLoaded(AdIdProvider.this);
                    }
                });
            }
        });
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is treated as an unknown version and gives an empty string.
            return "";
        }
    }

    public String getPuid(Context context) {
        return ChannelHelper.getPuid(context);
    }

    public interface AdIdCallback {
        void onAdIdLoaded(AdIdProvider adIdProvider);
    }
}
