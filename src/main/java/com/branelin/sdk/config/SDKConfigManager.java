/*
 * Reads a JSON config bundled in the app assets once, caches it in a static field, and answers
 * typed lookups keyed by ConfigName. Fixed SDK info and game or publisher blocks are built from
 * the same cache. Loading uses double-checked locking on the class with a volatile field, so
 * concurrent first callers read the asset only once. Any load failure caches an empty JSONObject,
 * after which every lookup returns an empty string or the caller's default for the life of the
 * process.
 */
package com.branelin.sdk.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;
import util.StringUtils;

public class SDKConfigManager {
    
    /**
     * Volatile so a thread taking the unlocked fast path sees the fully built object published by
     * the loading thread.
     */
    private static volatile JSONObject cachedConfig;
    
    private static JSONObject loadConfig(Context context) {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        
        //双重检查
        synchronized (SDKConfigManager.class) {
            
            // Checked again inside the lock because another thread may have finished loading while
            // this one waited.
            if (cachedConfig != null) {
                return cachedConfig;
            }
            
            Logger.e("testLoggetPropertyContent");
            StringBuilder stringBuilder = new StringBuilder();
            
            try {
                InputStream inputStream = null;
                // A failed open of the exact name is swallowed so the prefix search below gets a
                // chance.
                try {
                    inputStream = context.getAssets().open(CONFIG_FILE);
                } catch (Throwable ignored) {}
                
                //找不到指定名称文件，则找以该名称开头的文件
                if (inputStream == null) {
                    context.getAssets().list("");
                    String configFile = null;
                    // The first root asset whose name starts with the config name wins, for
                    // example sdkinfo.res.json; which one is first depends on the order list
                    // returns.
                    for (String fileName : context.getAssets().list("")) {
                        if (fileName.startsWith(CONFIG_FILE)) {
                            configFile = fileName;
                            break;
                        }
                    }
                    
                    if (configFile == null) {
                        Logger.e("djtest not found configFile");
                        // Thrown so the catch below runs and caches an empty object.
                        throw new Exception("not found configFile");
                    }
                    
                    inputStream = context.getAssets().open(configFile);
                }
                
                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(inputStream));
                // Lines are joined without their line breaks and then parsed as one JSON document.
                for (; ; ) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                String data = stringBuilder.toString();
                
                cachedConfig = new JSONObject(data);
                
                Logger.e("testLoggetPropertyContent finish:" + data);
                
            } catch (Exception e) {
                Logger.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // Because this empty object is cached, later calls never retry reading the assets.
                cachedConfig = new JSONObject();
            }
        }
        
        return cachedConfig;
    }
    
    /**
     * A null context returns true without any check; otherwise game_id, publisher and distributor
     * must all be non-empty.
     */
    public static boolean hasRequiredConfig(Context context) {
        if (context == null) {
            return true;
        }
        
        if (StringUtils.isEmpty(getConfigString(ConfigName.KEY_GAMEID, context))) {
            return false;
        }
        if (StringUtils.isEmpty(getConfigString(ConfigName.KEY_PUBLISHER, context))) {
            return false;
        }
        if (StringUtils.isEmpty(getConfigString(ConfigName.KEY_DISTRIBUTOR, context))) {
            return false;
        }
        
        return true;
    }
    
    public static String getConfigString(ConfigName configName, Context context) {
        JSONObject configs = loadConfig(context);
        if (configs == null) {
            return null;
        }
        
        // optString gives an empty string for a missing key, so absent keys read as "" rather than
        // null.
        return configs.optString(configName.toString());
    }
    
    public static String getConfigStringOrDefault(ConfigName configName,
                                                  Context context,
                                                  String defaultValue) {
        String value = getConfigString(configName, context);
        // Both null and an empty string fall back to defaultValue.
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }
    
    
    /**
     * Also used as the prefix when the exact asset name cannot be opened.
     */
    static final String CONFIG_FILE = "sdkinfo.res";
    
    public static boolean getConfigBoolean(ConfigName configName, boolean defaultValue, Context context) {
        try {
            JSONObject configs = loadConfig(context);
            if (configs == null) {
                return defaultValue;
            }
            // optBoolean accepts a JSON boolean or the text true or false, case-insensitively; any
            // other value or a missing key yields defaultValue.
            return configs.optBoolean(configName.toString(), defaultValue);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * A one-element array holding the fixed SDK name and version.
     */
    public static JSONArray getSdkInfoArray() {
        JSONArray array = new JSONArray();
        array.put(new JSONObject(getSdkInfoMap()));
        return array;
    }
    
    public static Map<String, Object> getSdkInfoMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "BRANELIN_SDK");
        map.put("version", 1);
        return map;
    }
    
    public static JSONObject getPublisherInfoJson(Context context) {
        return new JSONObject(getPublisherInfoMap(context));
    }
    
    public static JSONObject getGameInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            // Output keys match the config keys, so the three values pass through under the same
            // names.
            json.put("game_id", getConfigString(ConfigName.KEY_GAMEID, context));
            json.put("publisher", getConfigString(ConfigName.KEY_PUBLISHER, context));
            json.put("distributor", getConfigString(ConfigName.KEY_DISTRIBUTOR, context));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    public static Map<String, Object> getPublisherInfoMap(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("publisher", getConfigString(ConfigName.KEY_PUBLISHER, context));
        map.put("distributor", getConfigString(ConfigName.KEY_DISTRIBUTOR, context));
        return map;
    }
    
    /**
     * Each constant carries the JSON key it reads, returned by toString; changing a constant's
     * string changes which config entry every lookup uses.
     */
    public enum ConfigName {
        KEY_GAMEID("game_id"),
        KEY_PUBLISHER("publisher"),
        KEY_DISTRIBUTOR("distributor"),
        KEY_TOUTIAO_MOBILE_APPID(
                "toutiao_mobile_appid"), //Toutiao Mobile App ID
        KEY_TOUTIAO_CHANNEL("toutiao_channel"), //Toutiao Channel
        KEY_TOUTIAO_APPNAME("toutiao_appname"), //Toutiao appname
        KEY_OPPO_APPAPPSECRET("oppo_app_secret"), //OPPO应用密钥
        KEY_VIVO_APPID("vivo_appid"), //Vivo应用的appid
        KEY_GOOGLE_PLAY_GAMES_CLIENT_ID(
                "google_play_games_client_id"), //Google Play Games的app client id
        KEY_GOOGLE_PLAY_PUBLIC_KEY("google_play_public_key"), //Google Play Public Key
        KEY_BUGLY_APPID("bugly_app_id"), //Bugly提供的appid
        KEY_APPSFLYER_KEY("appsflyer_dev_key"), //Appsflyer的DevKey
        KEY_AF_COLLECT_ANDROID_ID(
                "af_collect_android_id"), //是否开启Appsflyer的AndroidID采集: true/false
        KEY_DISABLE_LOGIN("disable_login"), //是否开启禁用联运登录: true/false
        KEY_ENABLE_START_PUSH("enable_start_push"); //是否开启启动推送: true/false
        
        
        private String value;
        
        ConfigName(String value) {
            this.value = value;
        }
        
        @Override
        public String toString() {
            return this.value;
        }
    }
}
