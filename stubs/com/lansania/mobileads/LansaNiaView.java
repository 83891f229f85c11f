// Stand-in for the LansaNia ad mediation: the banner view. loadAd loads the unit through the
// banner adapter its setting names and shows the adapter's view inside this one.
package com.lansania.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lansania.common.util.Views;

import java.util.HashMap;

public class LansaNiaView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(LansaNiaView banner);

        void onBannerFailed(LansaNiaView banner, LansaNiaErrorCode errorCode);

        void onBannerClicked(LansaNiaView banner);

        void onBannerExpanded(LansaNiaView banner);

        void onBannerCollapsed(LansaNiaView banner);
    }

    public AdViewController mAdViewController = new AdViewController();
    private BannerAdListener listener;
    private String adUnitId;
    private CustomEventBanner banner;

    public LansaNiaView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        invalidateBanner();
        banner = (CustomEventBanner) mAdViewController.newAdapter(adUnitId);
        if (banner == null) {
            listener.onBannerFailed(this, LansaNiaErrorCode.NO_FILL);
            return;
        }
        banner.loadBanner(getContext(), new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                removeAllViews();
                Views.removeFromParent(bannerView);
                addView(bannerView, AdViewController.layoutParamsFor(bannerView));
                listener.onBannerLoaded(LansaNiaView.this);
            }

            @Override
            public void onBannerFailed(LansaNiaErrorCode errorCode) {
                listener.onBannerFailed(LansaNiaView.this, errorCode);
            }

            @Override
            public void onBannerClicked() {
                listener.onBannerClicked(LansaNiaView.this);
            }
        }, new HashMap<>(), mAdViewController.mAdResponse.getServerExtras());
    }

    private void invalidateBanner() {
        if (banner != null) {
            banner.onInvalidate();
            banner = null;
        }
    }

    public void destroy() {
        invalidateBanner();
        removeAllViews();
        mAdViewController = null;
    }
}
