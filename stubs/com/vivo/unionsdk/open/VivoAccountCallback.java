/*
 * Stand-in for the vivo union SDK's account callback: told of each sign-in.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onLogin(String openId, String authToken);
}
