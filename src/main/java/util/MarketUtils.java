/*
 * Opens an app package's store page in a chosen store app.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in a store app.
 */
public class MarketUtils {
    /**
     * Returns 0 when the store app took the page and -1 when it is not installed. newTask adds
     * FLAG_ACTIVITY_NEW_TASK, which a context other than an activity needs.
     */
    public static int openMarket(Context context, String appPackageName, String marketPackageName, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // Setting the package limits the intent to that store app, so no other app or chooser can
        // take it.
        intent.setPackage(marketPackageName);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException e) {
            Logger.e("openMarket: " + e.getMessage());
            return -1;
        }
    }
}
