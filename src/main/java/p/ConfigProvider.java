/*
 * Read-only values that the log library asks for: ids, server endpoints, a debug flag, an app key,
 * extra data and whether upload is enabled.
 */
package p;

/**
 * The log library's view of its configuration.
 */
public interface ConfigProvider {
    String getCpid();

    String getGameId();

    String getPuid();

    String getHost();

    String getPostUrl();

    String getTimeUrl();

    boolean isDebugMode();

    String getAppKey();

    String getExtra();

    boolean isUploadEnabled();
}
