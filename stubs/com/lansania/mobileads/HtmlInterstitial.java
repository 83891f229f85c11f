// Stand-in for the LansaNia ad mediation: its HTML interstitial adapter, which shows the unit's
// "html" server extra in the project's HtmlInterstitialWebView, full screen.
package com.lansania.mobileads;

import android.app.Dialog;
import android.content.Context;

import com.lansania.common.AdReport;

import java.util.Map;

public class HtmlInterstitial extends CustomEventInterstitial {
    private Context context;
    private CustomEventInterstitialListener listener;
    private HtmlInterstitialWebView webView;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.context = context;
        this.listener = listener;
        webView = new HtmlInterstitialWebView(context, new AdReport(serverExtras));
        webView.init(listener, serverExtras.get("clickthrough_url"), serverExtras.get("redirect_url"));
        webView.loadHtmlResponse(serverExtras.get("html"));
    }

    @Override
    protected void showInterstitial() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(d -> listener.onInterstitialDismissed());
        dialog.show();
        listener.onInterstitialShown();
    }

    @Override
    protected void onInvalidate() {
        webView.destroy();
    }
}
