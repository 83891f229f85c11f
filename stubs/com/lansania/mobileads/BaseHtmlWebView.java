// Stand-in for the LansaNia ad mediation: the web view that shows an HTML ad.
package com.lansania.mobileads;

import android.content.Context;
import android.webkit.WebView;

import com.lansania.common.AdReport;

public class BaseHtmlWebView extends WebView {
    protected final AdReport adReport;

    public BaseHtmlWebView(Context context, AdReport adReport) {
        super(context);
        this.adReport = adReport;
    }

    public void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void loadHtmlResponse(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
