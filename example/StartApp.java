import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import mp3.com.behruz.kazplayer.MainActivity;
import mp3.com.behruz.kazplayer.MainActivityOrigZk;
import mp3.com.behruz.kazplayer.R;
import musicsites.MusicSites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the launcher activity in its host, Robolectric, against the music sites'
 * stand-in on 127.0.0.1, and prints what the screen shows. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MusicSites sites = new MusicSites(0);
        // Both fields are set before buildActivity, so the first page is fetched from the local
        // address.
        MainActivity.SITE = sites.address();
        MainActivityOrigZk.SITE = sites.address();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Wait for the first page, fetched in the background.
        for (int i = 0; i < 1000 && list.getAdapter().getCount() == 0; i++) {
            // At most 1000 rounds of 10 ms, about ten seconds; idling the main looper each round
            // lets results posted from the background reach the list.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder screen = new StringBuilder("\n== " + activity.getTitle() + " ==\n");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "] " : tabs.getTabAt(i).getText() + " ");
        }
        screen.append("\n");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row view for each position.
            View row = list.getAdapter().getView(i, null, list);
            screen.append(String.format("%2d. %s — %s  %s%n", i + 1, text(row, R.id.address), text(row, R.id.name), text(row, R.id.radius)));
        }
        System.out.println(screen);
        sites.stop();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
