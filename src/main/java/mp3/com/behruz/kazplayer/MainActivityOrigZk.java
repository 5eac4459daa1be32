/*
 * An Android screen that scrapes track lists from a music site with Jsoup, shows them in a list,
 * plays them with MediaPlayer and queues downloads with DownloadManager. A tab, a search submit or
 * the favourites menu sets categoriya, searchflag and page, and then getJson fetches in the
 * background and appends parsed rows to the shared tracks list behind adapternew. A list click
 * sets positiontrack, and StartPlay replaces the player and prepares it asynchronously. onPrepared
 * starts playback and the seek-bar poller, and onCompletion advances to the next row. Scrolling to
 * the end of the list calls NextPage, which fetches the next page only outside search and
 * favourites.
 */
package mp3.com.behruz.kazplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MainActivityOrigZk extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {


    private static final String BLOCK_ID = "YOUR_YANDEX_BLOCK_ID";
    /**
     * Site 2's address; the start and the tests point it at the stand-in.
     */
    public static String SITE = "https://zk-fm.top";
    /**
     * Kept in a field so the loaded callback shows the same interstitial it was requested on; each
     * loadAdsYandex call replaces it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private InterstitialAd mInterstitialAd;
    TabLayout mTabLayout;
    AudioManager am;
    SeekBar seekBar;
    ListView listView;
    /**
     * Null until the first StartPlay and again after releaseMP succeeds; PlayClick uses null to
     * choose between toggling the current player and starting the selected row.
     */
    MediaPlayer mediaPlayer;
    /**
     * StartPlay and DownloadClick overwrite this initial value from column 2 of the selected row
     * before using it.
     */
    String DATA_STREAM = "http://dll.zk.fm/music/9/8b/hiti_2018_-_dan_balan__matteo_-_allegro_ventigo_(zf.fm).mp3";
    /**
     * Each row is {artist, song name, audio URL, cover URL, text of the row's .nowrap element};
     * positiontrack and list positions index into it.
     */
    ArrayList<String[]> tracks;
    AdapterTrack adapternew;
    /**
     * Set to false while the user drags the seek bar, so the poller stops moving the thumb under
     * the finger.
     */
    Boolean TimerEnabled = true;
    /**
     * Latest progress dialog; onPostExecute compares its captured dialog to this field to tell
     * whether its fetch is still the current one.
     */
    ProgressDialog proDialog;
    /**
     * Last buffering percentage reported by the current player, 0 to 100.
     */
    int buffering_procent = 0;
    /**
     * Path segment of the listing while browsing tabs, or the search query while searchflag is
     * true.
     */
    String categoriya = "all-mp3";
    Document doc;
    /**
     * Created with the activity on the main thread, so the poller's seek-bar updates run on the UI
     * thread.
     */
    private Handler myHandler = new Handler();
    /**
     * Every 100 ms copies the player position in milliseconds into the seek bar; exceptions, for
     * example from a released player, are swallowed so polling continues. While TimerEnabled is
     * false it stops rescheduling itself, and onStopTrackingTouch posts it again.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            if (TimerEnabled) {
                try {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                } catch (Exception ex) {

                }
                myHandler.postDelayed(this, 100);

            } else {
                myHandler.removeCallbacks(UpdateSongTime);
            }
        }
    };
    /**
     * Page number of the listing URL, starting at 1; tab changes, search and favourites reset it
     * and NextPage increments it before fetching.
     */
    int page = 1;
    int positiontrack = 0;
    DataBaseAdapter db;
    Boolean searchflag = false;
    /**
     * True only after the current player finished preparing; StartPlay clears it, so seekTo and
     * onCompletion ignore a player that never prepared instead of advancing the list.
     */
    Boolean tayor = false;
    /**
     * On an incoming ring the player is only paused; the play icon is left unchanged and playback
     * does not resume by itself.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING && mediaPlayer != null) {
                //Incoming call:

                mediaPlayer.pause();


            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Item count at which NextPage last fired; reset to 0 when the list is replaced so the end of
     * the new list can trigger a fetch again.
     */
    int preLast;
    /**
     * Sent as the User-Agent header on DownloadManager requests.
     */
    public static String useragent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36" +
            " (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36";
    /**
     * Builds a new interstitial and shows it as soon as it has loaded; it is called after opening
     * favourites and when closing this screen from the menu.
     */
    public void loadAdsYandex() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setBlockId(BLOCK_ID);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialLoaded() {
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Maps a value from 0 to 15 to one uppercase hex digit, e.g. 12 gives 'A' + 2 = 'C'.
     */
    private static char toHex(int ch) {
        return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
    }

    /**
     * The adapter is created before the first getJson, because onPostExecute notifies adapternew.
     * The tab listener is registered only after the three tabs are added, so adding them starts no
     * fetch and the first page comes from the getJson call at the end.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        searchflag = false;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Requests storage permission up front with request code 1, the same code that Download
        // uses.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        AddTabs();
        tracks = new ArrayList<>();
        listView = findViewById(R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with first visible row 10 and 8 rows visible, lastItem is 18; if
                // the list holds 18 rows, NextPage runs once and preLast blocks repeats until the
                // total changes. With an empty list, 0 equals 0 but preLast is also 0, so nothing
                // is requested.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        preLast = lastItem;
                        Log.e("lastposition", "" + preLast);
                        NextPage();
                    }
                }
            }
        });
        adapternew = new AdapterTrack(this, tracks);
        listView.setAdapter(adapternew);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // Selecting a row makes it current and starts it right away, replacing any track that is
        // playing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("listView", "setOnItemClickListener");
                positiontrack = position;
                StartPlay();


            }
        });


        // Loads page 1 of the default all-mp3 listing.
        getJson();
        AppRater.app_launched(this);
    }

    private void NextPage() {
        Log.e("nextpage", "true");
        // Search results come as a single set, so scrolling to the end loads nothing more while
        // searching or in favourites.
        if (!searchflag) {
            page++;
            getJson();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then scrapes one listing page or one search result
     * page off the UI thread and appends the parsed rows on the UI thread. Each call replaces
     * proDialog, and every task dismisses only the dialog it captured.
     */
    @SuppressLint("StaticFieldLeak")
    public void getJson() {
        proDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        proDialog.setMessage("Загрузка");
        proDialog.setCancelable(false);
        proDialog.show();
        new AsyncTask<Void, Void, Void>() {
            // Set by any network or parsing failure; onPostExecute then shows the help dialog.
            Boolean error = false;
            String[] title;
            // The rows are handed to tracks on the UI thread, and only by the latest fetch.
            ProgressDialog dialog = proDialog;
            ArrayList<String[]> rows = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                doc = null;
                // Search posts the query as the story form field to the all-mp3 page 1 address
                // with a matching referrer. It does not set a timeout, so Jsoup's default applies.
                if (searchflag) {
                    try {
                        doc = Jsoup.connect(SITE + "/all-mp3/page/1/").
                                data("do", "search", "subaction", "search",
                                        "story", categoriya).referrer(SITE + "/all-mp3/page/1/").post();
                        Log.d("myTag2", categoriya);

                    } catch (IOException e) {
                        error = true;
                        e.printStackTrace();
                    }

                } else {
                    // Builds, for example, SITE + "/vechnye-hity/page/3/" for page 3 of that tab.
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(SITE + "/");
                    urlBuilder.append(categoriya);
                    urlBuilder.append("/page/");
                    urlBuilder.append(page);
                    urlBuilder.append("/");
                    try {
                        doc = Jsoup.connect(urlBuilder.toString()).
                                timeout(10000).
                                get();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error = true;
                    }
                }


                // doc is a shared field, cleared before each fetch. If this fetch fails it is null,
                // and select throws. That exception is caught below and sets error.
                try {
                    Elements elms = doc.select("div.play-item");
                    Log.d("myTag", String.valueOf(elms.size()));

                    // Walks the play-item divs from the first up to, but not including, the last.
                    for (int k = 0; k < elms.size() - 1; k++) {
                        String data_file = elms.get(k).attr("data-file");

                        Log.d("myTag", data_file);
                        // A relative file path gets the site's address in front.
                        if (!data_file.startsWith("http")) {
                            data_file = SITE + data_file;
                            Log.e("link", data_file);
                        }


                        // data-title is split at hyphens into artist and song by razdelit.
                        String[] razdelenie = razdelit(elms.get(k).attr("data-title"));
                        String artist = razdelenie[0];
                        String songName = razdelenie[1];
                        StringBuilder coverUrl = new StringBuilder();
                        coverUrl.append(SITE);
                        // The cover path is the src of the first child of the item's first child,
                        // appended to SITE. A missing child throws here, which ends the loop
                        // through the catch below; rows already added are still delivered.
                        coverUrl.append(elms.get(k).child(0).child(0).attr("src"));
                        // Spaces are replaced after the site prefix is added, so the whole URL
                        // ends up with underscores.
                        data_file = data_file.replace(" ", "_");
                        rows.add(new String[]{artist, songName, data_file, coverUrl.toString(),
                                elms.get(k).select(".nowrap").text()});


                        Log.d("myTag1", artist);
                        Log.d("myTag1", songName);
                        Log.d("myTag1", data_file);
                        Log.d("myTag1", coverUrl.toString());
                    }
                } catch (Exception e) {
                    error = true;
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The captured dialog is dismissed even when a newer fetch has started. Rows are
                // added only if no later getJson has replaced proDialog, so a slow older fetch
                // cannot mix its rows into a newer list.
                dialog.dismiss();
                if (dialog == proDialog)
                    tracks.addAll(rows);
                adapternew.notifyDataSetChanged();
                if (error) {
                    ShowHelp("Отсутствует интернет соединение или сервер временно " +
                            "не отвечает. Если хотите исползовать мобильную веб версию нажмите " +
                            "на значок глобуса(www)");
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * The seek bar maximum is the duration in milliseconds, so the poller's positions and the
     * seekTo values use the same unit.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        tayor = true;
        Log.e("onPrepared", "ok");
        seekBar.setMax(mediaPlayer.getDuration());

        mp.start();

        myHandler.postDelayed(UpdateSongTime, 100);

    }

    /**
     * With a player, toggles between play and pause and swaps the icon. Without one, starts the
     * row at positiontrack, provided the list is not empty.
     */
    public void PlayClick(View v) {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                ChangeIcon(true);
            } else {
                mediaPlayer.pause();
                ChangeIcon(false);
            }

        } else if (tracks != null && tracks.size() >= 0) {
            if (tracks.size() != 0)
                StartPlay();
        }


    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Skips the automatic advance for a player that never reached onPrepared.
        if (tayor) {
            onTrackEnd();
        }
    }

    /**
     * Advances only when a next row exists. For example, with 5 rows at position 4 the check 5 > 5
     * fails and playback stays stopped.
     */
    public void onTrackEnd() {
        Log.e("onTrackEnd", "ok");
        if (tracks.size() > positiontrack + 1) {
            positiontrack++;
            StartPlay();
        }
    }

    public void NextClick(View v) {
        onTrackEnd();
    }

    /**
     * At position 0 nothing happens, and there is no wrap to the last row.
     */
    public void PreviousClick(View v) {
        Log.e("onTrackEnd", "ok");
        if (tracks.size() > 0) {
            if (positiontrack > 0) {
                positiontrack--;
                StartPlay();
            }
        }

    }

    /**
     * When it succeeds, leaves mediaPlayer null so that PlayClick and StartPlay treat the player
     * as absent. If release throws, the exception is printed and the field keeps its old
     * reference.
     */
    public void releaseMP() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();

                mediaPlayer.release();
            }
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Highlights the row and clears tayor before the old player is released, so a late seek or
     * completion is ignored. Playback starts in onPrepared, but the icon switches to pause at
     * once. Only IOException is caught, so positiontrack must index an existing row.
     */
    public void StartPlay() {
        adapternew.SetTrack(positiontrack);
        tayor = false;

        try {
            Log.e("position", positiontrack + "");
            DATA_STREAM = tracks.get(positiontrack)[2];
            Log.e("req_mus", DATA_STREAM);
            releaseMP();


            setTitle(tracks.get(positiontrack)[0]);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(DATA_STREAM);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, final int percent) {

                    buffering_procent = percent;


                }
            });
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();


            ChangeIcon(true);

        } catch (IOException e) {
            Log.e("error", "code 1");
            e.printStackTrace();
        }

    }

    /**
     * Tab positions 0 to 2 map to the three listing paths. Selecting and reselecting both clear
     * the highlight, reset the page, position and scroll marker, and empty the list before
     * refetching, so the new rows start a fresh list from page 1. Any track that is playing keeps
     * playing.
     */
    public void AddTabs() {
        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText("Все песни"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Вечные хиты"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Хит 2018"));

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                searchflag = false;
                switch (mTabLayout.getSelectedTabPosition()) {
                    case 0:
                        categoriya = "all-mp3";
                        break;
                    case 1:
                        categoriya = "vechnye-hity";
                        break;
                    case 2:
                        categoriya = "hit-2018";
                        break;
                    default:
                        break;
                }
                adapternew.SetTrack(-1);
                page = 1;
                positiontrack = 0;
                preLast = 0;
                tracks.clear();
                getJson();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                searchflag = false;
                switch (mTabLayout.getSelectedTabPosition()) {
                    case 0:
                        categoriya = "all-mp3";
                        break;
                    case 1:
                        categoriya = "vechnye-hity";
                        break;
                    case 2:
                        categoriya = "hit-2018";
                        break;
                    default:
                        break;
                }
                adapternew.SetTrack(-1);
                page = 1;
                positiontrack = 0;
                preLast = 0;
                tracks.clear();
                getJson();
            }
        });


    }

    /**
     * The pause image is shown while playing, and the play image while paused or stopped.
     */
    public void ChangeIcon(Boolean play) {
        ImageView img = findViewById(R.id.butplay);
        if (play) {
            img.setImageResource(R.drawable.pause);
        } else {
            img.setImageResource(R.drawable.play);
        }
    }

    /**
     * progress holds the latest value, including values set by the poller, not only by touch. The
     * seek happens only when the player is prepared. Any failure, such as unboxing a progress that
     * was never set, is ignored, and the poller is restarted either way.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        Integer progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            progress = i;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            TimerEnabled = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                if (tayor) {
                    mediaPlayer.seekTo(progress);
                }
            } catch (Exception e) {

            }
            myHandler.postDelayed(UpdateSongTime, 100);
            TimerEnabled = true;
        }
    }

    /**
     * Downloads the row at positiontrack under the name "artist song.mp3".
     */
    public void DownloadClick(View v) {
        if (tracks != null && tracks.size() >= 0 && tracks.size() != 0) {

            DATA_STREAM = tracks.get(positiontrack)[2];
            String artist = tracks.get(positiontrack)[0];
            String songName = tracks.get(positiontrack)[1];
            Download(DATA_STREAM, artist + " " + songName + ".mp3");

        }
    }

    /**
     * Without storage permission it only requests it, and the user has to tap download again. With
     * permission it queues the file into the public Downloads directory, with a notification that
     * remains after completion.
     */
    @SuppressLint("WrongConstant")
    public void Download(String downloadUrl, String filname) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (hasPermissions(this, permissions)) {
            DownloadManager.Request request = new DownloadManager
                    .Request(Uri.parse(downloadUrl));
            request.setMimeType("audio/MP3");
            request.addRequestHeader("User-Agent", useragent);
            request.setDescription("Загрузка файла...");
            request.setTitle(filname);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.
                    Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.
                    DIRECTORY_DOWNLOADS, filname);
            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

            Toast.makeText(getApplicationContext(), "Загрузка файла",
                    Toast.LENGTH_LONG).show();
        } else
            ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /**
     * Returns false at the first permission that is not granted; an empty argument list gives
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        return allPermissionsGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] !=
                PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * menu_search must contain at least four items, since the fourth is relabelled. Submitting a
     * query puts it in categoriya and sets searchflag, so getJson posts a search and NextPage
     * fetches no further pages.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.getItem(3).setTitle("Источник 1");
        SearchView searchView = (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                searchflag = true;
                adapternew.SetTrack(-1);
                tracks.clear();
                page = 1;
                positiontrack = 0;
                categoriya = query;
                Log.d("myTag2", categoriya);
                getJson();
                return true;
            }


            @Override
            public boolean onQueryTextChange(String newText) {


                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stops playback before opening MainActivity1.
        if (item.getItemId() == R.id.web) {
            releaseMP();
            Intent menuIntnet = new Intent(this, MainActivity1.class);
            startActivity(menuIntnet);

        } else if (item.getItemId() == R.id.menufavorite) {
            // Swaps in the saved tracks together with a new adapter, so later positions refer to
            // the saved list. Like search results, they are not paged.
            db = new DataBaseAdapter(getBaseContext());
            db.createDatabase();
            adapternew.SetTrack(-1);
            page = 1;
            positiontrack = 0;
            preLast = 0;
            searchflag = true;
            tracks.clear();
            tracks = db.getMusicSaved();
            adapternew = new AdapterTrack(this, tracks);
            listView.setAdapter(adapternew);

            // Also requests an interstitial, which is shown as soon as it has loaded.
            loadAdsYandex();

        } else if (item.getItemId() == R.id.zkfmtop) {
            // Stops playback and closes this screen, then requests an interstitial.
            releaseMP();
            this.finish();

            loadAdsYandex();

        } else if (item.getItemId() == R.id.moreapps) {
            Intent menuIntnet = new Intent(this, MoreApps.class);
            startActivity(menuIntnet);

        } else if (item.getItemId() == R.id.share) {
            MyUniversalClass uClass = new MyUniversalClass(this);
            uClass.shareMyApp();
        }
        return true;
    }

    /**
     * Releases the player, stops the seek-bar poller and unregisters the call listener with
     * LISTEN_NONE.
     */
    @Override
    public void onDestroy() {
        releaseMP();
        myHandler.removeCallbacks(UpdateSongTime);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Shows the message with a globe image; tapping the image stops playback and opens
     * MainActivity1, and OK just dismisses the dialog.
     */
    public void ShowHelp(String string) {

        ImageView img = new ImageView(this);
        img.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        img.setMinimumWidth(80);
        img.setMinimumHeight(80);
        img.setImageResource(R.drawable.www);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseMP();
                startActivity(new Intent(MainActivityOrigZk.this, MainActivity1.class));
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog)
                .setMessage(string)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).setView(img);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }


    /**
     * Percent-encodes each character that isUnsafe flags as '%' plus two hex digits for each of
     * its UTF-8 bytes, e.g. a space (32) becomes "%20" since 32 / 16 = 2 and 32 % 16 = 0, and 'é'
     * becomes "%C3%A9". Other characters are copied unchanged.
     */
    public static String encode(String s) {
        StringBuilder sb = new StringBuilder();

        for (char ch : s.toCharArray()) {
            if (isUnsafe(ch)) {
                for (byte b : String.valueOf(ch).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%');
                    sb.append(toHex((b & 0xFF) / 16));
                    sb.append(toHex((b & 0xFF) % 16));
                }
            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    /**
     * Characters before the first hyphen form the artist, and every later character except hyphens
     * forms the song. For example, "A - B-C" gives artist "A" and song "BC", while a title with no
     * hyphen gives an empty song.
     */
    public String[] razdelit(String text) {
        Boolean first = true;
        String artist = "";
        String song = "";

        try {
            for (int i = 0; i < text.length(); i++) {

                if (!text.substring(i, i + 1).equals("-")) {
                    if (first) {
                        artist = artist + text.substring(i, i + 1);
                    } else {
                        song = song + text.substring(i, i + 1);
                    }

                } else {
                    first = false;
                }
            }


        } catch (Exception ex) {
            Log.d("razdelit", ex.getMessage());
        }


        return new String[]{artist.trim(), song.trim()};
    }

    /**
     * Flags characters above 128 and the listed URL delimiters; for example 'é' (233) and a space
     * are flagged, while ASCII letters and digits are not.
     */
    private static boolean isUnsafe(char ch) {
        if (ch > 128 || ch < 0)
            return true;
        return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
    }

    /**
     * Static time of the previous back press, in milliseconds.
     */
    private static long back_pressed;

    /**
     * A second press within 2000 ms exits. For example, presses at t and t + 1500 pass the check t
     * + 2000 > t + 1500, so the player is released and the activity goes back. Every press records
     * its time.
     */
    @Override
    public void onBackPressed() {
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            releaseMP();
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Нажмите еще раз чтобы вернуться на главную страницу",
                    Toast.LENGTH_SHORT).show();
        }
        back_pressed = System.currentTimeMillis();
    }


}
