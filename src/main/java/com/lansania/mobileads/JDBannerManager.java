/*
 * Shows one banner ad as its own application window floating over an activity, docked at the top
 * or bottom of the screen. LoadBanner must run first: it records the ad unit id and the activity,
 * and prepares the shared WindowManager and layout parameters. showBanner and dismissBanner then
 * post to the main thread, where updateBannerWindow either builds a fresh banner view inside a
 * FrameLayout and adds it to the window, or tears it down. All state is static and tracked in
 * containers under the current ad unit id. Banner load, failure and click events are logged and
 * reported to AdTracker.
 */
package com.lansania.mobileads;

import util.ThreadUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.lansania.common.util.ReflectionTarget;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class JDBannerManager {
    public static String TAG = "LManager";
    /**
     * Taken from the held activity in LoadBanner and set back to null when the activity changes,
     * which makes LoadBanner rebuild it along with layoutParams.
     */
    private static WindowManager windowManager;
    /**
     * One set of layout parameters is reused for every add; only its gravity changes between
     * shows.
     */
    private static WindowManager.LayoutParams layoutParams;

    private static String adUnitId;
    /**
     * Records whether the caller wants the banner shown, so LoadBanner can put it back up after a
     * new ad unit or activity is given.
     */
    private static boolean bannerVisible;
    /**
     * 0 docks the banner at the bottom; any other value docks it at the top.
     */
    private static int bannerPosition;
    /**
     * Held weakly so the manager does not keep a finished activity alive; code that needs the
     * activity checks for null first.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Maps an ad unit id to the FrameLayout that wraps its banner view; entries are only read,
     * added or removed under the current adUnitId.
     */
    private static HashMap<String, FrameLayout> containers = new HashMap<>();

    public static void showBanner(final int gravity) {
        // The state change and the window work both run inside this Runnable, which is handed to
        // ThreadUtils for the main thread because views and the window manager are touched there.
        ThreadUtils.instance.runOnMainThread(new Runnable() {
            public final void run() {
                JDBannerManager.bannerPosition = gravity;
                JDBannerManager.bannerVisible = true;

                // Each show builds a new banner view and requests a new ad, replacing any banner
                // already shown for this ad unit.
                JDBannerManager.updateBannerWindow(true);
            }
        });
    }

    public static void dismissBanner() {
        ThreadUtils.instance.runOnMainThread(new Runnable() {
            public final void run() {
                JDBannerManager.bannerVisible = false;

                JDBannerManager.updateBannerWindow(false);
            }
        });
    }

    /**
     * Unlike showBanner, this runs on the caller's thread, and if the banner is marked visible it
     * rebuilds and re-adds the banner right away.
     */
    @ReflectionTarget
    public static void LoadBanner(String adUnitId, Activity activity) {
        // A banner still shown for the earlier ad unit id is taken down before the id is replaced.
        destroyBannerView();
        // A new activity replaces the one held before, and its window manager is taken anew.
        if (activityRef == null || activityRef.get() != activity) {
            Log.i("LManager", "JDBannerManager---LoadBanner");
            activityRef = new WeakReference<>(activity);
            // Clearing it forces the block below to fetch the new activity's window manager and to
            // build fresh parameters.
            windowManager = null;
        }
        JDBannerManager.adUnitId = adUnitId;

        // The window manager and layout parameters are built once per activity and shared by every
        // later show.
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.RGBA_8888;

            // The banner window takes no key focus, and touches outside it go to the windows
            // behind it, so the activity keeps its input.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }

            // The window spans the full screen width and is only as tall as the banner content.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (bannerVisible) {
            updateBannerWindow(true);
        }
    }

    private static void createBannerView() {
        // With no live activity nothing is built, so updateBannerWindow finds no container and
        // returns.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Any banner already kept for the current ad unit id is destroyed first, so at most one
        // view exists for it.
        destroyBannerView();

        Activity activity = activityRef.get();
        LansaNiaView bannerView = new LansaNiaView(activity);
        bannerView.setBannerAdListener(new LansaNiaView.BannerAdListener() {
            @Override
            public void onBannerLoaded(LansaNiaView lansaNiaView) {
                // The report needs the ad response held by the controller, so nothing is reported
                // while the controller is null; clicks follow the same rule.
                if(lansaNiaView.mAdViewController != null) {
                    Log.i(TAG, "LansaNiaView----onBannerLoaded:" + lansaNiaView.getAdUnitId() + "----" +
                            lansaNiaView.mAdViewController.getCustomEventClassName());
                    AdTracker.reporter.reportLoaded("banner",
                            lansaNiaView.getAdUnitId(),
                            lansaNiaView.mAdViewController.mAdResponse);
                }
            }

            @Override
            public void onBannerFailed(LansaNiaView lansaNiaView, LansaNiaErrorCode lansaNiaErrorCode) {
                Log.e(TAG, "LansaNiaView----onBannerFailed:" + lansaNiaErrorCode);
                AdTracker.reporter.reportFailed("banner", lansaNiaView.getAdUnitId(),
                        lansaNiaErrorCode, 1);
            }

            @Override
            public void onBannerClicked(LansaNiaView lansaNiaView) {
                Log.i(TAG, "LansaNiaView----onBannerClicked");

                if(lansaNiaView.mAdViewController != null) {
                    AdTracker.reporter.reportClicked("banner",lansaNiaView.getAdUnitId(),
                            "banner", lansaNiaView.mAdViewController.mAdResponse);
                }
            }

            @Override
            public void onBannerExpanded(LansaNiaView lansaNiaView) {
                Log.i(TAG, "LansaNiaView----onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(LansaNiaView lansaNiaView) {
                Log.i(TAG, "LansaNiaView----onBannerCollapsed");
            }
        });
        // The ad load starts before the view is placed in a window; the window itself is added
        // afterwards by updateBannerWindow.
        bannerView.setAdUnitId(adUnitId);
        bannerView.loadAd();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout container = new FrameLayout(activity);
        container.addView(bannerView, params);

        containers.put(adUnitId, container);
    }

    private static void destroyBannerView() {
        // Only the container for the current adUnitId is looked up, which is why LoadBanner calls
        // this before it changes the id.
        FrameLayout container = containers.get(adUnitId);
        if (container != null) {
            // Child 0 is the LansaNiaView added in createBannerView.
            LansaNiaView bannerView = (LansaNiaView) container.getChildAt(0);
            bannerView.destroy();
            // Detach the old container from the window before it is forgotten. It has a parent from
            // the moment it is added, before it is attached on the next frame.
            if (container.getParent() != null) {
                try {
                    windowManager.removeView(container);
                } catch (Exception e) {
                    Log.e("LManager", "JDBannerManager---Fail to addView or removeView---" + e.toString());
                }
            }
            // The entry is dropped even when removeView threw, so a later show starts from a new
            // container.
            containers.remove(adUnitId);
        }
    }

    private static void updateBannerWindow(boolean enableBanner) {
        // adUnitId is set only by LoadBanner, so a show or dismiss before that does nothing.
        if (adUnitId == null) {
            Log.i("LManager", "JDBannerManager---The LoadBanner() has not been executed");
            return;
        }
        if (enableBanner) {
            createBannerView();
        } else {
            destroyBannerView();
        }
        // On dismiss, destroyBannerView has already removed this entry, so the lookup gives null
        // and the method returns at the next check.
        FrameLayout container = containers.get(adUnitId);
        if (container == null) {
            Log.i("LManager", "JDBannerManager---The container is removed from window");
            return;
        }
        // Prevents adding the same container to the window twice, which the window manager rejects
        // with an exception.
        if (ViewCompat.isAttachedToWindow(container) && enableBanner) {
            Log.i("LManager", "JDBannerManager---The container is attached to window");
            return;
        }
        try {
            if (enableBanner) {
                // Example: showBanner(0) sets BOTTOM | CENTER_HORIZONTAL, while showBanner(1) or
                // showBanner(48) sets TOP | CENTER_HORIZONTAL.
                if (bannerPosition == 0) {
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                windowManager.addView(container, layoutParams);
                Log.i("LManager", "JDBannerManager---showBanner---ad window added");
            } else {
                windowManager.removeView(container);
                Log.i("LManager", "JDBannerManager---dismissBanner---ad window removed");
            }
        } catch (Exception e) {
            // Window manager failures are logged and not rethrown, so callers never see them.
            Log.e("LManager", "JDBannerManager---Fail to addView or removeView---" + e.toString());
        }
    }
}
