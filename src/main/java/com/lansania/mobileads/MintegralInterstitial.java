/*
 * Loads a Mintegral interstitial video using the "codeid" server extra and shows it on request.
 * loadInterstitial saves the listener and a main-looper handler, creates the SDK handler and
 * relays its callbacks. Video load success becomes loaded, load and show failures become failed
 * with UNSPECIFIED, and show, close and click become shown, dismissed and clicked.
 * showInterstitial and sendMoPubInterstitialFailed use the listener and handler saved by
 * loadInterstitial, so a load must come first. Failures from the Activity check and from showing
 * are posted to the main thread; the other validation failures are reported synchronously.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lansania.common.logging.LansaNiaLog;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import java.util.Map;

public class MintegralInterstitial extends CustomEventInterstitial {


    /**
     * Saved on every load so showInterstitial can report failures to the listener of the most
     * recent load.
     */
    private CustomEventInterstitialListener instanceCustomEventInterstitialListener;
    private MTGInterstitialVideoHandler mtgInterstitialVideoHandler;
    /**
     * Static, so it is shared by all instances and replaced on each load. It is always bound to
     * the main looper.
     */
    private static Handler handler;

    @Override
    protected void loadInterstitial(final Context context,
                                    final CustomEventInterstitialListener listener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {
        instanceCustomEventInterstitialListener = listener;
        // Created before the Activity check, because that check's failure path posts through this
        // handler.
        handler = new Handler(Looper.getMainLooper());
        // A non-Activity context fails asynchronously through the handler, unlike the synchronous
        // checks below.
        if (!(context instanceof Activity)) {
            sendMoPubInterstitialFailed(LansaNiaErrorCode.INTERNAL_ERROR,listener);
            return;
        }

        if (serverExtras == null || serverExtras.size() == 0) {
            Log.e("LManager","Mintegral--loadInterstitial--Error-1--null serverExtras");
            listener.onInterstitialFailed(LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }

        if (serverExtras.containsKey("codeid")) {
            String codeid = serverExtras.get("codeid");
            if (codeid == null || codeid.length() == 0) {
                Log.e("LManager","Mintegral--loadInterstitial--Error-0 codeid is null");
                listener.onInterstitialFailed(LansaNiaErrorCode.INTERNAL_ERROR);
                return ;
            }
            mtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(context, codeid);

            mtgInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String s) {
                    // Only logs. Loaded is reported to the listener from onVideoLoadSuccess, not
                    // from here.
                    Log.e("LManager","mtg onLoadSuccess");
                }

                @Override
                public void onVideoLoadSuccess(String s) {
                    Log.e("LManager","mtg onVideoLoadSuccess:"+s);
                    listener.onInterstitialLoaded();
                }
                @Override
                public void onVideoLoadFail(String s) {
                    Log.e("LManager","mtg onVideoLoadFail:"+s);
                    // The SDK message is attached to the UNSPECIFIED code itself through
                    // modifyMessage before it is reported.
                    LansaNiaErrorCode code = LansaNiaErrorCode.UNSPECIFIED;
                    code.modifyMessage("onVideoLoadFail:"+s);
                    listener.onInterstitialFailed(code);
                }
                @Override
                public void onAdShow() {
                    Log.e("LManager","mtg onAdShow");
                    listener.onInterstitialShown();
                }

                @Override
                public void onAdClose(boolean b) {
                    Log.e("LManager","mtg onAdClose:"+b);
                    listener.onInterstitialDismissed();

                }

                @Override
                public void onShowFail(String s) {
                    Log.e("LManager","mtg onShowFail:"+s);
                    LansaNiaErrorCode code = LansaNiaErrorCode.UNSPECIFIED;
                    code.modifyMessage("onShowFail:"+s);
                    listener.onInterstitialFailed(code);
                }

                @Override
                public void onVideoAdClicked(String s) {
                    Log.e("LManager","mtg onVideoAdClicked:"+s);
                    listener.onInterstitialClicked();

                }

                @Override
                public void onVideoComplete(String s) {
                    Log.e("LManager","mtg onVideoComplete:"+s);
                }
                @Override
                public void onEndcardShow(String s) {
                    Log.e("LManager","mtg onEndcardShow:"+s);
                }

            });

            mtgInterstitialVideoHandler.load();
            return;
        } else {
            Log.e("LManager","Mintegral--loadInterstitial--Error-2--serverExtras not contain codeid");
            listener.onInterstitialFailed(LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }
    }

    @Override
    protected void showInterstitial() {
        try{
            // No handler, a handler that is not ready and an exception during show are all
            // reported as NO_FILL.
            if(mtgInterstitialVideoHandler!=null && mtgInterstitialVideoHandler.isReady()){
                mtgInterstitialVideoHandler.show();
            } else {
                sendMoPubInterstitialFailed(LansaNiaErrorCode.NO_FILL,instanceCustomEventInterstitialListener);
            }
        }catch (Exception e){
            sendMoPubInterstitialFailed(LansaNiaErrorCode.NO_FILL,instanceCustomEventInterstitialListener);
        }
    }

    @Override
    protected void onInvalidate() {
        Log.e("LManager","Mintegral-loadInterstitial---onInvalidate");
        // After this, showInterstitial only reports a failure until the next load. No SDK release
        // is called here.
        mtgInterstitialVideoHandler = null;
    }

    /**
     * Runs on the main thread after the current call returns. The failure is logged with the
     * code's int value even when the listener is null; a null listener skips only the callback.
     */
    private void sendMoPubInterstitialFailed(final LansaNiaErrorCode errorCode, final CustomEventInterstitialListener listener){
        handler.post(new Runnable() {
            @Override
            public void run() {
                LansaNiaLog.log(LansaNiaLog.AdapterLogEvent.LOAD_FAILED, errorCode.getIntCode(), errorCode);
                if(listener!=null){
                    listener.onInterstitialFailed(errorCode);
                }
            }
        });
    }
}
