/*
 * Counts app launches in private preferences and shows a rating dialog once at least 15 launches
 * have happened and 3 days have passed since the first recorded launch. Counting relies on
 * app_launched running once per start. It bumps "launch_count", stamps "date_firstlaunch" the
 * first time, and does nothing once "dontshowagain" is set. The dialog's three buttons write
 * through the same editor. Rating or declining sets "dontshowagain", while postponing resets both
 * the count and the first-launch time.
 */
package mp3.com.behruz.kazplayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 15;

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("RateMyZkFm", Context.MODE_PRIVATE);
        // Once this flag is true, neither counter changes again.
        if (prefs.getBoolean("dontshowagain", false)) {return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

        // 0 is the default for a missing key, so it means no first launch has been stored yet.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >=
                    date_firstLaunch +
                            (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The dialog gets the same editor. The pending count and date are applied just
                // below, and each button later applies its own changes.
                showRateDialog(mContext, editor);
            }
        }

        // Runs right after the dialog is shown, since show does not block, so this launch's count
        // and date are saved either way.
        editor.apply();
    }

    @SuppressLint("NewApi")
    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + mContext.getResources().getString(R.string.app_name));
        // Not cancelable, so back or outside taps do nothing and the user must pick a button.
        dialog.setCancelable(false);
        // The transparent window background lets the bordered drawable on the layout act as the
        // visible frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        LinearLayout ll = new LinearLayout(mContext);

        ll.setOrientation(LinearLayout.VERTICAL);

        ll.setBackground(mContext.getResources().getDrawable(R.drawable.border_dialogue));


        TextView tv = new TextView(mContext);
        tv.setText("Огромное спасибо за использование нашего приложения " + mContext.getResources().getString(R.string.app_name) + " . Поддержите нас поставив 5 звезд.");
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(23);
        tv.setPadding(10, 0, 10, 10);
        ll.setPadding(10, 10, 10, 10);

        ll.addView(tv);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One params object is shared by all three buttons.
        params.setMargins(2, 5, 2, 5);

        Button b1 = new Button(mContext);

        b1.setBackground(mContext.getResources().getDrawable(R.drawable.button_gradient_bg));
        b1.setText("Оценить");

        b1.setLayoutParams(params);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a null editor the choice is not saved, so the dialog can appear again on
                // later launches.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }

                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setBackground(mContext.getResources().getDrawable(R.drawable.button_gradient_bg));
        b2.setText("Напомнить мне позже");
        b2.setLayoutParams(params);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    // Restarts both thresholds: the next launch counts as 1, and the 3 days are
                    // measured from now.
                    editor.putLong("date_firstlaunch", System.currentTimeMillis());
                    editor.putLong("launch_count", 0);
                    editor.apply();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);

        b3.setBackground(mContext.getResources().getDrawable(R.drawable.button_gradient_bg));

        b3.setText("Нет, спасибо");
        b3.setLayoutParams(params);
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the same flag as the rate button, but no store page is opened.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
