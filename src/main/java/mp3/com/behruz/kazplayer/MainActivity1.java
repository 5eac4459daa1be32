package mp3.com.behruz.kazplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * The mobile web version: the web player page in a WebView, or the offline page when it fails.
 */
public class MainActivity1 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        MainActivity.openWebPlayer((WebView) findViewById(R.id.webview1));
    }
}
