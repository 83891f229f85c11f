/*
 * Builds a flat snapshot of device attributes (brand, model, OS name and release, default locale,
 * and an advertising id when one is known) for callers that want it as a Map or as a JSONObject.
 * Each build-property read is guarded so that an empty value or any exception becomes the literal
 * string NULL, which keeps those keys always present. One lazily created instance is shared
 * through getInstance.
 */
package com.branelin.sdk.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceConfigManager {
    
    public static DeviceConfigManager getInstance() {
        return SingletonHolder.instance;
    }
    
    private DeviceConfigManager() {
    
    }
    
    public JSONObject getDeviceInfoJson(Context context) {
        // The JSON form wraps the same map, so both forms always carry the same keys and values.
        return new JSONObject(getDeviceInfoMap(context));
    }
    
    public Map<String, Object> getDeviceInfoMap(Context context) {
        k.AdIdProvider adIdProvider = k.AdIdProvider.getInstance(context);
        
        Map<String, Object> map = new HashMap<>();
        
        String deviceMode = null;
        try {
            deviceMode = Build.BRAND;
            deviceMode = TextUtils.isEmpty(deviceMode) ? "NULL" : deviceMode;
        }
        catch (Exception e) {
            deviceMode = "NULL";
        }
        map.put("brand", deviceMode);
        
        //设备型号,如果获取不到用NULL代表
        deviceMode = null;
        try {
            deviceMode = Build.MODEL;
            deviceMode = TextUtils.isEmpty(deviceMode) ? "NULL" : deviceMode;
        }
        catch (Exception e) {
            deviceMode = "NULL";
        }
        map.put("model", deviceMode);
        
        map.put("system", "android");
        
        //系统版本
        String osVersion = null;
        try {
            osVersion = Build.VERSION.RELEASE;
            osVersion = TextUtils.isEmpty(osVersion) ? "NULL" : osVersion;
        }
        catch (Exception e) {
            osVersion = "NULL";
        }
        map.put("system_ver", osVersion);
        
        //地区（语言-国家）
        String locale = "NULL";
        try {
            locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
            // 如果获取不到用NULL代替
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        map.put("locale", locale);
        
        // The id goes under idfa only when it is neither null nor the NULL sentinel, so unlike the
        // other keys this one can be absent from the map.
        if (adIdProvider.getAdvertisingId() != null && !adIdProvider.getAdvertisingId().equals("NULL")) {
            map.put("idfa", adIdProvider.getAdvertisingId());
        }
        
        return map;
    }
    
    /**
     * The holder class is initialized only when getInstance first reads it, and class
     * initialization makes that single creation thread-safe.
     */
    static class SingletonHolder {
        static DeviceConfigManager instance = new DeviceConfigManager();
    }
}
