/*
 * Keeps game-side session values, a content version taken from a map and a role id set by the
 * game, and reports the version with the package name and app version as a config map or JSON.
 * Setting the role id also stores it in preferences, publishes it as a global logging parameter
 * and logs an SDK event. All values live in one shared instance with no synchronization.
 */
package com.branelin.sdk.config;

import storage.PreferenceHelper;

import android.content.Context;

import com.base.log.JMData;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.StringUtils;

public class GameConfigManager {
    
    public static GameConfigManager getInstance() {
        return SingletonHolder.instance;
    }
    
    private GameConfigManager() {
    
    }
    
    String contentVersion = "";
    String roleId = "";
    
    /**
     * A null map, a missing key or a non-string value leaves the previous version in place, so a
     * number such as 3 under gameContentVersion is ignored.
     */
    public void updateContentVersion(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        Object obj = map.get("gameContentVersion");
        if (obj != null && obj instanceof String) {
            contentVersion = (String) obj;
        }
    }
    public String getContentVersion() {
        return contentVersion;
    }
    
    /**
     * The preference file name and key are shared by saveRoleId and loadRoleId, so both read and
     * write the same entry.
     */
    final String prefName = "pref_game_config";
    final String roleIdKey = "role_id";
    /**
     * The in-memory field is always updated, even to an empty string, while the stored copy is
     * only written for a non-empty id.
     */
    public void setRoleId(Context context, final String roleId) {
        this.roleId = roleId;
        saveRoleId(context, roleId);
    
        JMData.setGlobalParam("cp_account_id", roleId);
        BranelinSDKEvents.logSDKInfo("SDK_setRoleId", new HashMap() {
            {
                put("roleId", roleId);
            }
        }, new BranelinSDKModuleInfo("sdk", "gameconfig"));
    }
    
    /**
     * Returns only what setRoleId assigned in this process, starting as an empty string;
     * loadRoleId reads the stored copy, and nothing here copies one into the other.
     */
    public String getRoleId() {
        return roleId;
    }
    
    public String loadRoleId(Context context) {
        return PreferenceHelper.getString(context, prefName, roleIdKey, "");
    }
    private void saveRoleId(Context context, String roleId) {
        if (StringUtils.isEmpty(roleId)) {
            return;
        }
        PreferenceHelper.putString(context, prefName, roleIdKey, roleId);
    }
    
    public JSONObject getConfigJson(Context context) {
        return new JSONObject(getConfigMap(context));
    }
    
    /**
     * With a null context both package fields become empty strings, while game_version is still
     * reported.
     */
    public Map<String, Object> getConfigMap(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("game_version", getInstance().getContentVersion());
        map.put("package_name", context == null ? "" : context.getPackageName());
        map.put("package_version",
                context == null ? "" : k.AdIdProvider.getInstance(context).getAppVersion());
        return map;
    }
    
    static class SingletonHolder {
        static GameConfigManager instance = new GameConfigManager();
    }
}
