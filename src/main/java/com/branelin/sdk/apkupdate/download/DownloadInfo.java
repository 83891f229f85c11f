/*
 * Describes one download: the settable fields feed the derived paths, and every path is rooted in
 * the shared external Download directory.
 */
package com.branelin.sdk.apkupdate.download;

import android.os.Environment;

import java.io.File;

/**
 * One file to download. DownloadManager writes it into the public Download directory, under the
 * sub directory path, named after the last segment of its url.
 */
public class DownloadInfo {
    private String path;
    private String url;
    private String md5;
    private ResumeCallback callback;

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public ResumeCallback getCallback() {
        return callback;
    }

    public void setCallback(ResumeCallback callback) {
        this.callback = callback;
    }

    /**
     * The public directory type given to DownloadManager.
     */
    public String getDirType() {
        return Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * The file's path relative to the public directory, e.g. "branelin/game.apk".
     */
    public String getFileName() {
        // Keeps the text after the last '/', so path "branelin" and a url ending in
        // "/files/game.apk" give "branelin/game.apk"; a url with no '/' is used whole, and a null
        // path yields "null/...".
        return path + File.separator + url.substring(url.lastIndexOf('/') + 1);
    }

    public File getDirectory() {
        // The sub directory alone, such as <public Download>/branelin; getFilePath adds the file
        // name to the same root.
        return new File(Environment.getExternalStoragePublicDirectory(getDirType()), path);
    }

    public String getFilePath() {
        // Absolute path of the finished file, built from the same root and getFileName.
        return new File(Environment.getExternalStoragePublicDirectory(getDirType()), getFileName()).getAbsolutePath();
    }
}
