// Stand-in for the IronSource SDK: the banner view. A loaded banner is a plain grey box of the
// banner's size; a tap on it is a click. Without a network connection the load fails with 608.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private BannerListener listener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /** Drops the banner listener. */
    public void removeBannerListener() {
        listener = null;
    }

    void load() {
        // With no listener nothing loads here; the SDK loads regardless.
        if (listener == null) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onBannerAdLoadFailed(new IronSourceError(608, "no network connection"));
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setBackgroundColor(Color.GRAY);
        // Clicks report only onBannerAdClicked; the SDK also reports screens shown and leaving the
        // app.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerAdClicked();
            }
        });
        listener.onBannerAdLoaded();
    }
}
