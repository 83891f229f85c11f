/*
 * Listener a download reports to; besides the percent, status, progress and completion events,
 * onError carries an int code.
 */
package com.branelin.sdk.apkupdate.download;

/**
 * Events of one download: onPercent(0) on success and onPercent(-1) on failure, onStatus with a
 * status text, onProgress with total and downloaded bytes, onComplete once it has stopped.
 */
public interface ResumeCallback {
    void onPercent(int percent);

    void onStatus(String status);

    void onProgress(int max, int progress);

    void onComplete();

    void onError(int error);
}
