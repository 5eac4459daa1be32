/*
 * Holds an activity and shares its Play Store page link, built from the activity's own package
 * name, through the system chooser.
 */
package mp3.com.behruz.kazplayer;

import android.app.Activity;
import android.content.Intent;

public class MyUniversalClass {
    private final Activity activity;

    public MyUniversalClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * Offers the app's store link as plain text to other apps.
     */
    public void shareMyApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser lets the user pick a target app each time; Поделиться is its title.
        activity.startActivity(Intent.createChooser(intent, "Поделиться"));
    }
}
