/*
 * Plays tracks from MainActivity's list through Robolectric's shadow MediaPlayer: each track's URL
 * is registered with a 3000 ms length so it can be prepared, and the main looper's clock is
 * advanced with idleFor to let playback, the seek bar and end-of-track handling run. It checks
 * tapping rows, play and pause, seeking, next and previous, a ringing phone, moving on at a
 * track's end, and that destroying MainActivity or MainActivityOrigZk ends its player.
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends SitesTest {
    /**
     * Length in ms for every registered track; the seek bar's max is expected to equal it.
     */
    static final int DURATION = 3000;

    @Test
    public void playsPausesSkipsAndSeeks() {
        MainActivity activity = launchMain();
        // Must come before any playback, since the shadow player needs media info for each data
        // source it prepares.
        addMediaInfo(activity.tracks);

        // Tapping a row streams its URL, highlights it, sets the title and shows pause.
        shadowOf(activity.listView).performItemClick(1);
        // Advancing the clock lets the asynchronous preparation finish and playback start.
        idleFor(10);
        assertPlaying(activity, 1);
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) activity.adapternew.getView(1, null, activity.listView).getBackground()).getColor());
        assertEquals("Тёплый Октябрь", activity.getTitle().toString());
        assertEquals(R.drawable.pause, playIcon(activity));

        activity.PlayClick(null);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, playIcon(activity));
        activity.PlayClick(null);
        assertTrue(activity.mediaPlayer.isPlaying());

        // The seek bar follows the position, and dragging it seeks.
        SeekBar seekBar = activity.seekBar;
        assertEquals(DURATION, seekBar.getMax());
        idleFor(500);
        // After 500 ms the bar is expected at 400 or more, not at an exact value.
        assertTrue(seekBar.getProgress() >= 400);
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) Shadow.extract(seekBar)).getOnSeekBarChangeListener();
        // Start and stop tracking are called around setProgress, as a drag would, so the stop
        // handler seeks to 2000.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(2000);
        listener.onStopTrackingTouch(seekBar);
        idleFor(0);
        assertTrue(activity.mediaPlayer.getCurrentPosition() >= 2000);

        activity.NextClick(null);
        idleFor(10);
        assertPlaying(activity, 2);
        activity.PreviousClick(null);
        idleFor(10);
        assertPlaying(activity, 1);

        // A ringing phone pauses.
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        // Setting the ringing state is expected to pause playback with no further looper step.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void theEndOfATrackStartsTheNextButNotAfterTheLast() {
        MainActivity activity = launchMain();
        addMediaInfo(activity.tracks);
        activity.PreviousClick(null);
        // Previous before anything has played leaves mediaPlayer null.
        assertEquals(null, activity.mediaPlayer);
        activity.PlayClick(null);
        // 3200 ms outruns the 3000 ms track, so its end starts row 1.
        idleFor(DURATION + 200);
        assertPlaying(activity, 1);

        activity.positiontrack = 9;
        activity.StartPlay();
        idleFor(DURATION + 200);
        // Row 9 is the last of 10, so its end starts nothing and the position stays 9.
        assertEquals(9, activity.positiontrack);
        assertFalse(activity.mediaPlayer.isPlaying());

        // A shorter list starts again from its first row.
        MainScreenTest.search(activity, "ветер");
        activity.DownloadClick(null);
        // positiontrack, still 9, is past the 3 matches; after DownloadClick it is 0.
        assertEquals(0, activity.positiontrack);
    }

    @Test
    public void closingEitherScreenReleasesItsPlayer() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitLoaded(main.get());
        addMediaInfo(main.get().tracks);
        main.get().PlayClick(null);
        idleFor(10);
        MediaPlayer player = main.get().mediaPlayer;
        main.destroy();
        // END is the state the shadow player reaches after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        ActivityController<MainActivityOrigZk> zk = Robolectric.buildActivity(MainActivityOrigZk.class).setup();
        // MainActivityOrigZk has its own wait helper in SourceTwoTest.
        SourceTwoTest.waitLoaded(zk.get());
        addMediaInfo(zk.get().tracks);
        zk.get().PlayClick(null);
        idleFor(10);
        player = zk.get().mediaPlayer;
        zk.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    static void addMediaInfo(List<String[]> tracks) {
        for (String[] track : tracks) {
            // Keyed by toDataSource of the URL, the same form assertPlaying compares the player's
            // data source with.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track[2]), new MediaInfo(DURATION, 0));
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void assertPlaying(MainActivity activity, int position) {
        assertEquals(position, activity.positiontrack);
        // The adapter's trackPos must follow positiontrack so the highlighted row matches the
        // playing one.
        assertEquals(position, activity.adapternew.trackPos);
        assertEquals(DataSource.toDataSource(activity.tracks.get(position)[2]),
                shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    static int playIcon(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.butplay)).getDrawable()).getCreatedFromResId();
    }
}
