/*
 * Launches MainActivity against the local sites and checks the first screen, the chart and genre
 * tabs, end-of-list paging, search and the offline dialog, reading the activity's tracks, page,
 * tab layout and list directly. Each step waits for background loads with waitLoaded or waitUntil
 * before asserting.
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
import android.view.View;
import android.widget.SearchView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends SitesTest {

    @Test
    public void opensOnNewestTracksOfSite1() {
        MainActivity activity = launchMain();

        assertEquals("KazPlayer", activity.getTitle().toString());
        assertEquals(5, activity.mTabLayout.getTabCount());
        assertEquals("Нов/ки", activity.mTabLayout.getTabAt(0).getText());
        assertEquals("Жанры", activity.mTabLayout.getTabAt(4).getText());
        // A first page holds 10 tracks; each track is a String[] whose third element is the mp3
        // URL on the local site and whose fifth is the length.
        assertEquals(10, activity.tracks.size());
        assertArrayEquals(new String[]{"Лунный Берег", "Прощай", sites.address() + "/music/43.mp3", "", "3:11"},
                activity.tracks.get(0));
        assertEquals(10, activity.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_view).getVisibility());
        assertTrue(activity.getDatabasePath("music.db").exists());
        // Launching also records time and counts one launch in RateMyZkFm, the keys DownloadTest
        // and AppRaterTest work with.
        assertTrue(new MySharedPrefClass(activity).getSharedPreferenceLong("time", 0) > 0);
        assertEquals(1, activity.getSharedPreferences("RateMyZkFm", 0).getLong("launch_count", 0));
    }

    @Test
    public void chartTabsListTheirChartsAndReloadWhenTappedAgain() {
        MainActivity activity = launchMain();
        String[] firsts = {"Степной Орёл - Навсегда", "Айгерим Омарова - Остров", "Ночной Город - Полёт"};
        for (int tab = 1; tab <= 3; tab++) {
            activity.mTabLayout.getTabAt(tab).select();
            waitLoaded(activity);
            assertEquals(10, activity.tracks.size());
            assertEquals(firsts[tab - 1], names(activity.tracks).get(0));
        }
        // Removing a row and then reselecting the current tab shows it fetches again: the list is
        // back to 10 with the same first track.
        activity.tracks.remove(0);
        activity.mTabLayout.getTabAt(3).select();
        waitLoaded(activity);
        assertEquals(10, activity.tracks.size());
        assertEquals("Ночной Город - Полёт", names(activity.tracks).get(0));

        // A tab chosen while another tab's fetch runs lists only its own tracks.
        activity.mTabLayout.getTabAt(1).select();
        // Kept to check that choosing tab 2 before tab 1's fetch ends dismisses tab 1's progress
        // dialog.
        ProgressDialog earlier = activity.proDialog;
        activity.mTabLayout.getTabAt(2).select();
        waitLoaded(activity);
        assertFalse(earlier.isShowing());
        assertEquals(10, activity.tracks.size());
        // Tab 2's first track, not tab 1's, shows the earlier fetch's result was not applied.
        assertEquals(firsts[1], names(activity.tracks).get(0));
    }

    @Test
    public void genrePickerListsTheChosenGenre() {
        MainActivity activity = launchMain();
        activity.mTabLayout.getTabAt(4).select();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        // Dismissed, it leaves the list, which goes on paging.
        picker.cancel();
        // Selecting row 9, the last of 10, reaches the end of the list and loads page 2.
        activity.listView.setSelection(9);
        waitUntil(() -> activity.tracks.size() == 20);
        // Index 10 is page 2's first track, the same as in the newest-tracks paging test, so the
        // list kept its newest tracks.
        assertEquals("Серые Крыши - Вечер", names(activity.tracks).get(10));

        activity.mTabLayout.getTabAt(4).select();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(5); // "Рок", genre_id 6
        waitLoaded(activity);
        assertEquals(Arrays.asList("Ночной Город - Полёт", "Алия Нуртаева - Луна", "Синяя Река - Ожидание"),
                names(activity.tracks).subList(0, 3));
        assertEquals(10, activity.tracks.size());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageButNotWhileSearching() {
        MainActivity activity = launchMain();
        activity.listView.setSelection(9);
        waitUntil(() -> activity.tracks.size() == 20);
        waitLoaded(activity);
        // page counts the loaded pages: 20 tracks, page 2.
        assertEquals(2, activity.page);
        assertEquals("Серые Крыши - Вечер", names(activity.tracks).get(10));

        search(activity, "ветер");
        activity.listView.setSelection(activity.tracks.size() - 1);
        shadowOf(activity.getMainLooper()).idle();
        // A search resets page to 1 and lists 3 matches; scrolling to the last match appends
        // nothing.
        assertEquals(1, activity.page);
        assertEquals(3, activity.tracks.size());
    }

    @Test
    public void searchListsTheMatches() {
        MainActivity activity = launchMain();
        // Mixed case still matches the three Северный Ветер tracks, in this order.
        search(activity, "северный ВЕТЕР");
        assertEquals(Arrays.asList("Северный Ветер - Река", "Северный Ветер - Здесь и сейчас", "Северный Ветер - Танцуй"),
                names(activity.tracks));
    }

    @Test
    public void unreachableSiteShowsTheDialogWhoseOkFetchesAgain() {
        String site = MainActivity.SITE;
        // Port 1 on the loopback address is expected to refuse the connection, so the fetch fails.
        MainActivity.SITE = "http://127.0.0.1:1";
        MainActivity activity = launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Отсутствует интернет соединение"));
        assertTrue(activity.tracks.isEmpty());

        // SITE is restored before OK, so the retry reaches the local sites.
        MainActivity.SITE = site;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitLoaded(activity);
        assertEquals(10, activity.tracks.size());

        // A later page that fails adds nothing.
        MainActivity.SITE = "http://127.0.0.1:1";
        activity.listView.setSelection(9);
        // page reaches 2 even though this fetch fails, and the list keeps its 10.
        waitUntil(() -> activity.page == 2);
        waitLoaded(activity);
        assertEquals(10, activity.tracks.size());
    }

    static void search(MainActivity activity, String query) {
        SearchView searchView = (SearchView) menu(activity).findItem(R.id.menuSearch).getActionView();
        // true submits the query, as pressing search would.
        searchView.setQuery(query, true);
        waitLoaded(activity);
    }
}
