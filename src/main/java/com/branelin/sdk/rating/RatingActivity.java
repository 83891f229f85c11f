/*
 * Shows a rate-or-feedback dialog activity and records the user's choices as custom events. The
 * static showRatingIfSuitable entry checks the enableRating switch and a stored show flag before
 * launching it. onCreate then wires the views, which switch between a rate page and a feedback
 * page. Sending feedback, or opening the market app with result 0, stores the show flag as false,
 * so later calls return without showing. Cancelling or a failed market launch only finishes the
 * activity. appPackageName is captured during the eligibility check and used later by goToMarket
 * unless marketPackageName is set.
 */
package com.branelin.sdk.rating;

import storage.PreferenceHelper;

import toast.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;

import java.util.HashMap;
import java.util.Map;

import k.AdIdProvider;

import util.Logger;
import util.MarketUtils;
import util.ResourceUtils;
import util.StringUtils;

/**
 * 该弹窗用于请求给玩家feedback activity
 */
public class RatingActivity extends BaseMaskActivity {
    private static final String TAG = "RatingActivity";

    private TextView titleView;
    private TextView contentView;
    private RatingBar ratingBar;
    private EditText feedbackEditText;
    private Button feedbackButton;
    private Button rateButton;
    private Button submitButton;
    private ImageView starImage;
    private Button feedbackBackButton;

    /**
     * Becomes true on any rating bar change callback, whatever the fromUser argument is. It is
     * sent with feedback as ratingByUser 1 or 0.
     */
    private boolean ratingChangedByUser = false;

    // 判断当前是否展示
    private static String SHOULD_SHOW_KEY = "KEY_SHOULD_SHOW";
    /**
     * Filled from context.getPackageName() in shouldShowRating. It stays empty if the activity is
     * started without that check, and then goToMarket opens nothing unless marketPackageName is
     * set.
     */
    private static String appPackageName = "";
    /**
     * When non-empty, this takes priority over the app's own package as the market target in
     * goToMarket.
     */
    public static String marketPackageName;

    /**
     * Returns true only when the dialog was actually launched: the context must be a non-null
     * Activity and shouldShowRating must pass. Any exception from the check or the launch is
     * logged and reported as false. The call event is logged before any check, so it counts
     * attempts, not displays.
     */
    public static boolean showRatingIfSuitable(Context context) {
        // Rating-view-页面调用
        BranelinSDKEvents.logCustomEvent("SDK_openRatingViewCall", null);

        try {
            if (context == null) {
                Logger.e("RatingActivity-context-nul");
                return false;
            }
            // Only an Activity context is accepted, because the intent below carries no new-task
            // flag.
            if (context instanceof Activity) {
                if (shouldShowRating(context)) {
                    startRatingActivity(context);
                    return true;
                }
                Log.e(TAG, "RatingActivity---showDialogWhenLoginIfSuitable---Context is not instanceof Activity");
                return false;
            }
            Logger.e("RatingActivity-context-not-act");
        } catch (Exception exception) {
            Logger.d("RatingActivity-showIfSuit-e:" + exception.toString());
        }

        return false;
    }

    private static void startRatingActivity(Context context) {
        Intent dialogIntent = new Intent(context, RatingActivity.class);
        context.startActivity(dialogIntent);
    }

    @Override
    public int getLayoutId() {
        // Layout resource handed to the base class; initViews then finds its views by name through
        // ResourceUtils.
        return R.layout.branelin_play_dialog_ask_to_rate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shown event is logged after initViews even if wiring failed, because initViews
        // catches its own errors.
        initViews();
        // Rating-view-用户看到弹窗
        BranelinSDKEvents.logCustomEvent("SDK_RatingViewShown", null);
    }

    /**
     * Public switch that callers must set to true before any prompt can show; it defaults to
     * false.
     */
    public static boolean enableRating;

    /**
     * Three gates in order: a non-null context, enableRating, then the stored flag. The flag
     * defaults to true, so an app stays eligible until some close disables it. Reading the package
     * name here is a side effect that goToMarket depends on.
     */
    private static boolean shouldShowRating(Context context) {
        if (context == null) {
            Logger.e("RatingActivity-context-nul");
            return false;
        }
        if (!enableRating) {// 判断配置
            Log.d(TAG, "RatingActivity--enableRating--false");
            return false;
        }

        appPackageName = context.getPackageName();

        return PreferenceHelper.getBoolean(context, SHOULD_SHOW_KEY, true);
    }

    /**
     * Persists the flag that shouldShowRating reads, so every later eligibility check fails after
     * this.
     */
    private void disableRatingPrompt(Context context) {
        PreferenceHelper.putBoolean(context, SHOULD_SHOW_KEY, false);
    }

    /**
     * Switches to the feedback page by hiding the rate text, star image and first-page buttons,
     * and showing the rating bar, text field, submit and back buttons. showRatePage flips the same
     * eight views back and swaps the title background.
     */
    public void showFeedbackPage() {
        titleView.setBackground(ContextCompat.getDrawable(this, ResourceUtils.getResourceId(this, "drawable", "ask_rate_feedback_title_background")));
        contentView.setVisibility(View.GONE);
        ratingBar.setVisibility(View.VISIBLE);
        feedbackEditText.setVisibility(View.VISIBLE);
        feedbackButton.setVisibility(View.GONE);
        rateButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        starImage.setVisibility(View.GONE);
        feedbackBackButton.setVisibility(View.VISIBLE);
    }

    public void showRatePage() {
        titleView.setBackground(ContextCompat.getDrawable(this, ResourceUtils.getResourceId(this, "drawable", "ask_rate_title_background")));
        contentView.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.GONE);
        feedbackEditText.setVisibility(View.GONE);
        feedbackButton.setVisibility(View.VISIBLE);
        rateButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);

        starImage.setVisibility(View.VISIBLE);
        feedbackBackButton.setVisibility(View.GONE);

        // The keyboard may still be open from typing feedback, so it is hidden using the text
        // field's window token.
        hideKeyboard(feedbackEditText);


    }

    /**
     * If any lookup or cast fails, the outer catch logs it and every listener after that point
     * stays unattached.
     */
    public void initViews() {
        try {
            titleView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "tv_asktobingaccount_title"));
            contentView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "tv_asktorate_content"));
            ratingBar = (RatingBar) findViewById(ResourceUtils.getResourceId(this, "id", "branelin_play_dialog_ask_rate_rating_bar"));
            // The rating bar's progress drawable is treated as a layer list. Layer index 2, the
            // filled-star layer, is tinted with a fixed ARGB color.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(0xFF189958, PorterDuff.Mode.SRC_ATOP);
            feedbackEditText = (EditText) findViewById(ResourceUtils.getResourceId(this, "id", "branelin_play_dialog_ask_rate_et_feedback"));
            feedbackButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "branelin_play_bt_ask_rate_feedback"));
            rateButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "bt_asktorate_torate"));
            submitButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "bt_asktorate_feedback_submit"));
            feedbackBackButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "bt_asktorate_feedback_back"));
            starImage = (ImageView) findViewById(ResourceUtils.getResourceId(this, "id", "branelin_play_dialog_ask_rate_img_star"));
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    ratingChangedByUser = true;
                }
            });
            feedbackButton.setOnClickListener(new View.OnClickListener(
            ) {
                @Override
                public void onClick(View v) {
                    try {
                        // Rating-view-点击反馈按钮
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickFeedback", null);

                        showFeedbackPage();
                    } catch (Exception e) {
                        Logger.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });

            feedbackBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rating-view-Feedback页面点击返回按钮
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickBack", null);

                        showRatePage();
                    } catch (Exception e) {
                        Logger.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rating-view-点击评价按钮
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", null);

                        goToMarket();
                    } catch (Exception e) {
                        Logger.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rating-view-点击提交按钮
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickSubmit", null);

                        String feedback = feedbackEditText.getText().toString();

                        // Text longer than 200 characters is refused with a toast and the page
                        // stays open; exactly 200 passes. The limit is checked before trimming, so
                        // surrounding spaces count toward it.
                        if (feedback.length() > 200) {
                            showToast(ResourceUtils.getStringWithDefault(RatingActivity.this, "branelin_play_dialog_rate_tip_more_than", "More than 200 words"));
                            return;
                        }

                        // The bar's current value is sent even if the user never touched it, and
                        // ratingChangedByUser lets the receiver tell the two cases apart.
                        float rating = ratingBar.getRating();
                        submitFeedback(feedback, rating);
                    } catch (Exception e) {
                        Logger.e("cls-e:" + e.toString());
                    }

                }
            });

            Button laterButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "bt_asktorate_feedback_cancel"));
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rating-view-点击取消按钮
                        BranelinSDKEvents.logCustomEvent("SDK_RatingClickCancel", null);

                        // Cancel finishes without touching the stored flag, so the prompt can
                        // appear again on the next eligible call.
                        closeRating(false);
                    } catch (Exception e) {
                        Logger.e("closeRatingActivity--error:" + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("RatingActivity--initView--error:" + e.toString());
        }
    }

    /**
     * result stays -2 when neither package name is set, so nothing is opened and prompts stay
     * enabled. The first closeRating(false) requests finish before the market is opened. The
     * second call disables future prompts only when openMarket returned 0.
     */
    private void goToMarket() {
        int result = -2;
        closeRating(false);
        if (!StringUtils.isEmpty(marketPackageName)) {
            result = MarketUtils.openMarket(this, marketPackageName, "com.android.vending", false);
        } else if (!StringUtils.isEmpty(appPackageName)) {
            result = MarketUtils.openMarket(this, appPackageName, "com.android.vending", false);
        }
        Log.i(TAG, "goToMarket res:" + result);
        closeRating(result == 0);
    }

    /**
     * Input that is blank after trimming shows a toast and keeps the page open. The toast uses a
     * built-in English fallback if the string resource is empty.
     */
    private void submitFeedback(String feedback, float finalRating) {
        feedback = feedback.trim();
        if (StringUtils.isBlank(feedback)) {
            String toastMsg = ResourceUtils.getString(this, "branelin_play_dialog_rate_tip_input_msg");
            if (StringUtils.isEmpty(toastMsg)) {
                toastMsg = "Please input your feedback";
            }
            showToast(toastMsg);
            return;
        }

        try {
            // The feedback is delivered as the SDK_feedbackInfo_upload custom event with four
            // string values. For example, rating 3.5 becomes "3.5", and an untouched bar gives
            // ratingByUser "0".
            String puid = AdIdProvider.getInstance(this).getPuid(this);
            Map<String, String> feedbackParams = new HashMap<>();
            feedbackParams.put("puid", puid);
            feedbackParams.put("feedback", feedback);
            feedbackParams.put("rating", String.valueOf(finalRating));
            feedbackParams.put("ratingByUser", String.valueOf(ratingChangedByUser ? 1 : 0));
            BranelinSDKEvents.logCustomEvent("SDK_feedbackInfo_upload", feedbackParams);

            // show success toast
            showToast(ResourceUtils.getStringWithDefault(this, "branelin_play_dialog_rate_tip_sent_suc", "Sent successfully"));

            // Success disables future prompts. On an exception, the failure toast shows instead
            // and the activity stays open for another try.
            closeRating(true);


        } catch (Exception e) {
            // show failed toast
            showToast(ResourceUtils.getStringWithDefault(this, "branelin_play_dialog_rate_tip_sent_failed", "Failed to send"));

            Log.e(TAG, "submitFeedback---" + e.toString());
        }
    }

    /**
     * true also persists the do-not-show flag before finishing; false only finishes.
     */
    private void closeRating(boolean disableRatingPrompt) {
        if (disableRatingPrompt) {
            disableRatingPrompt(this);
        }

        finish();
    }

    public void showToast(String message) {
        ToastUtils.show(message, this);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
