/*
 * Shows and removes a single splash image, held in one static field. showSplash first removes any
 * earlier splash, then adds a centre-cropped ImageView over the whole content view. hideSplash
 * detaches that view from its parent when it is attached and clears the field.
 */
package splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belridor.meal2.R;

import util.ResourceUtils;

/**
 * A full-screen splash image over the activity's content until the game hides it. The name is
 * that of the drawable shown; the launcher background stands in when the app has none by it.
 */
public class SplashScreen {
    private static View splashView;

    public static void showSplash(Activity activity, String imageName) {
        // Removing first keeps at most one splash on screen, even when showSplash is called twice.
        hideSplash(activity, imageName);
        int id = ResourceUtils.getIdentifier(activity, "drawable", imageName);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // getIdentifier returns 0 for a name the app does not have, and that 0 selects the
        // fallback image.
        image.setImageResource(id != 0 ? id : R.drawable.launcher_bg);
        activity.addContentView(image, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView = image;
    }

    public static void hideSplash(Activity activity, String imageName) {
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
    }
}
