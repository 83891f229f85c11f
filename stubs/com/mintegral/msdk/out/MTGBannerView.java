// Stand-in for the Mintegral SDK: the banner view. A loaded banner is a plain grey box of its size;
// a tap on it is a click. The load answers on the main thread, as the SDK does.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    private BannerSize size;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
    }

    /**
     * This stub keeps only the size and ignores the unit id, so every unit loads the same grey
     * box; the Mintegral SDK requests its ad for the unit named here.
     */
    public void init(BannerSize size, String unitId) {
        this.size = size;
    }

    /** The placeholder has no close button to allow. */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            String error = MIntegralSDKFactory.getMIntegralSDK().loadError(getContext());
            if (error != null) {
                listener.onLoadFailed(error);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth((int) (size.width * density));
            setMinimumHeight((int) (size.height * density));
            setBackgroundColor(Color.GRAY);
            setOnClickListener(v -> listener.onClick());
            listener.onLoadSuccessed();
        });
    }

    public void release() {
        listener = null;
        setOnClickListener(null);
    }
}
