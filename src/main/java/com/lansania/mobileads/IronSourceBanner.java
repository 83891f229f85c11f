/*
 * Loads a standard-size IronSource banner and forwards its load, failure and click callbacks to
 * the custom-event banner listener. loadBanner creates the banner layout, attaches a listener,
 * then starts the load; onInvalidate detaches the layout from its parent, removes the listener and
 * destroys it. The banner field links the two, so onInvalidate acts on the most recently created
 * banner. Load failures are logged, then turned into LansaNia error codes before reporting.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lansania.common.util.Views;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.util.Map;

public class IronSourceBanner extends CustomEventBanner {

    private IronSourceBannerLayout banner;

    @Override
    protected void loadBanner(Context context,
                              CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras,
                              Map<String, String> serverExtras) {

        // The context is cast to Activity, so any other kind of context throws ClassCastException
        // here.
        this.banner = IronSource.createBanner((Activity) context, com.ironsource.mediationsdk.ISBannerSize.BANNER);
        // The listener is attached before IronSource.loadBanner below, so callbacks from that load
        // reach it.
        this.banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // Each callback checks for a null listener and drops the event if there is none.
                if (customEventBannerListener != null) {
                    // The IronSource layout itself is handed over as the view to show.
                    customEventBannerListener.onBannerLoaded(banner);
                }
            }

            @Override
            public void onBannerAdLoadFailed(final IronSourceError ironSourceError) {
                Log.e("LManager", "IronSource---onBannerAdLoadFailed:" + ironSourceError.toString());
                if (customEventBannerListener != null) {
                    customEventBannerListener.onBannerFailed(getLansaNiaErrorCode(ironSourceError));
                }
            }

            @Override
            public void onBannerAdClicked() {
                if (customEventBannerListener != null) {
                    customEventBannerListener.onBannerClicked();
                }
            }

            // Presented, dismissed and left-application events have no counterpart on the banner
            // listener and are ignored.
            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });

        IronSource.loadBanner(this.banner);
    }

    @Override
    protected void onInvalidate() {
        Views.removeFromParent(banner);
        if (banner != null) {
            // The listener is removed before destroying so later IronSource callbacks no longer
            // reach the custom-event listener.
            banner.removeBannerListener();
            IronSource.destroyBanner(banner);
        }
    }

    /** Maps an IronSource error code to the matching LansaNia error code. */
    private LansaNiaErrorCode getLansaNiaErrorCode(IronSourceError ironSourceError) {
        LansaNiaErrorCode erCode;
        // Only four codes get a specific mapping; any other value, for example 607, falls through
        // to UNSPECIFIED.
        switch (ironSourceError.getErrorCode()) {
            case 606:
                erCode = LansaNiaErrorCode.NO_FILL;
                break;
            case 608:
                erCode = LansaNiaErrorCode.NO_CONNECTION;
                break;
            case 612:
                erCode = LansaNiaErrorCode.INTERNAL_ERROR;
                break;
            case 615:
                erCode = LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR;
                break;
            default:
                erCode = LansaNiaErrorCode.UNSPECIFIED;
        }
        return erCode;
    }
}
