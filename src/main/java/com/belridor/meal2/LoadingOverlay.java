/*
 * Shows a full-screen view with a background drawable and a bottom progress bar on top of an
 * activity's FrameLayout, then fades it out and removes it. One shared instance keeps the current
 * overlay in a field that links show to hide, so hide acts only after show has attached a view.
 */
package com.belridor.meal2;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingOverlay {
    @SuppressLint("StaticFieldLeak")
    private static LoadingOverlay instance;
    /**
     * Null until show runs, and null again once the fade in hide has removed the view.
     */
    private View overlayView;

    public static LoadingOverlay getInstance() {
        if (instance == null) {
            instance = new LoadingOverlay();
        }
        return instance;
    }

    /**
     * Adding the overlay as the last child draws it above the existing children of rootView.
     */
    public void show(Activity context, FrameLayout rootView) {
        overlayView = createLoadingView(context);

        // 将加载层添加到根布局（使用FrameLayout的LayoutParams）
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        );

        rootView.addView(overlayView, params);
    }

    private View createLoadingView(Activity context) {
        RelativeLayout overlay = new RelativeLayout(context);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        
        // 设置背景图片
        overlay.setBackgroundResource(R.drawable.launcher_bg);

        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // This margin is in pixels, not dp, so its size on screen changes with density.
        progressParams.bottomMargin = 16;
        progressBar.setLayoutParams(progressParams);

        overlay.addView(progressBar);
        return overlay;
    }

    public void hide() {
        // Does nothing if nothing was shown or the overlay is already detached.
        if (overlayView != null && overlayView.getParent() != null) {
            overlayView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {}
                        @Override public void onAnimationEnd(Animator animation) {
                            // Re-checks because the view may have been detached during the 500 ms
                            // fade; clearing the field afterwards makes a later hide do nothing.
                            if (overlayView != null && overlayView.getParent() != null) {
                                ((ViewGroup)overlayView.getParent()).removeView(overlayView);
                                overlayView = null;
                            }
                        }
                        @Override public void onAnimationCancel(Animator animation) {}
                        @Override public void onAnimationRepeat(Animator animation) {}
                    })
                    .start();
        }
    }
}
