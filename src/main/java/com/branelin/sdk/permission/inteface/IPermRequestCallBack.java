/*
 * The single hook BasePermissionMutual calls, directly or through the settings dialog, to end the
 * flow.
 */
package com.branelin.sdk.permission.inteface;

/**
 * Called when the permission flow ends, whether or not the permission was granted.
 */
public interface IPermRequestCallBack {
    void onFinish();
}
