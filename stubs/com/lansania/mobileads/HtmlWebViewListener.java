// Stand-in for the LansaNia ad mediation: events of an HTML ad web view.
package com.lansania.mobileads;

public interface HtmlWebViewListener {
    void onLoaded(BaseHtmlWebView htmlWebView);

    void onFailed(LansaNiaErrorCode errorCode);

    void onClicked();

    void onCollapsed();
}
