// Stand-in for the LansaNia ad mediation: turns an HTML interstitial's page events into ad events.
// A finished page is a loaded ad, a page error a failed one, and any navigation a click, opened in
// the browser.
package com.lansania.mobileads;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InterstitialWebViewClient extends WebViewClient {
    private final HtmlWebViewListener listener;
    private final BaseHtmlWebView htmlWebView;

    public InterstitialWebViewClient(HtmlWebViewListener listener, BaseHtmlWebView htmlWebView,
                                     String clickthroughUrl, String redirectUrl) {
        this.listener = listener;
        this.htmlWebView = htmlWebView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onLoaded(htmlWebView);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onFailed(errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                ? LansaNiaErrorCode.NO_CONNECTION : LansaNiaErrorCode.UNSPECIFIED);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        listener.onClicked();
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
