/*
 * Vibrates once, or stops vibrating, through the system Vibrator. On a device without one it
 * silently does nothing.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates for the game: an amplitude from 1 to 255, anything else the device's default.
 */
public class VibrationUtils {

    public static void vibrate(Context context, long timeMs, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // Amplitude needs API 26 (O). Older versions vibrate for timeMs at their fixed strength,
        // and amplitude is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For example, 0 or 300 becomes DEFAULT_AMPLITUDE, while 128 is kept.
            if (amplitude < 1 || amplitude > 255) {
                amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
            }
            vibrator.vibrate(VibrationEffect.createOneShot(timeMs, amplitude));
        } else {
            vibrator.vibrate(timeMs);
        }
    }

    public static void cancelVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Cancelling does not check hasVibrator, only that the service exists.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
