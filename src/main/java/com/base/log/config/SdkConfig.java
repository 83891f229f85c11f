/*
 * Holds the SDK's settings as one shared singleton. init copies values from a JMConfiguration,
 * fills in fallbacks for an empty puid and an empty host, and then starts SdkInitializer, while
 * the ConfigProvider getters hand the stored values to other code. Getters called before init
 * return the field defaults: empty strings for the id and host fields, and null for the URLs and
 * mask key.
 */
package com.base.log.config;

import android.content.Context;

import channel.ChannelHelper;
import p.ConfigProvider;
import w.SdkInitializer;
import util.StringUtils;

public class SdkConfig implements ConfigProvider {

    /**
     * Created when the class loads, so every caller of getInstance shares this one object.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();

    private String cpid = "";

    private String gameId = "";

    private String host = "";

    private String puid = "";

    private String postUrl;

    private String timeUrl;

    private String postMaskKey;

    private long cacheTime = -1L;

    /**
     * 获取单例
     *
     * @return instance
     */
    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context application context
     */
    public void init(Context context, JMConfiguration config) {

        puid = config.getPuid();
        if (StringUtils.isEmpty(puid)) {
            puid = ChannelHelper.getDefaultPuid(context);
        }
        postUrl = config.getPostUrl();
        timeUrl = config.getTimeUrl();
        postMaskKey = config.getPostMaskKey();
        host = config.getHost();
        // An empty host falls back to a fixed gateway value, and the slash check below then runs
        // on whichever value was chosen.
        if (StringUtils.isEmpty(host)) {
            host = "https://apigateway.sample-games.example/prod/";
        }

        // Ensures a trailing slash so paths can be appended directly; for example, a host ending
        // in prod becomes prod/.
        if (!host.endsWith("/")) {
            host += "/";
        }
        cpid = config.getCpid();
        gameId = config.getGameid();
        // Runs after every field above has been assigned.
        SdkInitializer.init(context);
    }

    @Override
    public String getCpid() {
        return cpid;
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public String getPuid() {
        return puid;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPostUrl() {
        return postUrl;
    }

    @Override
    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }

    /**
     * These four are fixed values rather than configuration: debug mode and upload are reported as
     * off, and app key and extra are returned as null.
     */
    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getExtra() {
        return null;
    }

    @Override
    public boolean isUploadEnabled() {
        return false;
    }

}
