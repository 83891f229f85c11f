/*
 * Stand-in for the Alipay SDK's environment setting: this stand-in has only one environment.
 */
package com.alipay.sdk.app;

public class EnvUtils {
    public static String geEnv() {
        return "ONLINE";
    }
}
