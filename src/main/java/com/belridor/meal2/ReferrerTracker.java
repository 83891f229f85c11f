/*
 * Reads the install referrer through an InstallReferrerClient, stores it in preferences, hands it
 * once to AppConfig.messageCallback, and reports selected query parameters as a GameStats event.
 * The single instance comes from the holder class. Each init call builds a fresh client and opens
 * a connection, and every setup callback ends that connection afterwards. Static fields keep state
 * across connections: referrerReported stops retries after a save, retryCount caps reconnects, and
 * one Handler posts the delayed retries. That Handler is created without a Looper argument, so the
 * class must first load on a thread that has a Looper.
 */
package com.belridor.meal2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;
import storage.PreferenceHelper;
import app.util.GameStats;

import strings.StringDecoder;

import installreferrer.InstallReferrerClient;
import installreferrer.InstallReferrerStateListener;
import installreferrer.ReferrerDetails;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReferrerTracker
{
    /**
     * Replaced on every init call. The listener reads this field when the callback fires, so it
     * acts on the newest client.
     */
    private InstallReferrerClient referrerClient;
    public static String TAG;
    /**
     * Created once and reused for every delayed retry, then cleared when the retry limit is
     * reached.
     */
    private Runnable retryRunnable;
    
    static {
        ReferrerTracker.TAG = StringDecoder.decode(new byte[] {}, "");
        ReferrerTracker.referrerReported = false;
        ReferrerTracker.retryCount = 0;
        handler = new Handler();
    }
    
    /**
     * Private, so only InstanceHolder creates an instance.
     */
    private ReferrerTracker() {
        this.retryRunnable = null;
    }
    
    public static ReferrerTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public void init(final Context context) {
        // A restricted context skips the lookup entirely, and no retry is scheduled.
        if (context.isRestricted()) {
            return;
        }
        // The application context is used so the client does not hold on to an activity.
        this.referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        this.referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(final int responseCode) {
                // SERVICE_UNAVAILABLE and code 2 only log. Whatever the code, the connection is
                // ended after the switch, and no retry starts from this callback.
                switch (responseCode) {
                    case InstallReferrerClient.SERVICE_UNAVAILABLE: {
                        Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                        break;
                    }
                    case 2: {
                        Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                        break;
                    }
                    case InstallReferrerClient.OK: {
                        Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                        try {
                            final ReferrerDetails details = ReferrerTracker.this.referrerClient.getInstallReferrer();
                            // The referrer is accepted only when the click or install-begin
                            // timestamp is positive. When both are 0, nothing is saved and
                            // referrerReported stays false.
                            if (details.getReferrerClickTimestampSeconds() > 0L || details.getInstallBeginTimestampSeconds() > 0L) {
                                final String referrer = details.getInstallReferrer();
                                Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, "") + referrer);
                                if (!TextUtils.isEmpty(referrer)) {
                                    ReferrerTracker.this.saveReferrer(context.getApplicationContext(), referrer);
                                    // Set only after saveReferrer returns. If it throws, the catch
                                    // prints the error and the flag stays false, so disconnections
                                    // keep retrying.
                                    ReferrerTracker.referrerReported = true;
                                }
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                        break;
                    }
                }
                if (ReferrerTracker.this.referrerClient != null) {
                    ReferrerTracker.this.referrerClient.endConnection();
                }
            }
            
            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                if (ReferrerTracker.this.referrerClient != null) {
                    ReferrerTracker.this.referrerClient.endConnection();
                }
                // Reconnect right away while nothing was saved and fewer than 100 attempts were made;
                // after that, while nothing was saved, retry every three minutes until 120 attempts are
                // reached. Once a referrer was saved, nothing is retried.
                if (!ReferrerTracker.referrerReported && ReferrerTracker.retryCount < 100) {
                    ++ReferrerTracker.retryCount;
                    ReferrerTracker.this.init(context.getApplicationContext());
                }
                else if (!ReferrerTracker.referrerReported) {
                    ++ReferrerTracker.retryCount;
                    if (ReferrerTracker.retryCount >= 120) {
                        if (ReferrerTracker.this.retryRunnable != null) {
                            ReferrerTracker.handler.removeCallbacks(ReferrerTracker.this.retryRunnable);
                            ReferrerTracker.this.retryRunnable = null;
                        }
                        return;
                    }
                    if (ReferrerTracker.this.retryRunnable == null) {
                        ReferrerTracker.this.retryRunnable = new Runnable() {
                            @Override
                            public void run() {
                                ReferrerTracker.this.init(context.getApplicationContext());
                            }
                        };
                    }
                    // With retryCount at 100, the next disconnect makes it 101 and posts a retry
                    // 180000 ms (three minutes) later. Because the same Runnable is posted each
                    // time, removeCallbacks at 120 clears every pending copy.
                    ReferrerTracker.handler.postDelayed(ReferrerTracker.this.retryRunnable, 180000L);
                }
            }
        });
    }
    
    private void saveReferrer(final Context context, String referrer) {
        // The report sees the full referrer; only the stored value and the callback value are
        // capped.
        this.reportReferrer(context, referrer);
        // The stored value is capped at 1024 characters.
        if (referrer.length() > 1024) {
            referrer = referrer.substring(0, 1024);
        }
        PreferenceHelper.putString(context, StringDecoder.decode(new byte[] {}, ""), referrer);
        if (AppConfig.messageCallback != null) {
            // The callback receives one referrer and is then cleared, so later saves do not call
            // it again unless it is set anew.
            AppConfig.messageCallback.onMessage(referrer);
            AppConfig.messageCallback = null;
        }
    }
    
    private void reportReferrer(final Context context, final String referrer) {
        // The referrer is appended to a StringDecoder prefix and parsed, so its parameters can be
        // looked up with getQueryParameter.
        final Uri uri = Uri.parse(StringDecoder.decode(new byte[] {}, "") + referrer);
        final List<String> paramNames = Arrays.asList(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
        // A LinkedHashMap keeps entries in list order for logging and the event. Names that are
        // missing or empty are left out, so the event can be sent with an empty map.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        for (final String name : paramNames) {
            this.extractParam(uri, name, params);
        }
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            Log.v(ReferrerTracker.TAG, StringDecoder.decode(new byte[] {}, "") + entry.getKey() + StringDecoder.decode(new byte[] {}, "") + entry.getValue());
        }
        GameStats.onEvent(context, StringDecoder.decode(new byte[] {}, ""), params);
    }
    
    private void extractParam(final Uri uri, final String name, final Map<String, String> params) {
        // Uri.getQueryParameter returns the first decoded value, so with duplicate names only the
        // first is kept.
        final String value = uri.getQueryParameter(name);
        if (!TextUtils.isEmpty(value)) {
            params.put(name, value);
        }
    }
    
    /**
     * Static because they must survive across connections and repeated init calls on the single
     * instance.
     */
    private static final Handler handler;
    private static boolean referrerReported;
    private static int retryCount;
    
    private static class InstanceHolder
    {
        private static final ReferrerTracker INSTANCE;
        
        static {
            // Created when getInstance first touches InstanceHolder. Class initialization runs
            // once, so concurrent first calls still get one instance.
            INSTANCE = new ReferrerTracker();
        }
    }
}
