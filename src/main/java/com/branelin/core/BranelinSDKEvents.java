/*
 * Static helpers that turn game and SDK events into CmdLogAnalyzeEvent tasks through
 * logCustomEvent, each with a name and a string-keyed parameter map. Level helpers start from a
 * map that holds only levelName. logStartLevel records a start time in a shared map, which
 * logFinishLevel reads to compute seconds played. logPlayerInfo also keeps the latest player
 * records in preferences, using the context saved by setContextHolder. The SDK log helpers add
 * module, log type and error fields before logging.
 */
package com.branelin.core;

import storage.PreferenceHelper;

import android.content.Context;
import android.os.Build;

import com.base.IPublic;
import com.lansania.common.util.Json;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogAnalyzeEventStartInfo;
import com.branelin.sdk.commond.task.CmdLogAnalyzeEvent;
import com.branelin.sdk.task.BaseTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import util.StringUtils;

public class BranelinSDKEvents implements IPublic {
    /**
     * Maps a level name to its start time in milliseconds as a decimal string; written by
     * logStartLevel, read by logFinishLevel, and entries are never removed.
     */
    private static Map<String, String> levelStartTimes = new HashMap<>();

    private static WeakReference<Context> contextRef;

    public static void setContextHolder(Context context) {
        // Held weakly so the context can be collected. logPlayerInfo dereferences this field, so
        // setContextHolder must run first; logPlayerInfo skips storage once the context is gone.
        contextRef = new WeakReference<>(context);
    }


    public static void logCustomEvent(final String eventName, final Map<String, String> params) {
        // The params map is passed on as given and with no listener, so the outcome of the report
        // is not observed.
        BaseTask.runTask(CmdLogAnalyzeEvent.class, new LogAnalyzeEventStartInfo(eventName, params), null);
    }

    /**
     * 记录关卡开始事件
     *
     * @param levelName 关卡名字
     */
    public static void logStartLevel(String levelName) {
        // A second start for the same level overwrites the first, so finish times count from the
        // latest start.
        levelStartTimes.put(levelName, String.valueOf(System.currentTimeMillis()));
        Map params = getBaseParamsMap(levelName);
        logCustomEvent("ingame_startLevel",params);
    }


    /**
     * 记录关卡结束事件
     *
     * @param levelName 关卡名字
     */
    public static void logFinishLevel(String levelName) {
        Map params = getBaseParamsMap(levelName);
        int finishTime = 0;
        String startTime = levelStartTimes.get(levelName);
        try {
            if (!StringUtils.isEmpty(startTime)) {
                // Whole seconds, truncated: a start at 1000 ms and a finish at 62500 ms give 61500
                // / 1000 = 61.
                finishTime = (int) ((System.currentTimeMillis() - Long.parseLong(startTime)) / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 when no start was recorded or parsing the stored value throws.
        params.put("finishTime", String.valueOf(finishTime));
        logCustomEvent("ingame_finishLevel", params);
    }

    /**
     * 记录关卡开启事件
     *
     * @param levelName 关卡名字
     */
    public static void logUnlockLevel(String levelName) {
        Map params = getBaseParamsMap(levelName);
        logCustomEvent("ingame_unlockLevel",params);
    }

    /**
     * 记录关卡跳过事件
     *
     * @param levelName 关卡名字
     */
    public static void logSkipLevel(String levelName) {
        Map params = getBaseParamsMap(levelName);
        logCustomEvent("ingame_skipLevel",params);
    }


    /**
     * 记录皮肤使用事件
     *
     * @param skinName 皮肤名字
     */
    public static void logSkinUsed(String skinName) {
        Map params = new HashMap();
        params.put("skinName", skinName);
        logCustomEvent("ingame_skinUsed",params);
    }


    /**
     * 记录广告入口展示事件
     *
     * @param entranceName 广告入口名字
     */
    public static void logAdEntrancePresent(String entranceName) {
        Map params = new HashMap();
        params.put("entranceName", entranceName);
        logCustomEvent("ingame_adEntrancePresent",params);
    }

    private static Map getBaseParamsMap(String levelName) {
        Map params = new HashMap();
        params.put("levelName", levelName);
        return params;
    }

    public static void logPlayerInfo(String characterName, String characterID, int characterLevel, String serverName, String serverID) {
        // Skips only when all four string fields are empty; characterLevel does not count.
        if (StringUtils.isEmpty(characterName) && StringUtils.isEmpty(characterID) && StringUtils.isEmpty(serverName) && StringUtils.isEmpty(serverID)) {
            return;
        }
        Map map = new HashMap<>();
        map.put("characterName", characterName);
        map.put("characterID", characterID);
        map.put("characterLevel", String.valueOf(characterLevel));
        map.put("serverName", serverName);
        map.put("serverID", serverID);

        //上报角色信息
        logCustomEvent("playerInfoUpload", map);

        //存储角色信息
        Context context = contextRef.get();
        if (context != null) {
            String infoLog = PreferenceHelper.getString(context, "player_info_key");
            JSONArray jsonArray;
            try {
                if (!StringUtils.isEmpty(infoLog)) {
                    jsonArray = new JSONArray(infoLog);
                } else {
                    jsonArray = new JSONArray();
                }
                // Each record is added as a JSON string, not as a nested object.
                jsonArray.put(Json.mapToJsonString(map));
                // Keeps at most two records: with two stored, a third makes the length 3, so the
                // oldest at index 0 is dropped. JSONArray.remove needs API 19 (KITKAT), so on
                // older devices nothing is dropped.
                if (jsonArray.length() > 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    jsonArray.remove(0);
                }
                PreferenceHelper.putString(context, "player_info_key", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void logSDKEvent(String event, Map params, BranelinSDKModuleInfo info) {
        if (params == null) {
            params = new HashMap();
        }
        // A non-null params map belongs to the caller and gets the module keys written into it.
        if (info != null) {
            params.put("module", info.getModule());
            params.put("subModule", info.getSubModule());
        }
        logCustomEvent(event, params);
    }

    public static void logSDKEvent(String event, Map params, BranelinSDKModuleInfo info, BranelinSDKLogType type) {
        if (params == null) {
            params = new HashMap();
        }
        if (info != null) {
            params.put("module", info.getModule());
            params.put("subModule", info.getSubModule());
        }
        if (type != null) {
            params.put("type", type.getName());
        }
        // module and subModule are written here and again, with the same values, by the
        // three-argument overload; the type key is added only here.
        BranelinSDKEvents.logSDKEvent(event, params, info);

    }

    public static void logSDKError(String event, Map params, BranelinSDKError error, BranelinSDKModuleInfo info) {
        // Error fields are merged into params, and the event is then logged with the error type.
        BranelinSDKEvents.logSDKEvent(event, BranelinSDKEvents.parseError(params, error), info, BranelinSDKLogType.error);
    }

    public static void logSDKInfo(String event, Map params, BranelinSDKModuleInfo info) {
        BranelinSDKEvents.logSDKEvent(event, params, info, BranelinSDKLogType.info);
    }

    public static void logSDKInfo(String event, BranelinSDKModuleInfo info) {
        BranelinSDKEvents.logSDKInfo(event, null, info);
    }

    public static void logSDKWarning(String event, Map params, BranelinSDKError error, BranelinSDKModuleInfo info) {
        BranelinSDKEvents.logSDKEvent(event, BranelinSDKEvents.parseError(params, error), info, BranelinSDKLogType.warning);
    }

    private static Map parseError(Map params, BranelinSDKError error) {
        // With non-null params, the error fields go into the caller's map; values are put as the
        // getters return them, including the exception object.
        Map map = params == null ? new HashMap() : params;
        if (error != null) {
            map.put("errorDomain", error.getErrorDomain());
            map.put("domainCode", error.getDomainCode());
            map.put("domainMessage", error.getDomainMessage());
            map.put("clientCode", error.getClientCode());
            map.put("clientMessage", error.getClientMessage());
            map.put("exception", error.getException());
        }
        return map;

    }
}
