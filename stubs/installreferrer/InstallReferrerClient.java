/**
 * Stand-in for the Play install-referrer service. What the store recorded for this install is
 * a setting (referrer, clickSeconds, installSeconds); with no referrer set the service is
 * unavailable. The connection answers on the main thread, as the bound service does.
 */
package installreferrer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;

    public static String referrer;
    public static long clickSeconds;
    public static long installSeconds;

    private boolean connected;

    /**
     * The context is ignored, so a null one still builds a client here, where the real builder
     * throws IllegalArgumentException.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = referrer != null;
            // onInstallReferrerServiceDisconnected is never called here, unlike the real client.
            listener.onInstallReferrerSetupFinished(connected ? OK : SERVICE_UNAVAILABLE);
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        return new ReferrerDetails(referrer, clickSeconds, installSeconds);
    }

    public void endConnection() {
        connected = false;
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
