/*
 * Drives the rating prompt under Robolectric. A bare host activity asks RatingActivity whether to
 * prompt, and the Intent that call starts is captured and used to build the real RatingActivity,
 * whose buttons are then clicked through their resource names. The static switches on
 * RatingActivity outlive a single test, so every open sets them again before asking.
 */
package com.branelin.sdk.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.base.log.JMData;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    private RatingActivity open() {
        // Both statics are set again here because they are shared by every test, and tests may run
        // in any order.
        RatingActivity.enableRating = true;
        RatingActivity.marketPackageName = null;
        assertTrue(RatingActivity.showRatingIfSuitable(game));
        // Pops the Intent the prompt started on the host; building from it gives RatingActivity
        // the same extras.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(RatingActivity.class, started).setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getResourceId(activity, "id", id));
    }

    @Test
    public void laterKeepsThePromptAndRatingOpensTheStoreOnce() {
        RatingActivity.enableRating = false;
        assertFalse(RatingActivity.showRatingIfSuitable(game));

        RatingActivity rating = open();
        // The cancel button only finishes the activity: the next open still succeeds, so the
        // prompt was kept.
        view(rating, "bt_asktorate_feedback_cancel").performClick();
        assertTrue(rating.isFinishing());

        rating = open();
        view(rating, "bt_asktorate_torate").performClick();
        Intent store = shadowOf(rating).getNextStartedActivity();
        // With marketPackageName cleared to null, the link still names com.belridor.meal2 and
        // targets the Play Store app by its package.
        assertEquals("market://details?id=com.belridor.meal2", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(rating.isFinishing());
        // Once the store has been opened, the prompt is refused even though enableRating is still
        // true.
        assertFalse(RatingActivity.showRatingIfSuitable(game));
    }

    @Test
    public void feedbackMustBeShortAndNotBlankThenIsSentAsAnEvent() {
        RatingActivity rating = open();
        view(rating, "branelin_play_bt_ask_rate_feedback").performClick();
        EditText text = (EditText) view(rating, "branelin_play_dialog_ask_rate_et_feedback");
        assertEquals(View.VISIBLE, text.getVisibility());
        View submit = view(rating, "bt_asktorate_feedback_submit");

        // new char[201] is all '\0', so replace yields 201 'a' characters, one past the 200 the
        // toast names.
        text.setText(new String(new char[201]).replace('\0', 'a'));
        submit.performClick();
        assertEquals("More than 200 words", ShadowToast.getTextOfLatestToast());
        text.setText("   ");
        submit.performClick();
        assertEquals("Please input your feedback", ShadowToast.getTextOfLatestToast());
        // Both rejected inputs leave the form open.
        assertFalse(rating.isFinishing());

        ((RatingBar) view(rating, "branelin_play_dialog_ask_rate_rating_bar")).setRating(4);
        text.setText("  more levels ");
        submit.performClick();
        List<Map<String, Object>> events = JMData.getEvents();
        Map<String, Object> sent = events.get(events.size() - 1);
        assertEquals("SDK_feedbackInfo_upload", sent.get("event"));
        // The feedback is trimmed before sending, and the rating goes as the float's string, so 4
        // gives "4.0".
        assertEquals("more levels", sent.get("feedback"));
        assertEquals("4.0", sent.get("rating"));
        assertEquals("1", sent.get("ratingByUser"));
        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isFinishing());
        assertFalse(RatingActivity.showRatingIfSuitable(game));
    }
}
