/*
 * Builds an HTML interstitial web view whose web client reports load, failure and click events to
 * a custom-event interstitial listener. After construction, init runs the base setup, wraps the
 * listener in an InterstitialListenerAdapter and installs an InterstitialWebViewClient. That
 * client gets this view plus the clickthrough and redirect URLs. Collapse events are dropped.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.os.Handler;

import com.lansania.common.AdReport;

public class HtmlInterstitialWebView extends BaseHtmlWebView {
    private Handler handler = new Handler();

    public HtmlInterstitialWebView(Context context, AdReport adReport) {
        super(context, adReport);
    }

    public void init(final CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
            String clickthroughUrl, String redirectUrl) {
        // Base setup runs first; the client set below is the one left in effect, since
        // setWebViewClient replaces any earlier client.
        super.init();

        final InterstitialListenerAdapter listenerAdapter =
                new InterstitialListenerAdapter(customEventInterstitialListener);

        setWebViewClient(new InterstitialWebViewClient(listenerAdapter, this, clickthroughUrl,
                redirectUrl));

    }

    /** Forwards HTML web view events to the interstitial listener. */
    static final class InterstitialListenerAdapter implements HtmlWebViewListener {
        private final CustomEventInterstitial.CustomEventInterstitialListener listener;

        public InterstitialListenerAdapter(
                CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener) {
            this.listener = customEventInterstitialListener;
        }

        @Override
        public final void onLoaded(final BaseHtmlWebView htmlWebView) {
            // The web view argument is not passed on; the listener only learns that the ad loaded.
            listener.onInterstitialLoaded();
        }

        @Override
        public final void onFailed(final LansaNiaErrorCode exception) {
            listener.onInterstitialFailed(exception);
        }

        @Override
        public final void onClicked() {
            listener.onInterstitialClicked();
        }

        /**
         * An interstitial listener has no collapse callback, so this event is ignored.
         */
        @Override
        public final void onCollapsed() {
        }
    }
}
