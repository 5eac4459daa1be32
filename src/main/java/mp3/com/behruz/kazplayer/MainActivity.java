/*
 * Browses and plays remote music listings: a background task fetches one HTML page with Jsoup,
 * turns each play cell into a row of artist, title, stream address, an empty field and duration
 * text, and appends the rows to tracks, which AdapterTrack shows in the list. The tabs, the genre
 * picker, the search box and the favourites menu item each set the shared mode fields (categoriya,
 * novinki, genreId, searchflag, page) and then clear and refetch. Scrolling to the bottom of the
 * list requests the next page. Tapping a row stores its index in positiontrack and calls
 * StartPlay, which streams that row through a fresh MediaPlayer. A Handler loop mirrors the
 * playback position on the seek bar, and the download button hands the current row to the system
 * download service.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Registers itself as the prepared and completion listener on every MediaPlayer that StartPlay
 * creates, so playback start and auto-advance run through onPrepared and onCompletion below.
 */
public class MainActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Overwritten with column 2 of the current row by StartPlay and DownloadClick before each use.
     */
    String DATA_STREAM="http://dll.zk.fm/music/9/8b/hiti_2018_-_dan_balan__matteo_-_allegro_ventigo_(zf.fm).mp3";
    MediaPlayer mediaPlayer;
    /**
     * Holds the lastItem count for which NextPage was last requested, so repeated scroll events at
     * the same bottom fetch only once; setDefault and the favourites item reset it to 0.
     */
    int preLast;
    /**
     * Sent as the User-Agent header on each request that Download enqueues.
     */
    public static String useragent ="Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36";
    /**
     * Site 1's address; the start and the tests point it at the stand-in.
     */
    public static String SITE = "https://muzmo.org";
    /**
     * The mobile web version's page.
     */
    public static final String WEB_PLAYER = "http://webplayer.example/kazplayer.php";
    AudioManager am;
    /**
     * False while the user drags the seek bar, so the position loop stops writing to it mid-drag.
     */
    Boolean TimerEnabled=true;
    /**
     * Every 100 ms copies the player position in milliseconds onto the seek bar, whose max
     * onPrepared sets to the duration in milliseconds. Exceptions are swallowed, for example when
     * releaseMP has left mediaPlayer null.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            if(!TimerEnabled){
                // Drops any pending copy and does not repost, so the loop stays stopped until
                // onStopTrackingTouch or onPrepared posts it again.
                myHandler.removeCallbacks(UpdateSongTime);
            }
            else{
                try {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }catch (Exception e){

                }
                myHandler.postDelayed(this, 100);
            }

        }
    };
    DataBaseAdapter db;
    ListView listView;
    private Handler myHandler = new Handler();
    /**
     * Each row is a String[5]: artist, title, stream URL, empty text, duration text. The same list
     * object is handed to AdapterTrack, so every change is followed by notifyDataSetChanged. The
     * favourites item replaces both the list and the adapter.
     */
    ArrayList<String[]> tracks;
    /**
     * One-based page number of the current listing; NextPage raises it and each reset puts it back
     * to 1.
     */
    int page=1;
    /**
     * Index into tracks of the row that StartPlay, DownloadClick and next/previous act on.
     */
    int positiontrack=0;
    /**
     * 0 means no genre; any other value makes getJson use the genre URL. The picker sets it to the
     * chosen index plus 1.
     */
    int genreId=0;
    private static final String BLOCK_ID = "YOUR_INTERSTITIAL_BLOCK_ID";
    private AdRequest mAdRequestBanner;
    private AdView mAdViewBanner;
    /**
     * 1 makes getJson use categoriya as a path (the first tab); 0 makes it a top-list sort value
     * (tabs 1 to 3).
     */
    int novinki=1;
    /**
     * True for search results and favourites. It selects the search URL in getJson and stops
     * NextPage from paging.
     */
    Boolean searchflag=false;
    private InterstitialAd mInterstitialAd;
    /**
     * Set true only in onPrepared and cleared by StartPlay, so a completion callback or seek that
     * arrives before the new player is prepared neither advances the track nor seeks.
     */
    Boolean tayor=false;

    /**
     * Builds a new interstitial on each call and shows it as soon as it has loaded; called from
     * the favourites and top menu items.
     */
    public void loadAdsYandex(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setBlockId(BLOCK_ID);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialLoaded() {
                // The ad was loaded successfully. Now you can show loaded ad.
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Configures the banner once; refreshBannerAd reuses the request built here, so this must run
     * first.
     */
    private void initBannerView() {
        mAdViewBanner.setBlockId("YOUR_BANNER_BLOCK_ID");
        mAdViewBanner.setAdSize(AdSize.BANNER_320x50);
        mAdRequestBanner = AdRequest.builder().build();
        mAdViewBanner.setAdEventListener(mBannerAdEventListener);
    }
    private View.OnClickListener mLoadBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            refreshBannerAd();
        }
    };

    /**
     * Hides the banner until mBannerAdEventListener reports a load, so a failed load leaves it
     * invisible.
     */
    private void refreshBannerAd() {
        mAdViewBanner.setVisibility(View.INVISIBLE);
        mAdViewBanner.loadAd(mAdRequestBanner);
    }
    private AdEventListener mBannerAdEventListener = new AdEventListener.SimpleAdEventListener() {
        @Override
        public void onAdLoaded() {
            mAdViewBanner.setVisibility(View.VISIBLE);
        }
    };


    TabLayout mTabLayout;
    SeekBar seekBar;
    AdapterTrack adapternew;
    /**
     * Shared with MainActivity1 through openWebPlayer, which wires it to the web page.
     */
    private WebView webView=null;
    /**
     * The progress dialog of the most recent getJson call; each call replaces it, and each task
     * compares its own copy against this field.
     */
    ProgressDialog proDialog;

    /**
     * Setup order matters: the tabs are added before their listener is attached, and the scroll
     * listener before the adapter. While the list is empty, onScroll sees 0 + 0 == 0 with preLast
     * 0, so no page is requested until rows arrive. The first fetch runs with the initial
     * categoriya, novinki 1 and genreId 0.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db=new DataBaseAdapter(getBaseContext());
        db.createDatabase();
        db.open();
        db.close();

        // Stores the launch time in milliseconds under the key "time".
        Date dt = new Date(System.currentTimeMillis());
        MySharedPrefClass MySharedPref=new MySharedPrefClass(MainActivity.this);
        MySharedPref.setSharedPreferenceLong("time", dt.getTime());

        // Lets phoneStateListener pause playback on an incoming call; onDestroy unregisters it.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        searchflag=false;

        // Creating an extended library configuration.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
// Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
// Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(getApplication());
        // Must be found before initBannerView, which configures this view.
        mAdViewBanner = (AdView) findViewById(R.id.banner_view);

        initBannerView();
        refreshBannerAd();

        // Asked once at start with request code 1; Download checks again before each download.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(MainActivity.this, permissions)) {
            ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
        }

        AddTabs();
        tracks=new ArrayList<String[]>();
        listView = (ListView)findViewById(R.id.list);
        webView=(WebView)findViewById(R.id.webview);
        openWebPlayer(webView);
        listView.setOnScrollListener(
                new AbsListView.OnScrollListener(){


                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Example: firstVisibleItem 15 with 5 visible of 20 gives lastItem 20 ==
                        // 20, so NextPage runs once and preLast becomes 20. Later events with the
                        // same counts are skipped until new rows make the total 40.
                        final int lastItem = firstVisibleItem + visibleItemCount;

                        if(lastItem == totalItemCount)
                        {
                            if(preLast!=lastItem)
                            {

                                preLast = lastItem;
                                Log.e("lastposition",""+preLast);
                                NextPage();

                            }
                        }
                    }
                });

        adapternew= new AdapterTrack(MainActivity.this,tracks);
        listView.setAdapter(adapternew);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                Log.e("listView", "setOnItemClickListener");
                positiontrack = position;
                StartPlay();
            }
        });
        // Loads the first listing, SITE + "/new.php", with the default mode fields.
        getJson();
        AppRater.app_launched(this);

    }
    /**
     * Shows the web player page in webView; MainActivity1 shows the web version through it too.
     */
    static void openWebPlayer(WebView webView) {
        // JavaScript is enabled so the web player page can run its scripts.
        WebSettings ws=webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link in the same view keeps all navigation
                // inside the WebView.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each call is wrapped on its own, so an exception from one still lets the back
                // step and the bundled offline page load.
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }

                try {
                    view.clearView();
                } catch (Exception e) {
                }

                if (view.canGoBack()) {
                    view.goBack();
                }
                view.loadUrl("file:///android_asset/noInternet2.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        webView.loadUrl(WEB_PLAYER);
    }

    /**
     * getJson appends without clearing, so each call adds the next page below the rows already
     * shown.
     */
    private void NextPage() {

            Log.e("nextpage","true");
        // Search results and favourites are never paged: scrolling to the end while searchflag is
        // set changes neither page nor the list.
        if(!searchflag) {
            page++;
            getJson();
        }

    }

    /**
     * Written by the background thread; set to null at the start of each fetch so a failed request
     * leaves nothing from the previous page.
     */
    Document doc;
    /**
     * Shows a blocking progress dialog, then fetches and parses one page off the UI thread. Only
     * onPostExecute touches tracks and the adapter. The URL is chosen by priority: search text,
     * then genre, then the tab's path or sort value.
     */
    @SuppressLint("StaticFieldLeak")
    public void getJson() {
        // A new non-cancellable dialog on each call; only the task that created it dismisses it.
        proDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        proDialog.setMessage("Загрузка");
        proDialog.setCancelable(false);
        proDialog.show();
        new AsyncTask<Void, Void, Void>() {
            String title[];
            // Set only when the request throws IOException; it decides whether the retry dialog
            // appears.
            Boolean error=false;
            // The rows are handed to tracks on the UI thread, and only by the latest fetch.
            ProgressDialog dialog=proDialog;
            // Parsed rows are gathered here on the worker thread so that tracks is never changed
            // off the UI thread.
            ArrayList<String[]> rows=new ArrayList<String[]>();
            @Override
            protected Void doInBackground(Void... params) {
                doc=null;
                StringBuilder strMuzmo=new StringBuilder();
                // Search takes priority over a genre even when genreId is non-zero. Example:
                // genreId 5 on page 2 with no search fetches SITE + "/genre?genre_id=5&page=2".
                if (searchflag) {

                    strMuzmo.append(SITE + "/");
                    strMuzmo.append("search&q=");
                    // categoriya keeps the query as typed, so a retry encodes it once again.
                    String query=categoriya;
                    try {
                        query = URLEncoder.encode(categoriya, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    strMuzmo.append(query);
                    strMuzmo.append("&page=");
                    strMuzmo.append(page);
                    try {
                        Log.d("muzmo1",strMuzmo.toString());
                        Log.d("muzmo1",categoriya);
                        // The request is built from query directly, and strMuzmo only feeds the
                        // log. page is 1 whenever searchflag is set, because NextPage does not
                        // raise it then.
                        doc = Jsoup.connect(SITE + "/search?q="+query+"&page=1").timeout(10000).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error=true;
                    }catch (Exception es){
                        Log.d("muzmo1", "search=" + es.getMessage());
                    }
                }
                else if(genreId!=0) {

                    try {
                        strMuzmo=new StringBuilder();
                        strMuzmo.append(SITE + "/genre?genre_id=");
                        strMuzmo.append(genreId);
                        strMuzmo.append("&page=");
                        strMuzmo.append(page);
                        Log.d("muzmo1","genreId: "+genreId);
                        Log.d("muzmo1",strMuzmo.toString());
                        doc = Jsoup.connect(strMuzmo.toString()).timeout(10000).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error = true;
                    }

                }else{
                    // Examples: "new.php" on page 1 gives SITE + "/new.php" and on page 3 gives
                    // "/new.php?page=3"; sort "1" on page 2 gives "/top?sort=1&page=2".
                    if(novinki==1) {
                        strMuzmo.append(SITE + "/");
                        strMuzmo.append(categoriya);
                        if(page!=1){
                            strMuzmo.append("?page=");
                            strMuzmo.append(page);
                        }
                    }
                    else {
                        strMuzmo.append(SITE + "/");
                        strMuzmo.append("top?sort=");
                        strMuzmo.append(categoriya);
                        strMuzmo.append("&page=");
                        strMuzmo.append(page);
                    }
                    try {
                        Log.d("muzmo1","else: "+strMuzmo.toString());
                        doc = Jsoup.connect(strMuzmo.toString()).timeout(10000).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error = true;
                    }
                }
                // doc is cleared before each fetch. If this fetch failed it is null, and the
                // exception is caught below, which leaves tracks unchanged.
                try {

                    // Each play cell carries the stream path in data-file and "Artist - Title" in
                    // data-title.
                    Elements elms = doc.select("td.play");
                        Log.d("muzmo", String.valueOf(elms.size()));

                    for (int k = 0; k < elms.size(); k++) {

                            String data_file = elms.get(k).attr("data-file");
                            Log.d("myTag", data_file);
                            StringBuilder make_data_file=new StringBuilder();
                            // Relative paths get SITE in front, for example "/a.mp3" becomes SITE
                            // + "/a.mp3"; paths already starting with SITE are kept as they are.
                            if (!data_file.startsWith(SITE)) {
                                make_data_file.append(SITE);
                                make_data_file.append(data_file);

                                Log.e("link", make_data_file.toString());
                            } else {
                                make_data_file.append(data_file);
                            }


                            String[] razdelenie=razdelit(elms.get(k).attr("data-title"));
                            // The k-th duration cell is paired with the k-th play cell by
                            // position. If there are fewer duration cells, get(k) throws, the
                            // catch below ends the loop, and the rows gathered so far are still
                            // added.
                            Elements elmsSonTime = doc.select("td.song-time");
                            data_file=data_file.replace(" ","_");
                            // razdelit always returns two elements, so indexes 0 and 1 are present
                            // even when the title has no dash.
                            rows.add(new String[]{razdelenie[0], razdelenie[1], make_data_file.toString(), "", elmsSonTime.get(k).child(0).child(0).text()});
                            Log.d("muzmo", data_file);
                            Log.d("muzmo", razdelenie[0]);
                            Log.d("muzmo", razdelenie[1]);
                            Log.d("muzmo", elmsSonTime.get(k).child(0).child(0).text());
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("muzmo1", "forSearch=" + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if(dialog==proDialog)
                    tracks.addAll(rows);
                // The dialog is dismissed and the adapter refreshed even when a newer fetch has
                // replaced proDialog and these rows were discarded.
                adapternew.notifyDataSetChanged();
                dialog.dismiss();
                adapternew.notifyDataSetChanged();

                // Choosing OK in the dialog repeats getJson with the same mode and page, so the
                // same request is retried.
                if (error) {
                    ShowHelp("Отсутствует интернет соединение или сервер временно не отвечает. Если хотите исползовать мобильную веб версию нажмите на значок глобуса(www). Повторить?");

                }
                super.onPostExecute(result);
            }

        }.execute();
    }
    /**
     * Marks the player ready, sets the seek bar range to the duration in milliseconds, starts
     * playback and starts the position loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        tayor=true;
        Log.e("onPrepared","ok");
        seekBar.setMax(mediaPlayer.getDuration());
        mp.start();
        myHandler.postDelayed(UpdateSongTime, 100);
    }

    /**
     * Toggles an existing player between play and pause. With no player yet, it starts the row at
     * positiontrack if tracks has any rows.
     */
    public void PlayClick(View view){
        if(mediaPlayer!=null){
            if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
                ChangeIcon(true);
            }
            else {
                mediaPlayer.pause();
                ChangeIcon(false);
            }
        }
        else{
            if(tracks!=null&&tracks.size()>=0&&tracks.size()!=0){
                StartPlay();
            }
        }
    }
    /**
     * Ignored until onPrepared has run for the current player, so only a prepared track advances
     * the list.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(tayor)
            onTrackEnd();
    }
    /**
     * Advances only if another row follows. Example: with 20 rows and positiontrack 19, 20 > 20 is
     * false and playback stops there.
     */
    public void onTrackEnd(){
        Log.e("onTrackEnd","ok");
        if(tracks.size()>positiontrack+1){
            positiontrack+=1;
            StartPlay();
        }
    }
    public void NextClick(View view){
        onTrackEnd();
    }
    /**
     * At row 0 or on an empty list nothing happens.
     */
    public void PreviousClick(View view){
        Log.e("onTrackEnd","ok");
        if(tracks.size()>0&&positiontrack>0){
            positiontrack-=1;
            StartPlay();
        }
    }
    /**
     * A playing player is stopped, reset and released before the common release below. Afterwards
     * mediaPlayer is null, so the position loop's getCurrentPosition throws and is swallowed.
     */
    public void releaseMP() {
        if (mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {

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
     * Highlights the row and clears tayor before the old player is released, so its callbacks
     * cannot act on the new track. The title shows the artist column. prepareAsync returns at
     * once, and playback starts in onPrepared. The pause icon is set before preparation ends.
     */
    public void StartPlay() {
        adapternew.SetTrack(positiontrack);
        tayor=false;
        try {
            Log.e("position", "" + positiontrack);
            DATA_STREAM=tracks.get(positiontrack)[2];
            Log.e("req_mus",DATA_STREAM);
            releaseMP();
            setTitle(tracks.get(positiontrack)[0]);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(DATA_STREAM);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer arg0, int percent) {
                    // Stores the last buffering percentage, 0 to 100, reported by the current
                    // player.
                    buffering_procent=percent;
                }
            });
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();
            ChangeIcon(true);

        } catch (IOException el) {
            Log.e("error","code 1");
            el.printStackTrace();
        }
    }
    /**
     * Builds the genre dialog and the five tabs. A genre maps by list position, for example the
     * second entry gives genreId 2.
     */
    public void AddTabs(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Выберите жанр музыки");
        String[] genre = { "Транс",
                "Поп",
                "Рэп и хип-хоп",
                "Саундтреки",
                "Эстрада и ретро",
                "Рок",
                "Альтернатива",
                "Электроника",
                "Музыка мира",
                "Металл",
                "Танцевальная",
                "Панк",
                "Другое",
                "Шансон",
                "Детская",
                "Лёгкая музыка",
                "Блюз",
                "Инди ",
                "R&B",
                "Хаус",
                "Авторская песня",
                "Диско",
                "Азиатская",
                "Соул",
                "Ска",
                "Европейская",
                "Готик-рок",
                "Классика",
                "Дабстеп",
                "Регги",
                "Драм-н-бэйс",
                "Латиноамериканска",
                "Лаундж ",
                "Индастриал",
                "Латино-поп",
                "Спортивная",
                "Бразильская",
                "Болливуд",
                "Джаз",
                "Турецкая",
                "Арабская",
                "Кантри",
                "Реггетон",
                "Хардкор",
                "Техно",
                "Фанк",
                "Современная классa",
                "Праздничная",
                "New Wave",
                "Прогрессивный рок",
                "Нью-эйдж ",
                "Вокал",
                "Рейв",
                "Экспериментальная",
                "Даб",
                "Американская",
                "Европоп",
                "Медитация",
                "R&B и Урбан",
                "Рок-н-ролл",
                "Африканская",
                "Современный",
                "Фьюжн",
                "Мюзиклы",
                "Индийская",
                "Русская",
                "Кельтская",
                "Балканская",
                "Традиционный",
                "Фри-джаз",
                "Карибская",
                "Восточная",
                "Еврейская",
                "Русский рэп",
                "Русский рок",
                "Украинский рок",
                "Местное",
                "Русская",
                "Пост-рок",
                "Романсы",
                "Из фильмов",
                "Из сериалов",
                "Из мультфильмов",
                "Из видеоигр",
                "Татарская",
                "Русская",
                "Русская поп-музык",
                "Кавказская",
                "Аудиосказки",
                "Для детей",
                "Классика",
                "Ню-метал",
                "Фолк",
                "Прогрессив",
                "Эпический",
                "Экстрим",
                "Иностранный рэп",
                "Пост-хардкор",
                "Иностранная авторская песня",
                "Фолк-рок",
                "Аргентинское танг",
                "Стоунер-рок",
                "Хард-рок",
                "K-pop",
                        "Аудиокниги"
        };

        builder.setItems(genre, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // genre ids on the site start at 1
                genreId=which+1;
                // Clears the list and fetches page 1 of the chosen genre; searchflag was already
                // cleared when the tab was selected.
                setDefault();
                Log.d("muzmo1", String.valueOf(genreId));
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText("Нов/ки"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Сег/ня"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Неделя"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Месяц"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Жанры"));


        // Selection and reselection run the same switch, so tapping the current tab reloads its
        // listing from page 1.
        mTabLayout.setOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                searchflag=false;
                // Tab 0 sets a path listing; tabs 1 to 3 set top-list sort values "0", "1" and
                // "2".
                switch (mTabLayout.getSelectedTabPosition()) {
                    case 0:
                        categoriya="new.php";
                        genreId=0;
                        novinki=1;
                        setDefault();
                        break;
                    case 1:
                        categoriya="0";
                        genreId=0;
                        novinki=0;
                        setDefault();
                        break;
                    case 2:
                        categoriya="1";
                        genreId=0;
                        novinki=0;
                        setDefault();
                        break;
                    case 3:
                        categoriya="2";
                        genreId=0;
                        novinki=0;
                        setDefault();
                        Log.d("muzmo1",categoriya);
                        break;
                    case 4:


                        // Tab 4 only opens the genre picker. Nothing is fetched until an item is
                        // chosen, and dismissing the dialog leaves the current list and its paging
                        // in place.
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                searchflag=false;
                switch (mTabLayout.getSelectedTabPosition()) {
                    case 0:
                        categoriya="new.php";
                        genreId=0;
                        novinki=1;
                        setDefault();
                        break;
                    case 1:
                        categoriya="0";
                        genreId=0;
                        novinki=0;
                        setDefault();
                        break;
                    case 2:
                        categoriya="1";
                        genreId=0;
                        novinki=0;
                        setDefault();
                        break;
                    case 3:
                        categoriya="2";
                        genreId=0;
                        novinki=0;
                        setDefault();
                        Log.d("muzmo1",categoriya);
                        break;
                    case 4:


                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }});
    }
    /**
     * Holds a path, a sort value or the raw search text, depending on novinki and searchflag.
     */
    String categoriya="new.php";

    /**
     * The highlight, page, positiontrack and preLast are reset before the list is cleared and
     * fetched. This makes the new list start at page 1, and its first scroll to the bottom can
     * request page 2.
     */
    public void setDefault(){
        adapternew.SetTrack(-1);
        page=1;
        positiontrack=0;
        preLast=0;
        tracks.clear();
        getJson();
    }
    /**
     * true shows the pause image (playing) and false shows the play image.
     */
    public void ChangeIcon(Boolean play){
        ImageView imgView=(ImageView)findViewById(R.id.butplay);
        if(play)
            imgView.setImageResource(R.drawable.pause);
        else
            imgView.setImageResource(R.drawable.play);
    }
    /**
     * Downloads the row at positiontrack, playing or not, and names the file "Artist Title.mp3"
     * from columns 0 and 1.
     */
    public void DownloadClick(View view){
        if(tracks!=null&&tracks.size()>=0&&tracks.size()!=0){
            DATA_STREAM=tracks.get(positiontrack)[2];
            String Artist=tracks.get(positiontrack)[0];
            String Name=tracks.get(positiontrack)[1];
            Download(DATA_STREAM,Artist+" "+Name+".mp3");
        }
    }
    /**
     * Without storage permission it only asks for it, and the user must tap again once it is
     * granted. With permission the file goes to the public Downloads folder under title, and a
     * notification appears on completion.
     */
    @SuppressLint("WrongConstant")
    public void Download(String link,String title){
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (hasPermissions(MainActivity.this, permissions)) {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
            request.setMimeType("audio/MP3");
            request.addRequestHeader("User-Agent", useragent);
            request.setDescription("Загрузка файла...");
            request.setTitle(title);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(getApplicationContext(),"Загрузка файла",Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
        }


    }
    /**
     * Returns false at the first permission not granted; with no permissions given it returns
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }
    /**
     * Last buffering percentage of the current player, written by the listener set in StartPlay.
     */
    int buffering_procent=0;
    /**
     * Submitting a query switches to search mode, resets the highlight, page and position, keeps
     * the query as typed in categoriya and fetches. Returning false from onQueryTextChange leaves
     * typing to the default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menuSearch);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();
                searchflag=true;
                adapternew.SetTrack(-1);
                tracks.clear();
                page=1;
                positiontrack=0;
                categoriya=s;
                Log.d("muzmo1",s);
                getJson();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The player is released before another screen opens, so audio does not keep playing
        // behind it.
        if(item.getItemId() == R.id.web){
            releaseMP();
            Intent menuIntnet=new Intent(this, MainActivity1.class);
            startActivity(menuIntnet);
        }
        else if(item.getItemId() == R.id.menufavorite){
            // Favorites replace tracks with the saved rows and put a new adapter on the list. The
            // page and scroll state are reset as in setDefault, and like search results they are
            // not paged.
            db=new DataBaseAdapter(getBaseContext());
            db.createDatabase();
            adapternew.SetTrack(-1);
            page=1;
            positiontrack=0;
            preLast=0;
            searchflag=true;
            tracks.clear();
            // After clear, the list object is replaced with the saved rows, so the new adapter and
            // later appends use this new list.
            tracks=db.getMusicSaved();
            adapternew= new AdapterTrack(MainActivity.this,tracks);
            listView.setAdapter(adapternew);
            loadAdsYandex();

        }
        else if(item.getItemId() == R.id.zkfmtop){
            releaseMP();
            Intent menuIntnet=new Intent(this, MainActivityOrigZk.class);
            startActivity(menuIntnet);
            loadAdsYandex();

        }

        else if(item.getItemId() == R.id.moreapps){
            Intent menuIntnet=new Intent(this, MoreApps.class);
            startActivity(menuIntnet);

        }
        else if(item.getItemId() == R.id.share){
            MyUniversalClass uClass=new MyUniversalClass(MainActivity.this);
            uClass.shareMyApp();
        }

        // Returns true for every item, handled or not.
        return true;
    }
    /**
     * Releases the player, stops the position loop and unregisters the call listener so none of
     * them outlive the activity.
     */
    @Override
    public void onDestroy(){
        releaseMP();
        myHandler.removeCallbacks(UpdateSongTime);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
    /**
     * Only ringing is handled. The player is paused, and nothing here resumes it or changes the
     * play icon.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Телефон звонит:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Shows the message with a globe image that releases the player and opens the web version. OK
     * repeats getJson with the current state, and Cancel just closes the dialog.
     */
    public void ShowHelp(String message) {
        // Создаем AlertDialog
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog)
                .setMessage(message);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(getResources().getColor( R.color.colorPrimary));
        imageView.setMinimumWidth(80);
        imageView.setMinimumHeight(80);

        imageView.setImageResource(R.drawable.www);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseMP();
                startActivity(new Intent(MainActivity.this,MainActivity1.class));

            }
        });
        helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getJson();
            }});
        helpBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

// Remember, create doesn't show the dialog
        AlertDialog helpDialog = helpBuilder.setView(imageView).create();
        helpDialog.show();
    }



    /**
     * Suspends the position loop during a drag and seeks on release; progress also follows the
     * loop's setProgress calls.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        Integer progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            this.progress = progresValue;
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            TimerEnabled=false;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Seeks only when the current player is prepared. Other failures are swallowed.
                if(tayor)
                    mediaPlayer.seekTo(progress);
            }catch (Exception e){

            }
            // Posted before TimerEnabled is set, but the run comes 100 ms later on the same
            // thread, so it already sees true and keeps looping.
            myHandler.postDelayed(UpdateSongTime, 100);
            TimerEnabled=true;
        }
    }
    /**
     * Percent-encodes one char at a time. Chars above 128 and the listed punctuation are escaped
     * byte by byte in UTF-8, for example ' ' (32) becomes 32/16 = 2 and 32%16 = 0, giving "%20",
     * '&' becomes "%26" and 'é' becomes "%C3%A9".
     */
    public static String encode(String str) {
        StringBuilder retStr = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (isUnsafe(str.charAt(i))) {
                for (byte b : str.substring(i, i + 1).getBytes(StandardCharsets.UTF_8)) {
                    retStr.append('%');
                    // The high and low four bits of each byte become two hex digits, for example
                    // byte 0xC3 gives 12 and 3, which is "C3".
                    retStr.append(toHex((b & 0xFF) / 16));
                    retStr.append(toHex((b & 0xFF) % 16));
                }
            } else {
                retStr.append(str.charAt(i));
            }
        }
        return retStr.toString();
    }

    /**
     * Chars above 128 and the listed punctuation need escaping; other ASCII chars pass through
     * unchanged.
     */
    private static boolean isUnsafe(char ch) {
        if (ch > 128 || ch < 0)
            return true;
        return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
    }

    /**
     * Maps 0 to 9 to '0' to '9' and 10 to 15 to 'A' to 'F', for example 12 gives 'A' + 2 = 'C'.
     */
    private static char toHex(int ch) {
        return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
    }

    // Splits "Artist - Title" at every '-' into the text before the first dash and the rest without dashes
    public String[] razdelit(String data_file){
        String str="";
        int lengthStr=data_file.length();
        Boolean textOne=true;
        String textSecond="";
        try {
            for(int i=0;i<lengthStr;i++){
                // Example: "A - B-C" gives "A " before the first dash and " BC" after it, trimmed
                // to ["A", "BC"]. Text without a dash gives [text, ""], and an empty string gives
                // ["", ""].
                if(!data_file.substring(i,i+1).equals("-")) {
                    if (textOne) {
                        str = str + data_file.substring(i, i + 1);
                    } else {
                        textSecond = textSecond + data_file.substring(i, i + 1);
                    }
                }
                else{
                    textOne=false;
                }
            }
        }catch (Exception e){

            Log.d("razdelit",e.getMessage());
        }
        return new String[]{str.trim(),textSecond.trim()};
    }

}
