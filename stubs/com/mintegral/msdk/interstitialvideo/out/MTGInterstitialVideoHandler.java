// Stand-in for the Mintegral SDK: interstitial videos. The load answers on the main thread; show
// plays a plain placeholder full screen, a tap on it is a click and closing it ends the ad.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mintegral.msdk.out.MIntegralSDKFactory;

public class MTGInterstitialVideoHandler {
    private final Context context;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The unit id plays no part in this stub's load, which succeeds whenever the SDK is
     * initialized and online; the Mintegral SDK loads the ad of the handler's unit.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = MIntegralSDKFactory.getMIntegralSDK().loadError(context);
            if (error != null) {
                listener.onVideoLoadFail(error);
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        View video = new View(context);
        video.setBackgroundColor(Color.DKGRAY);
        video.setOnClickListener(v -> listener.onVideoAdClicked(unitId));
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(video);
        dialog.setOnDismissListener(d -> listener.onAdClose(true));
        dialog.show();
        listener.onAdShow();
    }
}
