/*
 * Checks both activities' text helpers. encode percent-escapes every UTF-8 byte except letters and
 * -_.~, so é becomes %C3%A9. razdelit trims, splits at the first hyphen and drops later ones, so
 * "A - B-C" gives "A" and "BC", and a missing side becomes "".
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {

    @Test
    public void encodeEscapesUnsafeCharacters() {
        for (String encoded : new String[]{MainActivity.encode("a b&c/d?é"), MainActivityOrigZk.encode("a b&c/d?é")}) {
            assertEquals("a%20b%26c%2Fd%3F%C3%A9", encoded);
        }
        assertEquals("Abc-_.~", MainActivity.encode("Abc-_.~"));
    }

    @Test
    public void razdelitSplitsArtistFromTitle() {
        // get() without setup() only constructs the activities; onCreate never runs, so no fetch
        // starts and no server is needed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        MainActivityOrigZk zk = Robolectric.buildActivity(MainActivityOrigZk.class).get();
        assertArrayEquals(new String[]{"Artist", "Title"}, main.razdelit(" Artist - Title "));
        assertArrayEquals(new String[]{"A", "BC"}, zk.razdelit("A - B-C"));
        assertArrayEquals(new String[]{"Solo", ""}, main.razdelit("Solo"));
        assertArrayEquals(new String[]{"", "Title"}, zk.razdelit("- Title"));
    }
}
