/*
 * Built with init(cpid, gameid), then optional chained setters, each returning the same instance.
 * No copy is made, so setting a value after handing the object over is seen by any holder. puid
 * and host have no setter here and stay null.
 */
package com.base.log.config;

/**
 * Settings handed to the log library at init. Unset values stay null, so SdkConfig falls back to
 * its defaults for them.
 */
public class JMConfiguration {
    private String cpid;
    private String gameid;
    private String puid;
    private String host;
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;

    private JMConfiguration(String cpid, String gameid) {
        this.cpid = cpid;
        this.gameid = gameid;
    }

    /**
     * This is the only way to create one, since the constructor is private.
     */
    public static JMConfiguration init(String cpid, String gameid) {
        return new JMConfiguration(cpid, gameid);
    }

    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }

    public String getCpid() {
        return cpid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPuid() {
        return puid;
    }

    public String getHost() {
        return host;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }
}
