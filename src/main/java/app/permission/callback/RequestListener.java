/*
 * Receives a runtime permission result, with the denied names on refusal.
 */
package app.permission.callback;

import java.util.List;

public interface RequestListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
