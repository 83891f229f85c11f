/*
 * Thin static wrappers that pass custom game analytics events straight to UMGameAgent without
 * changing them, with an optional label, attribute map or integer value attached.
 */
package app.util;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class GameStats {

	public static void onEvent(Context context, String id, String label) {
		UMGameAgent.onEvent(context, id, label);
	}

	public static void onEvent(Context context, String eventId) {
		UMGameAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String id,
			Map<String, String> attributes) {
		UMGameAgent.onEvent(context, id, attributes);
	}

	public static void onEventValue(Context context, String event,
			Map<String, String> keys, int value) {
		UMGameAgent.onEventValue(context, event, keys, value);
	}
}
