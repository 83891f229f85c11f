/*
 * Loads a Mintegral banner view using the "codeid" server extra and relays load, failure and click
 * events to the banner listener. The view is created, configured and loaded in loadBanner and kept
 * in a field, so onInvalidate can release it. An empty extras map, a missing key or an empty code
 * id fails at once with INTERNAL_ERROR. A load failure from the SDK is reported as NO_FILL
 * instead.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.util.Log;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

import java.util.Map;

public class MintegralBanner extends CustomEventBanner {

    private MTGBannerView mtgBannerView;

    @Override
    protected void loadBanner(final Context context,
                              final CustomEventBannerListener listener,
                              final Map<String, Object> localExtras,
                              final Map<String, String> serverExtras) {

        // The empty-map check comes before the key lookup, so an empty map fails here rather than
        // at the "codeid" test.
        if (serverExtras.size() == 0) {
            Log.e("LManager","Mintegral--loadBanner--Error-1--null serverExtras");
            listener.onBannerFailed(LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }

        if (serverExtras.containsKey("codeid")) {
            final String codeid = serverExtras.get("codeid");
            if (codeid == null || codeid.length() == 0) {
                Log.e("LManager","Mintegral--loadBanner--Error-0 codeid is null");
                listener.onBannerFailed(LansaNiaErrorCode.INTERNAL_ERROR);
                return ;
            }
            mtgBannerView = new MTGBannerView(context);

            // The banner size is fixed here and does not depend on any extras.
            mtgBannerView.init(new BannerSize(4, 320, 50), codeid);
            mtgBannerView.setAllowShowCloseBtn(true);
            // Impression, full-screen, leave-app and close-banner events are received but not
            // forwarded.
            mtgBannerView.setBannerAdListener(new BannerAdListener() {
                @Override
                public void onLoadFailed(String s) {
                    Log.e("LManager","MintegralBanner---loadBanner---onLoadFailed:"+s);
                    listener.onBannerFailed(LansaNiaErrorCode.NO_FILL);
                }
                @Override
                public void onLoadSuccessed() {
                    // The view handed to the listener is the same object held in the field, so the
                    // view being shown is the one onInvalidate later releases.
                    listener.onBannerLoaded(mtgBannerView);
                }
                @Override
                public void onLogImpression() {
                }
                @Override
                public void onClick() {
                    listener.onBannerClicked();
                }
                @Override
                public void showFullScreen() {
                }
                @Override
                public void closeFullScreen() {
                }
                @Override
                public void onLeaveApp() {
                }
                @Override
                public void onCloseBanner() {
                }
            });
            mtgBannerView.load();
            AdViewController.setShouldHonorServerDimensions(mtgBannerView);
            return;
        } else {
            Log.e("LManager","Mintegral--loadBanner--Error-2--serverExtras not contain codeid");
            listener.onBannerFailed(LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }
    }

    @Override
    protected void onInvalidate() {
        // The null guard covers an invalidate that comes after an early failure, before any view
        // was created.
        if(mtgBannerView != null)
            mtgBannerView.release();
    }
}
