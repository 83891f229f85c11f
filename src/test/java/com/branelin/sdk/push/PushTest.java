/*
 * Checks BranelinSDKPushManager's start switch and its local notification scheduling, reading back
 * XGPushManager's static token, account and local message list after each call. The first test
 * clears the token by reflection and turns enable_start_push on in SDKConfigManager's cached
 * config for one init call only.
 */
package com.branelin.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branelin.sdk.config.SDKConfigManager;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BranelinSDKPushManager push = BranelinSDKPushManager.getInstance();

    @Test
    public void initRegistersAndBindsTheChannelOnlyWhenStartPushIsOn() throws Exception {
        // Clears the static token so a registration left by another test cannot satisfy the
        // checks.
        Field token = XGPushManager.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, null);
        push.init(app);
        // With the switch off, init does not register, so the token stays null.
        assertNull(XGPushManager.getToken());

        // sdkinfo.res has the switch off; the loaded config is turned on for this call.
        SDKConfigManager.hasRequiredConfig(app);
        // hasRequiredConfig is called first so cachedConfig holds the loaded config before it is
        // read here.
        Field cached = SDKConfigManager.class.getDeclaredField("cachedConfig");
        cached.setAccessible(true);
        JSONObject config = (JSONObject) cached.get(null);
        config.put("enable_start_push", true);
        try {
            push.init(app);
        } finally {
            // Turned back off in finally, so later tests see the switch off even if init throws.
            config.put("enable_start_push", false);
        }
        assertNotNull(XGPushManager.getToken());
        // Binding sets the account to GOOGLE_PLAY.
        assertEquals("GOOGLE_PLAY", XGPushManager.getAccount());
    }

    /**
     * Builds a message with fixed content and date and the given title, hour and minute, all as
     * strings.
     */
    private static BranelinSDKLocalMsg msg(String title, String hour, String min) {
        BranelinSDKLocalMsg msg = new BranelinSDKLocalMsg();
        msg.setTitle(title);
        msg.setContent("Lunch is ready");
        msg.setDate("20300101");
        msg.setHour(hour);
        msg.setMin(min);
        return msg;
    }

    @Test
    public void localNotificationNeedsItsFieldsAndIsScheduledWithTheTimeClamped() {
        int scheduled = XGPushManager.getLocalMessages().size();
        // An empty title or a non-numeric hour is refused, and nothing is scheduled.
        assertFalse(push.addLocalNotification(app, msg("", "10", "00")));
        assertFalse(push.addLocalNotification(app, msg("Meal", "ten", "00")));

        BranelinSDKLocalMsg late = msg("Meal", "25", "-3");
        BranelinSDKLocalMsg early = msg("Meal", "-1", "75");
        assertTrue(push.addLocalNotification(app, late));
        assertTrue(push.addLocalNotification(app, early));
        // Out-of-range numbers are clamped and written back as two digits: hour 25 and minute -3
        // become 23:00, hour -1 and minute 75 become 00:59.
        assertEquals("23:00", late.getHour() + ":" + late.getMin());
        assertEquals("00:59", early.getHour() + ":" + early.getMin());
        // Only the two accepted messages were added.
        assertEquals(scheduled + 2, XGPushManager.getLocalMessages().size());
    }
}
