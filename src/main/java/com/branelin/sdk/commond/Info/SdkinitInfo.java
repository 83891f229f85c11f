/*
 * Immutable start info. The map is held by reference rather than copied, so later changes the
 * caller makes to it are visible here.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

/**
 * SDK init: the context and the game's content version (the configuration's map; null keeps the
 * one already set).
 */
public class SdkinitInfo extends BaseTaskStartInfo {
    private final Map<String, Object> contentVersion;

    public SdkinitInfo(Context context, Map<String, Object> contentVersion) {
        super(context);
        this.contentVersion = contentVersion;
    }

    public Map<String, Object> getContentVersion() {
        return contentVersion;
    }
}
