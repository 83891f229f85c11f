// Stand-in for the Mintegral SDK: banner events.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void showFullScreen();

    void closeFullScreen();

    void onLeaveApp();

    void onCloseBanner();
}
