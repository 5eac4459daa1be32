/*
 * Base for the Robolectric tests that drive the app against MusicSites: the server starts once per
 * test class on a free loopback port and stops after it, and before every test both activities'
 * static SITE points at it. The helpers launch MainActivity and wait out its progress dialog, poll
 * a condition while draining the main looper, build an options menu, and flatten track rows into
 * "artist - title" strings.
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import musicsites.MusicSites;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the music sites' stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SitesTest {
    static MusicSites sites;

    @BeforeClass
    public static void startSites() throws IOException {
        sites = new MusicSites(0);
    }

    @AfterClass
    public static void stopSites() {
        sites.stop();
    }

    @Before
    public void pointAppAtSites() {
        // This runs before every test, so a test that sets SITE to an unreachable address doesn't
        // carry that into the next one.
        MainActivity.SITE = sites.address();
        MainActivityOrigZk.SITE = sites.address();
    }

    /**
     * Drains the main looper before each check so that posted UI work, such as a dialog dismissal,
     * has run; it then polls every 10 ms and fails after 20 seconds.
     */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitLoaded(activity);
        return activity;
    }

    static void waitLoaded(MainActivity activity) {
        waitUntil(() -> !activity.proDialog.isShowing());
    }

    static Menu menu(Activity activity) {
        // The support library's own menu, as the action bar gives it.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Each row as "artist - title".
     */
    static List<String> names(List<String[]> tracks) {
        List<String> names = new ArrayList<>();
        for (String[] track : tracks) {
            names.add(track[0] + " - " + track[1]);
        }
        return names;
    }
}
