/*
 * Downloads a file through the system DownloadManager and reports progress to a ResumeCallback
 * through ResumeCallbackBus. start checks for a file left by an earlier run, then on the main
 * thread creates the handler and the manager wrapper and enqueues the request. A content observer
 * on the downloads provider and a completion broadcast receiver both call queryProgress, which
 * posts bytes and status to ProgressHandler. The download id is stored in preferences under the
 * file name and set to -1 on success. release sets stopped, after which the receiver and the
 * handler ignore further events.
 */
package com.branelin.sdk.apkupdate.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import storage.PreferenceHelper;
import util.Logger;
import util.ThreadUtils;

public class DownLoadWorker {

    DownloadInfo downloadInfo;

    String downloadUrl;
    Context appContext;
    ResumeCallbackBus callbackBus;
    private DownloadManager downloadManager;
    private DownloadManagerPro managerPro;
    private long downloadId = 0;
    private DownloadObserver downloadObserver;
    private DownloadCompleteReceiver completeReceiver;
    private ProgressHandler progressHandler;

    int maxPercent = 0;

    int bytesDone = 0;
    int totalBytes = 0;
    int percent = 0;
    /**
     * Marked volatile because start may set it on the caller's thread while the handler and the
     * receiver read it on the main thread.
     */
    volatile boolean stopped = false;

    public DownLoadWorker(DownloadInfo downloadInfo, Context context) {
        this.callbackBus = new ResumeCallbackBus(downloadInfo.getCallback());
        this.downloadInfo = downloadInfo;
        this.appContext = context.getApplicationContext();
    }

    /**
     * When the file exists and its stored id is -1, which success writes, the code reports percent
     * 0, the value sent on success, and stops without downloading. With any other stored id, the
     * file is deleted and downloaded again.
     */
    public void start() {
        if (downloadInfo == null) {
            return;
        }

        downloadUrl = downloadInfo.getUrl();
        Logger.d("testLogpath" + downloadInfo.getFilePath());
        File apkFile = new File(downloadInfo.getFilePath());
        if (apkFile.exists()) {
            long storedId = PreferenceHelper.getDownloadId(appContext, downloadInfo.getFileName());
            if (storedId == -1) {
                this.callbackBus.onPercent(0);
                stopped = true;
                return;
            } else {
                apkFile.delete();
            }
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                progressHandler = new ProgressHandler();
                downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                managerPro = new DownloadManagerPro(downloadManager);
                enqueueDownload();
            }
        });

    }

    private void loadDownloadId() {
        downloadId = PreferenceHelper.getDownloadId(appContext, downloadInfo.getFileName());
        queryProgress();
    }

    /**
     * Array elements 0, 1 and 2 reach the handler as bytes done, total bytes and status. This
     * needs managerPro and progressHandler, which exist only after start's main-thread runnable
     * has run.
     */
    public void queryProgress() {
        int[] bytesAndStatus = managerPro.getBytesAndStatus(downloadId);
        progressHandler.sendMessage(progressHandler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
    }

    private void enqueueDownload() {

        callbackBus.onStatus("Download Manager ");

        String fileName = downloadInfo.getFileName();
        File dest = downloadInfo.getDirectory();

        // The directory is created before enqueueing, because the request writes the file into it.
        if (!dest.exists() || !dest.isDirectory()) {
            dest.mkdirs();
        }

        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUrl));
        // The file goes to the public external directory of the given type, with the notification
        // and the downloads UI entry hidden.
        req.setDestinationInExternalPublicDir(downloadInfo.getDirType(), fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            req.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        req.setVisibleInDownloadsUi(false);

        // Enqueueing and listener registration are skipped once stopped is set, but the current id
        // is still saved and queried.
        if (!stopped) {
            downloadId = downloadManager.enqueue(req);

            downloadObserver = new DownloadObserver();
            completeReceiver = new DownloadCompleteReceiver();
            appContext.registerReceiver(completeReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            appContext.getContentResolver()
                    .registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        }
        PreferenceHelper.saveDownloadId(appContext, downloadInfo.getFileName(), downloadId);
        queryProgress();
    }

    /**
     * Does nothing before start's main-thread setup has created downloadManager. Otherwise it
     * removes the download, reports completion and releases the listeners.
     */
    public void cancel() {
        if (downloadManager == null) {
            return;
        }
        downloadManager.remove(downloadId);
        queryProgress();


        callbackBus.onComplete();

        release();
    }

    /**
     * Each listener is unregistered once, and its field is set to null so a second call skips it.
     * Setting stopped makes later handler messages and broadcasts a no-op.
     */
    private void release() {

        if (completeReceiver != null) {
            appContext.unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }

        if (downloadObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }

        stopped = true;

    }


    public static boolean isActiveStatus(int status) {
        return status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING;
    }

    /**
     * Reacts only to the broadcast for this download's id. It calls release before the handler
     * processes the success message that queryProgress posted, so success is reported once.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (stopped) {
                return;
            }
            long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completedId == downloadId) {
                loadDownloadId();
                queryProgress();
                int status = managerPro.getStatus(downloadId);
                if (status == DownloadManager.STATUS_SUCCESSFUL && !stopped) {
                    callbackBus.onPercent(0);
                    PreferenceHelper.saveDownloadId(context, downloadInfo.getFileName(), -1);
                    release();
                }

            }
        }
    }

    // 下载进度监控
    class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            // Change notifications are delivered through progressHandler, which is built on the
            // main thread in start.
            super(progressHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryProgress();
        }
    }

    // 进度、状态处理
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (stopped) {
                return;
            }

            if (msg.what == 0) {
                int status = (Integer) msg.obj;
                if (isActiveStatus(status)) {
                    // Example: 2,500,000 of 10,000,000 bytes gives 25. The callback fires only
                    // when the percent rises above maxPercent, so there are at most 100 progress
                    // callbacks.
                    if (msg.arg2 >= 0) {
                        bytesDone = msg.arg1;
                        totalBytes = msg.arg2;
                        percent = (int) ((float) bytesDone / totalBytes * 100);

                        if (percent > maxPercent) {
                            maxPercent = percent;
                            callbackBus.onProgress(totalBytes, bytesDone);

                        }

                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    if (!stopped) {
                        callbackBus.onPercent(-1);
                        callbackBus.onComplete();
                        release();
                    }

                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (!stopped) {
                        callbackBus.onPercent(0);

                        PreferenceHelper.saveDownloadId(appContext, downloadInfo.getFileName(), -1);
                        release();
                    }
                } else {
                    // Any other status, one that is neither active, failed nor successful, sends
                    // the same status text again.
                    callbackBus.onStatus("Download Manager ");
                }
            }
        }
    }
}
