/*
 * Drives AppRater.app_launched on a bare activity and edits its RateMyZkFm preferences to check
 * that the rating dialog waits for both the 15th launch and three days since date_firstlaunch.
 * Each of the dialog's three buttons is then pressed in turn to check its effect.
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, the exact age the first-launch date is backdated
     * by.
     */
    static final long THREE_DAYS = 3L * 24 * 60 * 60 * 1000;

    @Test
    public void promptsOnThe15thLaunchThreeDaysAfterTheFirstUntilDeclined() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("RateMyZkFm", 0);
        for (int launch = 1; launch <= 15; launch++) {
            AppRater.app_launched(activity);
        }
        assertNull(ShadowDialog.getLatestDialog()); // 15 launches, but within the three days

        // Count 13 plus this launch makes 14; the date rule is already met, so only the count
        // holds the dialog back.
        prefs.edit().putLong("launch_count", 13).putLong("date_firstlaunch", System.currentTimeMillis() - THREE_DAYS).apply();
        AppRater.app_launched(activity);
        assertNull(ShadowDialog.getLatestDialog()); // three days, but the 14th launch
        AppRater.app_launched(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        button(dialog, 1).performClick(); // "Напомнить мне позже"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getLong("launch_count", -1));
        // Remind later restarts the wait: date_firstlaunch is now within the last minute.
        assertTrue(prefs.getLong("date_firstlaunch", 0) > System.currentTimeMillis() - 60000);

        // Date 1 is long past three days, so the next launch, the 15th, shows the dialog again.
        prefs.edit().putLong("launch_count", 14).putLong("date_firstlaunch", 1).apply();
        AppRater.app_launched(activity);
        dialog = ShadowDialog.getLatestDialog();
        button(dialog, 0).performClick(); // "Оценить"
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=mp3.com.behruz.kazplayer", store.getDataString());

        // Clearing dontshowagain lets the next launch prompt again so the No, thanks button can be
        // tried.
        prefs.edit().putBoolean("dontshowagain", false).apply();
        AppRater.app_launched(activity);
        dialog = ShadowDialog.getLatestDialog();
        button(dialog, 2).performClick(); // "Нет, спасибо"
        shadowOf(Looper.getMainLooper()).idle();
        // reset clears the latest dialog, so a null below means this launch showed none.
        ShadowDialog.reset();
        AppRater.app_launched(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    static android.view.View button(Dialog dialog, int index) {
        ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        // Index 0 maps to the second child of the content view's first child, skipping its first
        // child.
        return ((ViewGroup) layout.getChildAt(0)).getChildAt(1 + index);
    }
}
