/*
 * Install helpers: opening an update's store page, and reading the old unknown-sources setting.
 */
package w;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import util.Logger;
import util.StringUtils;

/**
 * Install helpers: the store page of an update, and the pre-API 26 "unknown sources" setting.
 */
public class InstallUtils {
    /**
     * Opens url in the store app packageName; without that app, or without a package name, in
     * any app that takes it.
     */
    public static void openMarket(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no package name, any app that handles the URL may take it.
        if (!StringUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("openMarket: " + e.getMessage());
            if (intent.getPackage() != null) {
                // Retries without the store package, so a browser or another store can open the
                // link instead.
                context.startActivity(intent.setPackage(null));
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isUnknownSourcesEnabled(Context context) {
        // The setting reads 1 when enabled; a missing value falls back to 0, which gives false.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }
}
