/*
 * BasePermissionMutual treats onSuccess as finished and any onResult as a refusal that opens the
 * settings dialog.
 */
package com.branelin.sdk.permission.inteface;

import java.util.List;

/**
 * Result of a system permission request. onResult receives the permissions still refused.
 */
public interface PermissionCallBack {
    void onSuccess();

    void onResult(List<String> deniedPermissions);
}
