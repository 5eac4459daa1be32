/*
 * Checks the menu's web, more-apps and share items by the intents they start: the web version
 * activity, also reached from the offline dialog; the more-apps screen with its rows and store
 * links; and a share chooser with the store link. It also builds MainActivity1 and MoreApps to
 * check what they load and list.
 */
package mp3.com.behruz.kazplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class MenuScreensTest extends SitesTest {

    @Test
    public void webItemAndGlobeOpenTheWebVersion() {
        MainActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.web);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), intent.getComponent().getClassName());

        // An unreachable SITE makes getJson fail and show the offline dialog.
        MainActivity.SITE = "http://127.0.0.1:1";
        activity.getJson();
        waitLoaded(activity);
        // getView is the dialog's custom view; tapping it starts MainActivity1 as the web item
        // does.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().performClick();
        assertEquals(MainActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity1 web = Robolectric.buildActivity(MainActivity1.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview1);
        ShadowWebView shadow = shadowOf(webView);
        // MainActivity1 loads WEB_PLAYER first, and on a received error switches to the bundled
        // noInternet2.html asset.
        assertEquals(MainActivity.WEB_PLAYER, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", MainActivity.WEB_PLAYER);
        assertEquals("file:///android_asset/noInternet2.html", shadow.getLastLoadedUrl());
    }

    @Test
    public void moreAppsListsTheAppsAndOpensTheirStorePages() {
        MainActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.moreapps);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreApps.class.getName(), intent.getComponent().getClassName());

        MoreApps moreApps = Robolectric.buildActivity(MoreApps.class, intent).setup().get();
        ListView list = moreApps.findViewById(R.id.listmoreapps);
        // The more_apps array has 3 entries here.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Заглушка 2", ((TextView) row.findViewById(R.id.item)).getText().toString());
        assertEquals("Место для другого приложения", ((TextView) row.findViewById(R.id.item2)).getText().toString());
        assertEquals(R.drawable.myapp2,
                shadowOf(((ImageView) row.findViewById(R.id.iconimg)).getDrawable()).getCreatedFromResId());
        // The row id is expected to be position plus one: row 1 has id 2.
        assertEquals(2, row.getId());

        shadowOf(list).performItemClick(0);
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Row 0 opens the market page of this app's own package, so that is the first entry of
        // more_apps_packages.
        assertEquals("market://details?id=mp3.com.behruz.kazplayer", store.getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mp3.com.behruz.kazplayer",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
