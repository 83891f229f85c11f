/*
 * Read-only holder of an app's package name and link, filled from JSON.
 */
package app.model;

/**
 * The app to open or update, as the game sends it: its package name (under the key
 * "releaseNote") and an optional link.
 */
public class DownloadInfo {
    private String releaseNote;
    private String url;

    public String getPackageName() {
        return releaseNote;
    }

    public String getUrl() {
        return url;
    }
}
