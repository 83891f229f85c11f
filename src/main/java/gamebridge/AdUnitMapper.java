/*
 * Keeps, per ad unit id, the ad type and game entry that the game last set, in one static map that
 * every method locks on the class. A later setGameEntry for the same unit replaces the earlier
 * pair, and clearGameEntry drops it.
 */
package gamebridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Which game entry an ad unit is being used for, and as which ad type ("reward", ...). The game
 * sets the entry before it loads the unit; the ad bridges read it back for each callback and clear
 * it when the ad closes.
 */
public class AdUnitMapper {
    private static final Map<String, String[]> entries = new HashMap<>();//adUnitId->{adType, gameEntry}

    public static synchronized void setGameEntry(String adUnitId, String adType, String gameEntry) {
        entries.put(adUnitId, new String[]{adType, gameEntry});
    }

    /** The game entry set for the unit as this ad type, or null. */
    public static synchronized String findGameEntry(String adUnitId, String adType) {
        String[] entry = entries.get(adUnitId);
        // Null both when the unit has no entry and when its entry was set for another ad type, for
        // example set as "reward" but asked for as a different type.
        return entry != null && entry[0].equals(adType) ? entry[1] : null;
    }

    /** The game entry set for the unit, whatever its ad type, or null. */
    public static synchronized String toGameEntry(String adUnitId) {
        String[] entry = entries.get(adUnitId);
        return entry == null ? null : entry[1];
    }

    public static synchronized void clearGameEntry(String adUnitId) {
        entries.remove(adUnitId);
    }
}
