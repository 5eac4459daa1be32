/*
 * Tests MainActivityOrigZk against the second site that MusicSites serves. It opens from
 * MainActivity's menu, fills its list from each tab, pages on scroll, keeps favourites and
 * searches. A failed fetch shows an alert that closes on OK, and a failed later page leaves the
 * earlier rows. Two back presses or its own menu item close it. Each step waits for the progress
 * dialog to close before asserting.
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.SearchView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SourceTwoTest extends SitesTest {

    /**
     * setup() takes the activity through create, start and resume, and the wait then lets its
     * first fetch finish.
     */
    static MainActivityOrigZk launch() {
        MainActivityOrigZk activity = Robolectric.buildActivity(MainActivityOrigZk.class).setup().get();
        waitLoaded(activity);
        return activity;
    }

    /**
     * Overloads the inherited waitLoaded for the second activity; Java picks the version by the
     * argument's type.
     */
    static void waitLoaded(MainActivityOrigZk activity) {
        waitUntil(() -> !activity.proDialog.isShowing());
    }

    @Test
    public void opensFromTheMenuAndListsItsTabsPagesAndSearch() {
        MainActivity main = launchMain();
        // Robolectric only records the started intent and doesn't launch it, so the test checks
        // its target and builds the activity itself below.
        shadowOf(main).clickMenuItem(R.id.zkfmtop);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityOrigZk.class.getName(), intent.getComponent().getClassName());

        MainActivityOrigZk activity = launch();
        // 10 rows is one page, MusicSites.PAGE_SIZE.
        assertEquals(10, activity.tracks.size());
        // A row holds artist, title, file URL, cover URL and duration; the site sends paths such
        // as /music/43.mp3, and the row holds them prefixed with SITE.
        assertArrayEquals(new String[]{"Лунный Берег", "Прощай", sites.address() + "/music/43.mp3",
                sites.address() + "/covers/43.jpg", "3:11"}, activity.tracks.get(0));

        // Selecting row 9, the last of the first page, makes the list ask for page 2, and the wait
        // holds until its 10 rows bring the total to 20.
        activity.listView.setSelection(9);
        waitUntil(() -> activity.tracks.size() == 20);
        assertEquals("Серые Крыши - Вечер", names(activity.tracks).get(10));

        activity.mTabLayout.getTabAt(2).select();
        ProgressDialog earlier = activity.proDialog; // a tab chosen during a fetch lists only its own
        activity.mTabLayout.getTabAt(1).select();
        waitLoaded(activity);
        // The dialog of the fetch that was cut short must be closed too, not left on screen.
        assertFalse(earlier.isShowing());
        assertEquals(10, activity.tracks.size());
        assertEquals(Arrays.asList("Лунный Берег - Прощай", "Тёплый Октябрь - Без тебя", "Полярная Звезда - Ночь"),
                names(activity.tracks).subList(0, 3));
        activity.mTabLayout.getTabAt(2).select();
        waitLoaded(activity);
        assertEquals(Arrays.asList("Алия Нуртаева - Луна", "Асхат Жумабаев - Дорога домой", "Мира Ким - Город"),
                names(activity.tracks).subList(0, 3));
        assertEquals(10, activity.tracks.size());

        // Favourites: the end of the list pages no site into it.
        activity.adapternew.getView(0, null, activity.listView).findViewById(R.id.favorite).performClick();
        shadowOf(activity).clickMenuItem(R.id.menufavorite);
        waitLoaded(activity);
        assertEquals(1, activity.tracks.size());

        // The options menu is built here by hand; item 3 is the switch to the first source.
        Menu menu = menu(activity);
        assertEquals("Источник 1", menu.getItem(3).getTitle().toString());
        ((SearchView) menu.findItem(R.id.menuSearch).getActionView()).setQuery("ветер", true);
        // MusicSites matches case-insensitively in "artist - title", so "ветер" finds the three
        // Северный Ветер tracks, fewer than a page.
        waitLoaded(activity);
        assertEquals(Arrays.asList("Северный Ветер - Река", "Северный Ветер - Здесь и сейчас", "Северный Ветер - Танцуй"),
                names(activity.tracks));
    }

    @Test
    public void unreachableSiteShowsTheDialogWhoseOkCloses() {
        // Nothing is expected to listen on port 1, so the first fetch fails and the alert appears.
        MainActivityOrigZk.SITE = "http://127.0.0.1:1";
        MainActivityOrigZk activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Отсутствует интернет соединение"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal posted by the click run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.proDialog.isShowing());
        assertTrue(activity.tracks.isEmpty());

        // After a page that loaded, a later page that fails adds nothing.
        MainActivityOrigZk.SITE = sites.address();
        // Selecting tab 0 fetches its first page again, now from the reachable site.
        activity.mTabLayout.getTabAt(0).select();
        waitLoaded(activity);
        // The address fails again before the scroll, so only page 2's fetch fails.
        MainActivityOrigZk.SITE = "http://127.0.0.1:1";
        activity.listView.setSelection(9);
        // Waiting for page to reach 2 first makes sure that the next wait sees the failed request
        // end, not the state before it started.
        waitUntil(() -> activity.page == 2);
        waitLoaded(activity);
        assertEquals(10, activity.tracks.size());
    }

    @Test
    public void sourceOneItemAndBackTwiceLeave() {
        MainActivityOrigZk activity = launch();
        // The first back press alone doesn't finish the activity; the second does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = launch();
        // In this activity the same menu id finishes it instead of starting another.
        shadowOf(activity).clickMenuItem(R.id.zkfmtop);
        assertTrue(activity.isFinishing());
    }
}
