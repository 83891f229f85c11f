// Stand-in for the IronSource SDK: its banner listener, under the mangled name the adapter calls.
package ew;

public interface b_2 {
    void onBannerAdLoaded();

    void onBannerAdLoadFailed(eu.b_2 error);

    void onBannerAdClicked();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();

    void onBannerAdLeftApplication();
}
