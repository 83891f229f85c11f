/*
 * Resolves this app's resources by type and name; getResourceId and all the string lookups go
 * through getIdentifier.
 */
package util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtils {
    public static int getIdentifier(Context context, String type, String name) {
        // Returns 0 when no resource of that type and name exists; 0 is never a valid resource id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    /**
     * The string named, or "" when the app has none by that name.
     */
    public static String getString(Context context, String name) {
        return getStringOrDefault(context, name, "");
    }

    public static String getStringOrDefault(Context context, String name, String defaultValue) {
        int id = getIdentifier(context, "string", name);
        // Checking for 0 picks the default instead of letting getString throw for a missing
        // resource.
        return id == 0 ? defaultValue : context.getString(id);
    }

    public static String getStringWithDefault(Context context, String name, String defaultValue) {
        return getStringOrDefault(context, name, defaultValue);
    }
}
