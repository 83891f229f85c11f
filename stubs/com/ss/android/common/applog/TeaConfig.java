/**
 * Stand-in for Toutiao (Bytedance Tea) analytics' configuration: app name, channel and app id.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
