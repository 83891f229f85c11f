/**
 * Stand-in for the Play install-referrer connection listener.
 */
package installreferrer;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
