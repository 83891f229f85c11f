/*
 * Builds feedback UI for an Activity: a loading dialog assembled in code from a rounded horizontal
 * row that holds a spinner and a text label, and a short toast. Both check that the activity is
 * not finishing, and on API 17 and later that it is not destroyed, before showing, because a
 * window attached to a dead activity can throw. createLoadingDialog returns its dialog whether or
 * not it was shown.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belridor.meal2.AppUtils;

import strings.StringDecoder;

public class DialogHelper {

    @SuppressLint("")
    public static Dialog createLoadingDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout mainLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setLayoutParams(mainLayoutParams);
        // Padding and margins here are raw pixels, unlike the dialog width, which goes through
        // dpToPx.
        mainLayout.setPadding(16, 20, 16, 20);

        GradientDrawable rounded = new GradientDrawable();
        rounded.setCornerRadius(8f);
        // parseColor throws IllegalArgumentException if the decoded string is not a valid color.
        rounded.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        mainLayout.setBackground(rounded);

        // Create ProgressBar with indeterminate mode
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);

        // Set the layout parameters for the ProgressBar
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        progressBar.setLayoutParams(progressBarParams);

        TextView mainText = new TextView(activity);
        // A weight of 1 lets the label fill the width left over after the spinner.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        mainParams.gravity = Gravity.CENTER_VERTICAL;
        mainParams.leftMargin = 24;
        mainText.setLayoutParams(mainParams);
        mainText.setText(StringDecoder.decode(new byte[]{}, ""));

        mainLayout.addView(progressBar);
        mainLayout.addView(mainText);

        dialog.setContentView(mainLayout);
        // The window attributes are changed after setContentView, and the width is set to 280 dp
        // converted by AppUtils.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUtils.dpToPx(activity, 280);
        dialog.getWindow().setAttributes(params);
        // A transparent window background lets the rounded drawable's corners show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Check if the activity is active before showing the dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        // The caller owns the returned dialog and must dismiss it, whether it was shown or not.
        return dialog;
    }

    public static void showToast(Activity activity, String message) {
        // Uses the same activity check as createLoadingDialog, so a toast for a finishing or
        // destroyed activity is dropped.
        boolean isActive = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                isActive = false;
            }
        } else {
            if (activity.isFinishing()) {
                isActive = false;
            }
        }

        if (isActive) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
