/*
 * Checks that the BranelinSDKEvents helpers add entries to JMData's event list with the expected
 * event names and fields, and that logPlayerInfo keeps a bounded history in preferences.
 * JMData.getEvents() is shared by every test in the process. Each test therefore records the list
 * size before logging and inspects only the entries appended after that index.
 */
package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Application;


import com.base.log.JMData;
import com.branelin.core.info.BranelinSDKError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class BranelinSDKEventsTest {

    /**
     * Skips the first from entries, so events left by earlier tests never shift the indices
     * checked below.
     */
    private static List<Map<String, Object>> eventsSince(int from) {
        List<Map<String, Object>> events = JMData.getEvents();
        return events.subList(from, events.size());
    }

    @Test
    public void gameEventsReachTheLogLibrary() throws Exception {
        int from = JMData.getEvents().size();
        BranelinSDKEvents.logStartLevel("L1");
        // The pause puts more than one whole second between the start and finish of L1, so the
        // finishTime checked at the end is at least 1.
        Thread.sleep(1100);
        BranelinSDKEvents.logFinishLevel("L1");
        BranelinSDKEvents.logUnlockLevel("L2");
        BranelinSDKEvents.logSkipLevel("L3");
        BranelinSDKEvents.logSkinUsed("red");
        BranelinSDKEvents.logAdEntrancePresent("shop");
        Map<String, String> custom = new HashMap<>();
        custom.put("coins", "7");
        BranelinSDKEvents.logCustomEvent("custom", custom);
        // Set before logPlayerInfo, which the next test shows writing to this application's
        // preferences.
        BranelinSDKEvents.setContextHolder(RuntimeEnvironment.getApplication());
        BranelinSDKEvents.logPlayerInfo("Ann", "c1", 4, "S", "s1");

        List<Map<String, Object>> events = eventsSince(from);
        // Each row holds the event name, one field key and that field's expected string value, in
        // logging order, so index i pairs each call with its entry; characterLevel is passed as
        // int 4 and expected as the string "4".
        String[][] expected = {
                {"ingame_startLevel", "levelName", "L1"}, {"ingame_finishLevel", "levelName", "L1"},
                {"ingame_unlockLevel", "levelName", "L2"}, {"ingame_skipLevel", "levelName", "L3"},
                {"ingame_skinUsed", "skinName", "red"}, {"ingame_adEntrancePresent", "entranceName", "shop"},
                {"custom", "coins", "7"}, {"playerInfoUpload", "characterLevel", "4"}};
        assertEquals(expected.length, events.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], events.get(i).get("event"));
            assertEquals(expected[i][2], events.get(i).get(expected[i][1]));
        }
        // Whole seconds since the start: 1.1 s of real time, and more on a slow machine.
        long finishTime = Long.parseLong((String) events.get(1).get("finishTime"));
        assertTrue(finishTime >= 1 && finishTime < 60);
    }

    @Test
    public void playerInfoKeepsTheLastTwoEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BranelinSDKEvents.setContextHolder(app);
        // Three entries are logged but only B and C remain, so the oldest is dropped once two are
        // held.
        BranelinSDKEvents.logPlayerInfo("A", "1", 1, "S", "s");
        BranelinSDKEvents.logPlayerInfo("B", "2", 2, "S", "s");
        BranelinSDKEvents.logPlayerInfo("C", "3", 3, "S", "s");
        // All four strings empty: nothing is logged or kept.
        BranelinSDKEvents.logPlayerInfo("", null, 9, "", "");

        // The history is a JSON array string under player_info_key, and each element is itself a
        // JSON object string, hence the nested parse.
        JSONArray kept = new JSONArray(PreferenceHelper.getString(app, "player_info_key"));
        assertEquals(2, kept.length());
        assertEquals("B", new JSONObject(kept.getString(0)).getString("characterName"));
        assertEquals("C", new JSONObject(kept.getString(1)).getString("characterName"));
    }

    @Test
    public void sdkEventsTakeNullMapsAndNonStringValues() {
        int from = JMData.getEvents().size();
        // A null map still logs an event carrying only its name; the absent levelName shows that
        // no fields from earlier calls leak into it.
        BranelinSDKEvents.logCustomEvent("bare", null);
        BranelinSDKEvents.logSDKError("failed", null, BranelinSDKError.newBuilder(10012).build(),
                new BranelinSDKModuleInfo("sdk", "login"));

        List<Map<String, Object>> events = eventsSince(from);
        assertEquals(2, events.size());
        assertEquals("bare", events.get(0).get("event"));
        assertFalse(events.get(0).containsKey("levelName"));
        Map<String, Object> failed = events.get(1);
        // clientCode stays an Integer here, unlike the string values of custom events, and
        // subModule comes from the module info's second argument.
        assertEquals(10012, failed.get("clientCode"));
        assertEquals("error", failed.get("type"));
        assertEquals("login", failed.get("subModule"));
    }
}
