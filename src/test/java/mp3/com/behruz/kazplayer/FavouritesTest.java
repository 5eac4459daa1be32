/*
 * Taps the heart on rows 0 and 2, opens the favourites menu item and checks that it lists those
 * two tracks newest first with full hearts, then removes one by tapping its heart again and checks
 * the icon and the database.
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class FavouritesTest extends SitesTest {

    @Test
    public void heartSavesTracksThatTheFavouritesItemListsNewestFirst() {
        MainActivity activity = launchMain();
        String[] first = activity.tracks.get(0);
        String[] third = activity.tracks.get(2);

        View row = activity.adapternew.getView(0, null, activity.listView);
        row.findViewById(R.id.favorite).performClick();
        // heart reads the resource the drawable was created from; the tapped row switches to the
        // full heart at once.
        assertEquals(R.drawable.ic_action_favorite_full, heart(row));
        activity.adapternew.getView(2, null, activity.listView).findViewById(R.id.favorite).performClick();

        shadowOf(activity).clickMenuItem(R.id.menufavorite);
        assertEquals(2, activity.listView.getAdapter().getCount());
        waitLoaded(activity); // the end of the list pages no site into it
        assertEquals(2, activity.tracks.size());
        // The third track was saved last, and the favourites list puts the most recently saved
        // first.
        assertArrayEquals(third, activity.tracks.get(0));
        assertArrayEquals(first, activity.tracks.get(1));
        assertEquals(R.drawable.ic_action_favorite_full, heart(activity.adapternew.getView(1, null, activity.listView)));

        row = activity.adapternew.getView(1, null, activity.listView);
        row.findViewById(R.id.favorite).performClick();
        assertEquals(R.drawable.ic_action_favorite_border, heart(row));
        // checkFavorite is queried with the URL, track[2], which the second tap must have removed.
        assertFalse(new DataBaseAdapter(activity).open().checkFavorite(first[2]));
    }

    static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId();
    }
}
