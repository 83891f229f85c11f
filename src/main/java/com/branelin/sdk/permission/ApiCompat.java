/*
 * Chooses how a file is exposed by API level: below 24 it returns a plain file uri and leaves the
 * intent as it is.
 */
package com.branelin.sdk.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File uris that another app may open: from API 24 on a content uri of the app's FileProvider,
 * with read access granted through the intent that carries it.
 */
public class ApiCompat {
    public static Uri getUriForFile(Intent intent, File file, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // The grant flag has to sit on the same intent that carries the uri, and the authority
        // must match the provider declared as package name plus .CustomerProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".CustomerProvider", file);
    }
}
