/*
 * Builds and runs one full-screen floating window, added through WindowManager, that shows a web
 * page above a confirm button and an optional cancel button, with an optional progress strip along
 * its bottom. The static show call dismisses any earlier helper, records the new one as the
 * current instance, and builds the window later on the main thread, so the view fields stay null
 * until that build runs. setShowCancel, updateProgress, showProgress and hideProgress then work on
 * the views the build created. initLandscapeView needs an Activity context and a built root view,
 * because it inflates the strip and adds it to that root. reattachIfNeeded uses the current
 * instance to put the window back when its root view is no longer shown.
 */
package com.branelin.sdk.apkupdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.Logger;
import util.ResourceUtils;
import util.ThreadUtils;

public class ApkUpdateUIHelper {

    /**
     * The helper that currently owns the window; show sets it, dismiss clears it, the build
     * runnable checks it, and reattachIfNeeded acts on it.
     */
    private static ApkUpdateUIHelper currentHelper;

    private ApkUpdateUIHelper() {
    }

    private String apkSuffix = ".apk";

    WindowManager windowManager;

    WebView webView;

    Button confirmButton;
    Button cancelButton;

    boolean showCancel;
    View rootView;

    /**
     * Kept after the build so that reattachView can add the same root view again with identical
     * parameters.
     */
    WindowManager.LayoutParams windowParams;

    String noticeUrl = null;
    /**
     * True while the progress strip is attached; reattachView reads it to decide whether to
     * rebuild the strip.
     */
    boolean floatShowing = false;

    View.OnClickListener confirmListener;

    View.OnClickListener cancelListener;

    /**
     * Also acts as a once-only marker: initLandscapeView does nothing after this has been set.
     */
    RelativeLayout.LayoutParams landscapeParams;

    RelativeLayout landscapeView;

    ProgressBar progressBar;

    TextView statusText;

    /**
     * The last progress and message from updateProgress, kept so that reattachView can restore
     * them on a newly inflated strip.
     */
    int progress = 0;

    String statusMessage = "";


    /**
     * The earlier helper is dismissed before the new one is recorded, so its window is removed,
     * and a build it still has queued is skipped by the currentHelper check. The returned helper
     * has no views yet, because init only posts the build.
     */
    public static ApkUpdateUIHelper show(Context context, boolean showCancel, String noticeUrl,
                                   View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        ApkUpdateUIHelper helper = new ApkUpdateUIHelper();

        if (currentHelper != null) {
            currentHelper.dismiss();
        }
        currentHelper = helper;
        helper.init(context, showCancel, noticeUrl, confirmListener, cancelListener);
        return helper;
    }

    void init(Context context, boolean showCancel, String noticeUrl,
              View.OnClickListener confirmListener, View.OnClickListener cancelListener) {

        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.showCancel = showCancel;
        this.noticeUrl = noticeUrl;
        setupOnMainThread(context);
    }

    /**
     * The views are created, the URL is loaded and the listeners are attached in one main-thread
     * runnable, so the listeners are only set on buttons that already exist. The confirm listener
     * is attached as given and does not dismiss the window. The cancel listener is wrapped so that
     * it runs first and dismiss follows. With a null cancel listener, the cancel button gets no
     * click listener.
     */
    void setupOnMainThread(final Context context) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A helper replaced by a later show before it was built never shows its window.
                if (currentHelper != ApkUpdateUIHelper.this) {
                    return;
                }
                createFloatView(context);
                try {
                    // Any Throwable from loading the page is swallowed, so the buttons still get
                    // their listeners.
                    webView.loadUrl(noticeUrl);
                } catch (Throwable ignored) {
                }

                confirmButton.setOnClickListener(confirmListener);
                if (cancelListener != null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelListener.onClick(v);
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * The window is removed only when the root view is attached, and exceptions from the removal
     * are ignored. currentHelper is set to null whichever instance it holds, so reattachIfNeeded
     * does nothing until show runs again.
     */
    void dismiss() {
        if (rootView != null && rootView.getParent() != null) {
            try {
                windowManager.removeView(rootView);
            } catch (Exception ignored) {
            }
        }
        currentHelper = null;
    }

    /**
     * Before the build, only the flag is stored, and createFloatView applies it through
     * addButtons. After the build, both buttons are taken out of the row and put back in the new
     * arrangement. The cancel button is removed only when it shares the confirm button's parent,
     * which means it is currently shown.
     */
    public void setShowCancel(boolean flag) {
        this.showCancel = flag;

        if (confirmButton == null || confirmButton.getParent() == null) {
            return;
        }

        LinearLayout container = (LinearLayout) confirmButton.getParent();

        if (cancelButton != null && cancelButton.getParent() == confirmButton.getParent()) {
            container.removeView(cancelButton);
        }

        container.removeView(confirmButton);

        addButtons(container);
    }

    /**
     * Without cancel, confirm spans the row with 50 px margins on each side. With cancel, both
     * buttons have width 0 and weight 1, so they split the leftover space evenly, cancel on the
     * left. For example, a 1000 px row with 30 px margins on both sides of each button leaves 880
     * px, which gives each button 440 px.
     */
    private void addButtons(LinearLayout container) {
        if (!showCancel) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(50, 0, 50, 0);
            container.addView(confirmButton, params);
        } else {
            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            confirmParams.weight = 1;
            cancelParams.weight = 1;
            cancelParams.setMargins(30, 0, 30, 0);
            container.addView(cancelButton, cancelParams);
            confirmParams.setMargins(30, 0, 30, 0);
            container.addView(confirmButton, confirmParams);
        }
    }

    /**
     * The root is a window-filling RelativeLayout holding a centred vertical card, which contains
     * the web view box and then the button row. FLAG_NOT_FOCUSABLE keeps key events out of this
     * window, and FLAG_NOT_TOUCH_MODAL passes touches outside its bounds to the windows behind it.
     */
    private void createFloatView(Context context) {
        Logger.d("WitchsUnzip.getFloatView 1");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();

        // An Activity context gets an application window; any other context gets an overlay window
        // that takes touches.
        if (context instanceof Activity) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        windowParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        Logger.d("WitchsUnzip.getFloatView 2");
        // dp values are converted to pixels for the screen density: at density 2.0, 304 dp becomes
        // 608 px, 182 dp becomes 364 px and the 10 dp margin becomes 20 px.
        float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, context.getResources().getDisplayMetrics());
        float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, context.getResources().getDisplayMetrics());
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        rootView = new RelativeLayout(context);
        LinearLayout bgLayout = new LinearLayout(context);
        bgLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgLayout.setBackgroundResource(ResourceUtils.getIdentifier(context, "drawable", "branelin_background_shape_white"));
        // These paddings are raw pixels and are not scaled by density, unlike paddingPx.
        bgLayout.setPadding(20, 20, 20, 20);
        ((RelativeLayout) rootView).addView(bgLayout, bgParams);
        LinearLayout contentLine = new LinearLayout(context);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParam.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
        bgLayout.addView(contentLine, lineParam);
        contentLine.setPadding(10, 10, 10, 10);

        webView = new WebView(context);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams((int) widthPx, (int) heightPx);
        contentLine.setBackgroundResource(ResourceUtils.getIdentifier(context, "drawable", "branelin_web_notice"));
        contentLine.addView(webView, webParams);
        // Setting a client makes link clicks load inside this WebView, and returning the
        // superclass result keeps that behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        LinearLayout buttonsContainer = new LinearLayout(context);
        buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
        bgLayout.addView(buttonsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton = new Button(context);
        cancelButton.setText(ResourceUtils.getString(context, "branelin_apkupdate_cancel"));
        cancelButton.setTextColor(Color.parseColor("#ffa800"));
        cancelButton.setTextSize(20);
        cancelButton.setBackgroundResource(ResourceUtils.getIdentifier(context, "drawable", "branelin_btn_quit_cancel"));

        confirmButton = new Button(context);
        confirmButton.setText(ResourceUtils.getString(context, "branelin_apkupdate_confirm"));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(20);
        confirmButton.setBackgroundResource(ResourceUtils.getIdentifier(context, "drawable", "branelin_btn_notice_confirm"));

        // addButtons reads showCancel at this point, so a setShowCancel call made before the build
        // takes effect here.
        addButtons(buttonsContainer);

        // rootView gets a parent only once this call succeeds; dismiss checks for that parent
        // before removing the window.
        windowManager.addView(rootView, windowParams);
    }


    /**
     * The inflation runs only once, while landscapeParams is still null. The context must be an
     * Activity, because its layout inflater is taken through a cast.
     */
    public void initLandscapeView(Context context) {
        if (landscapeParams != null) {
            return;
        }

        inflateLandscapeView(context);


    }

    /**
     * Inflates the strip layout, finds its bar and text by resource name, and pins the strip
     * across the bottom of the root view. A view inflated with a null root has no parent, so the
     * branch below calls showProgress, which attaches the strip and sets its bar to 0.
     */
    private void inflateLandscapeView(Context context) {
        landscapeParams =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Logger.d("WitchsUnzip.getFloatView 2");

        landscapeView =
            (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(
                ResourceUtils.getIdentifier(context, "layout", "branelin_apkupdate_float_landscape"), null);

        progressBar = (ProgressBar) landscapeView.findViewById(ResourceUtils.getIdentifier(context, "id", "branelin_unzip_progress_landscape"));
        statusText = (TextView) landscapeView.findViewById(ResourceUtils.getIdentifier(context, "id", "branelin_unzip_below_landscape"));
        // Starts statusMessage from the layout's own text, so a reattach that happens before any
        // updateProgress restores that text.
        statusMessage = (String) statusText.getText();

        landscapeView.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setPadding(0, 10, 0, 0);
        progressBar.setBackgroundColor(Color.BLACK);
        // An alpha of 150 out of 255 leaves the black backgrounds about 59% opaque, so the window
        // shows through.
        progressBar.getBackground().setAlpha(150);
        statusText.setBackgroundColor(Color.BLACK);
        statusText.getBackground().setAlpha(150);
        Logger.d("WitchsUnzip.getFloatView 3");

        if (landscapeView.getParent() == null) {
            showProgress();
        } else {
            hideProgress();
        }
        Logger.d("WitchsUnzip.getFloatView 4");

    }


    /**
     * Does nothing until the strip has been inflated. Both values are stored so that reattachView
     * can apply them again.
     */
    public void updateProgress(int progress, String message) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            this.progress = progress;
            statusText.setText(message);
            this.statusMessage = message;
        }
    }

    /**
     * Returns early when there is no strip or it is already attached. The bar is reset to 0 on
     * each show, but the stored progress field is left unchanged.
     */
    public void showProgress() {
        if (landscapeView == null || landscapeView.getParent() != null) {
            return;
        }

        if (landscapeView.getParent() != rootView) {
            ((RelativeLayout) rootView).addView(landscapeView, landscapeParams);
        }

        progressBar.setProgress(0);
        floatShowing = true;
    }

    /**
     * Detaches the strip from the root view and clears floatShowing, which makes reattachView skip
     * rebuilding the strip.
     */
    public void hideProgress() {
        if (landscapeView == null || landscapeView.getParent() == null) {
            return;
        }
        ((RelativeLayout) rootView).removeView(landscapeView);
        floatShowing = false;
    }

    /**
     * First tries to remove the same root view and add it back with the saved parameters; a failed
     * removal is ignored, because the view may already be detached. If the add throws an exception
     * other than NullPointerException, setupOnMainThread queues a new build, and the strip is
     * inflated again and given the saved values when it was showing.
     */
    private void reattachView(Context context) {

        try {

            try {
                windowManager.removeView(rootView);
            } catch (Throwable ignored) {
            }

            // 重新attach view到windowManager上面
            windowManager.addView(rootView, windowParams);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                setupOnMainThread(context);
                if (floatShowing) {
                    // The message is copied first, because inflateLandscapeView overwrites
                    // statusMessage with the layout's text.
                    String message = statusMessage;
                    inflateLandscapeView(context);
                    updateProgress(progress, message);
                    showProgress();
                } else {
                    hideProgress();
                }
            } catch (Throwable ignored) {
            }
        }


    }


    /**
     * Acts only when a window has been built, its root view is not currently shown, and a context
     * is given.
     */
    public static void reattachIfNeeded(Context context) {
        // isShown is false when the view is detached from a window or any of its ancestors is not
        // visible.
        if (currentHelper != null && currentHelper.rootView != null && !currentHelper.rootView.isShown() && context != null) {
            currentHelper.reattachView(context);
        }
    }

    /**
     * Returns null until the main-thread build has created rootView.
     */
    public Context getContext() {
        if (rootView != null) {
            return rootView.getContext();
        }

        return null;
    }

}
