/*
 * Wraps the system DownloadManager to query one download by id; getStatus is a shortcut over
 * getBytesAndStatus.
 */
package com.branelin.sdk.apkupdate.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads a download's bytes and status from the system DownloadManager.
 */
public class DownloadManagerPro {
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Bytes downloaded, total bytes and status; -1 each while the download is not known.
     */
    public int[] getBytesAndStatus(long downloadId) {
        // Index 0 holds bytes so far, 1 the total size and 2 the status; all three stay -1 when
        // the query returns no row, for example for an id that is not known.
        int[] bytesAndStatus = new int[]{-1, -1, -1};
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // Only the first row is read; filtering by a single id gives at most one row.
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally, so the cursor is released even when getColumnIndexOrThrow throws
            // for a missing column.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    public int getStatus(long downloadId) {
        // -1 when the download is not found, otherwise a DownloadManager STATUS_ value.
        return getBytesAndStatus(downloadId)[2];
    }
}
