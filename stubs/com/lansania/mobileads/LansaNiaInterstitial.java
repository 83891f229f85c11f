// Stand-in for the LansaNia ad mediation: an interstitial for one ad unit, loaded through the
// interstitial adapter its setting names. One show per load.
package com.lansania.mobileads;

import android.app.Activity;

import java.util.HashMap;

public class LansaNiaInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(LansaNiaInterstitial interstitial);

        void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode);

        void onInterstitialShown(LansaNiaInterstitial interstitial);

        void onInterstitialClicked(LansaNiaInterstitial interstitial);

        void onInterstitialDismissed(LansaNiaInterstitial interstitial);
    }

    /** Hears every interstitial's shown, clicked and dismissed events. */
    public static InterstitialAdListener globalListener;

    public final LansaNiaView mInterstitialView;
    private final Activity activity;
    private InterstitialAdListener listener;
    private CustomEventInterstitial adapter;
    private boolean ready;
    private boolean insideObject;
    private String currentTryToShowGameEntry;

    public LansaNiaInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        mInterstitialView = new LansaNiaView(activity);
        mInterstitialView.setAdUnitId(adUnitId);
    }

    public void setInsideObject(boolean insideObject) {
        this.insideObject = insideObject;
    }

    public void setInterstitialAdListenerButNotCacheToMap(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public String getCurrentTryToShowGameEntry() {
        return currentTryToShowGameEntry;
    }

    public void setCurrentTryToShowGameEntry(String gameEntry) {
        currentTryToShowGameEntry = gameEntry;
    }

    public void loadInManager() {
        if (adapter != null) {
            adapter.onInvalidate();
        }
        ready = false;
        AdViewController controller = mInterstitialView.mAdViewController;
        adapter = (CustomEventInterstitial) controller.newAdapter(mInterstitialView.getAdUnitId());
        if (adapter == null) {
            listener.onInterstitialFailed(this, LansaNiaErrorCode.NO_FILL);
            return;
        }
        final LansaNiaInterstitial self = this;
        adapter.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                ready = true;
                listener.onInterstitialLoaded(self);
            }

            @Override
            public void onInterstitialFailed(LansaNiaErrorCode errorCode) {
                ready = false;
                listener.onInterstitialFailed(self, errorCode);
            }

            @Override
            public void onInterstitialShown() {
                listener.onInterstitialShown(self);
            }

            @Override
            public void onInterstitialClicked() {
                listener.onInterstitialClicked(self);
            }

            @Override
            public void onInterstitialDismissed() {
                listener.onInterstitialDismissed(self);
            }
        }, new HashMap<>(), controller.mAdResponse.getServerExtras());
    }

    /** False unless a load has finished since the last show. */
    public boolean showInManager() {
        if (!ready) {
            return false;
        }
        ready = false;
        adapter.showInterstitial();
        return true;
    }
}
