/*
 * Wraps a permission name and its PermissionManager type in a new BasePermissionMutual, whose
 * request method then runs the prompt and dialog flow.
 */
package com.branelin.sdk.permission;

import android.content.Context;

import com.branelin.sdk.permission.bridging.mutual.BasePermissionMutual;

/**
 * Builds the request for one permission of a PermissionManager type.
 */
public class PermissionFactory {
    public static BasePermissionMutual createRequest(Context context, int type, String permission) {
        return new BasePermissionMutual(permission, type);
    }
}
