/*
 * Checks the values SDKConfigManager, DeviceConfigManager and GameConfigManager read from the
 * bundled sdkinfo config, the device and the package, and that a stored role id is attached to
 * events logged afterwards.
 */
package com.branelin.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;


import com.base.log.JMData;
import com.branelin.core.BranelinSDKEvents;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void configAnswersFromSdkinfoAndTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SDKConfigManager.hasRequiredConfig(app));
        assertEquals("meal2", SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_GAMEID, app));
        assertEquals("GOOGLE_PLAY", SDKConfigManager.getPublisherInfoMap(app).get("distributor"));
        // The default passed is true, so a false result shows the key is present in the config and
        // set to false.
        assertFalse(SDKConfigManager.getConfigBoolean(SDKConfigManager.ConfigName.KEY_DISABLE_LOGIN, true, app));

        Map<String, Object> device = DeviceConfigManager.getInstance().getDeviceInfoMap(app);
        assertEquals("android", device.get("system"));
        assertEquals(Build.MODEL, device.get("model"));
        // No advertising id has been read, so none is sent.
        assertFalse(device.containsKey("idfa"));

        // Package name and version come from the test application's own package info.
        Map<String, Object> game = GameConfigManager.getInstance().getConfigMap(app);
        assertEquals("com.belridor.meal2", game.get("package_name"));
        assertEquals("1.0", game.get("package_version"));
    }

    @Test
    public void roleIdIsStoredAndTagsLaterEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // The role id is stored and read back, then expected as cp_account_id on the next event
        // logged, which is the last entry in the shared list.
        GameConfigManager.getInstance().setRoleId(app, "role-9");
        assertEquals("role-9", GameConfigManager.getInstance().loadRoleId(app));

        BranelinSDKEvents.logSkinUsed("blue");
        List<Map<String, Object>> events = JMData.getEvents();
        assertEquals("role-9", events.get(events.size() - 1).get("cp_account_id"));
    }
}
