/*
 * Fills a list from the more_apps string array and, on a row tap, opens a market details link for
 * the package at the same position in more_apps_packages.
 */
package mp3.com.behruz.kazplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists the maker's apps; tapping a row opens its store page.
 */
public class MoreApps extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        // more_apps_packages is in the order of more_apps.
        final String[] packages = getResources().getStringArray(R.array.more_apps_packages);
        ListView listView = (ListView) findViewById(R.id.listmoreapps);
        listView.setAdapter(new CustomListAdapterMoreApps(this, getResources().getStringArray(R.array.more_apps)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes packages directly, so the two arrays must keep the same length
                // and order; a shorter packages array throws here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages[position])));
            }
        });
    }
}
