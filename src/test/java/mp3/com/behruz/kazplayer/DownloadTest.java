/*
 * Queues track downloads through DownloadManager from DownloadClick and from a row's download
 * button, and checks each queued request's URL, title and destination on the Robolectric shadow.
 * With WRITE_EXTERNAL_STORAGE granted it also checks when a row's download loads an interstitial,
 * by setting the stored time and reading the adapter's private mInterstitialAd through reflection.
 * Without the permission neither path queues anything and the permission is requested instead.
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

public class DownloadTest extends SitesTest {

    @Test
    public void barAndRowDownloadsQueueTheTrackIntoDownloads() throws Exception {
        // Granted up front so both download paths reach DownloadManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launchMain();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));

        // DownloadClick downloads the track at positiontrack, here row 1.
        activity.positiontrack = 1;
        activity.DownloadClick(null);
        assertEquals(1, downloads.getRequestCount());
        assertQueued(downloads.getRequest(0), activity.tracks.get(1));

        // A row's download shows the interstitial when a minute or more (mod 60) has passed.
        MySharedPrefClass prefs = new MySharedPrefClass(activity);
        // Two minutes ago: 2 mod 60 is 2, at least one, so an ad is expected.
        long twoMinutesAgo = System.currentTimeMillis() - 2 * 60000;
        prefs.setSharedPreferenceLong("time", twoMinutesAgo);
        activity.adapternew.getView(2, null, activity.listView).findViewById(R.id.downloadbut).performClick();
        assertEquals(2, downloads.getRequestCount());
        assertQueued(downloads.getRequest(1), activity.tracks.get(2));
        assertNotNull(interstitial(activity.adapternew).get(activity.adapternew));
        // The click also stores the current time, later than the value set above.
        assertTrue(prefs.getSharedPreferenceLong("time", 0) > twoMinutesAgo);

        // Within the minute, and at exactly 60 minutes, none is loaded.
        for (long ago : new long[]{0, 60 * 60000}) {
            // Clearing the field first means a null afterwards comes from this click alone.
            interstitial(activity.adapternew).set(activity.adapternew, null);
            prefs.setSharedPreferenceLong("time", System.currentTimeMillis() - ago);
            activity.adapternew.getView(3, null, activity.listView).findViewById(R.id.downloadbut).performClick();
            assertNull(interstitial(activity.adapternew).get(activity.adapternew));
        }
    }

    @Test
    public void withoutThePermissionTheyAskForIt() {
        MainActivity activity = launchMain();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));

        activity.DownloadClick(null);
        activity.adapternew.getView(2, null, activity.listView).findViewById(R.id.downloadbut).performClick();
        assertEquals(0, downloads.getRequestCount());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    static void assertQueued(DownloadManager.Request request, String[] track) {
        ShadowRequest shadow = shadowOf(request);
        // The expected title and file name are track[0], a space, track[1] and .mp3; track[2] is
        // the download URL.
        String file = track[0] + " " + track[1] + ".mp3";
        assertEquals(Uri.parse(track[2]), shadow.getUri());
        assertEquals(file, shadow.getTitle());
        // Compared as paths, since the destination is a file URI in the public Downloads folder.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file).getPath(),
                shadow.getDestination().getPath());
    }

    static Field interstitial(AdapterTrack adapter) throws NoSuchFieldException {
        // getDeclaredField finds the private field, and setAccessible lets get and set reach it.
        Field field = AdapterTrack.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return field;
    }
}
