/*
 * Start info for CmdLogAnalyzeEvent, which passes both values straight to JMData.onEvent. Unlike
 * the other start infos it takes no context and uses the no-argument base constructor.
 */
package com.branelin.sdk.commond.Info;

import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

/**
 * One analytics event: its name and its parameters, which may be null or hold values of any type.
 */
public class LogAnalyzeEventStartInfo extends BaseTaskStartInfo {
    private String eventName;
    /**
     * Raw Map, so keys and values of any type pass through unchecked.
     */
    private Map params;

    public LogAnalyzeEventStartInfo(String eventName, Map params) {
        this.eventName = eventName;
        this.params = params;
    }

    public String getEventName() {
        return eventName;
    }

    public Map getParams() {
        return params;
    }
}
