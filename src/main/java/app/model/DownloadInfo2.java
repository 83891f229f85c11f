package app.model;

/**
 * The app to open or update, as the game sends it: its package name and an optional link.
 */
public class DownloadInfo2 {
    private String releaseNote;
    private String url;

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getUrl() {
        return url;
    }
}
