/*
 * Drives a track list in which each row is a String[]. Indexes 0 and 1 fill the two main text
 * lines, index 2 is the track URL, and index 4 is shown in the third text view. Each row has a
 * download button that hands the URL to the system DownloadManager. It also has a heart that adds
 * or removes the track in the music table through DataBaseAdapter, keyed by the URL. The row at
 * trackPos is drawn highlighted, and SetTrack moves that highlight. After each download, the
 * minutes since the previous one, kept in shared preferences, decide whether an interstitial ad is
 * loaded and shown.
 */
package mp3.com.behruz.kazplayer;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.util.Date;
import java.util.List;

public class AdapterTrack extends BaseAdapter {
    /**
     * Reassigned with a new DataBaseAdapter in every getView call and every heart click, so it
     * holds whichever instance was made last.
     */
    DataBaseAdapter db;
    private static final String BLOCK_ID = "YOUR_YANDEX_BLOCK_ID";
    private InterstitialAd mInterstitialAd;

    private final Activity context;
    public int trackPos = 0;
    private final List<String[]> DataArray;

    public AdapterTrack(Activity context, List<String[]> mainArray) {
        this.context = context;
        DataArray = mainArray;
    }

    /**
     * Builds a new interstitial on each call and shows it from the loaded callback, so the ad
     * appears as soon as loading finishes.
     */
    public void loadAdsYandex() {
        mInterstitialAd = new InterstitialAd(context);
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

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return DataArray.size();
    }

    /**
     * notifyDataSetChanged makes the list redraw its rows, and getView then applies the highlight
     * to the new position.
     */
    public void SetTrack(int position) {
        this.trackPos = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is ignored, so no highlight colors
        // carry over from a reused row. That is why only the trackPos row needs styling below.
        View rowView = inflater.inflate(R.layout.rowtrack, null, true);
        ImageView imageView = (ImageView) rowView
                .findViewById(R.id.img);
        TextView radiusView = (TextView) rowView
                .findViewById(R.id.radius);
        TextView nameView = (TextView) rowView
                .findViewById(R.id.name);
        TextView addressView = (TextView) rowView
                .findViewById(R.id.address);
        TextView licenseView = (TextView) rowView
                .findViewById(R.id.license);
        ImageView downloadView = (ImageView) rowView
                .findViewById(R.id.downloadbut);
        final ImageView imageViewFavorite = (ImageView) rowView
                .findViewById(R.id.favorite);

        downloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String url = DataArray.get(position)[2];
                String name = DataArray.get(position)[0];
                String author = DataArray.get(position)[1];
                // The file name is index 0, a space, index 1 and ".mp3", so "Intro" and "Band"
                // give "Intro Band.mp3".
                Download(url, name + " " + author + ".mp3");
            }
        });

        // Opens the database on every getView call and closes it once the heart is set.
        db = new DataBaseAdapter(context);
        db.open();

        // The heart starts filled when a row with this URL already exists in the music table.
        if(db.checkFavorite(DataArray.get(position)[2]))
        {
            imageViewFavorite.setImageResource(R.drawable.ic_action_favorite_full);
        }else
        {
            imageViewFavorite.setImageResource(R.drawable.ic_action_favorite_border);
        }
        db.close();

        imageViewFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                db = new DataBaseAdapter(context);

                db.open();

                // The click re-queries the table instead of reading the icon, so the stored record
                // decides whether this tap removes or adds.
                if (db.checkFavorite(DataArray.get(position)[2]))
                {
                    db.deleteRecord(DataArray.get(position)[2]);
                    imageViewFavorite.setImageResource(R.drawable.ic_action_favorite_border);

                }else
                {
                    // Arguments follow InsertRecord's order: index 0, index 1, index 4 as
                    // duration, then index 2 as the link that checkFavorite and deleteRecord match
                    // on.
                    db.InsertRecord(DataArray.get(position)[0], DataArray.get(position)[1], DataArray.get(position)[4], DataArray.get(position)[2]);
                    Log.d("myTag", DataArray.get(position)[0]);
                    Log.d("myTag", DataArray.get(position)[1]);
                    Log.d("myTag", DataArray.get(position)[2]);
                    imageViewFavorite.setImageResource(R.drawable.ic_action_favorite_full);

                }
            }
        });

        if (position == trackPos) {
            downloadView.setImageResource(R.drawable.download);
            rowView.setBackgroundResource(R.color.colorPrimaryDark);
            nameView.setTextColor(Color.WHITE);
            addressView.setTextColor(Color.WHITE);
            radiusView.setTextColor(Color.WHITE);
            licenseView.setTextColor(Color.WHITE);

        }

        nameView.setText(DataArray.get(position)[0]);
        addressView.setText(DataArray.get(position)[1]);
        imageView.setImageResource(R.mipmap.ic_launcher);
        radiusView.setText(DataArray.get(position)[4]);

        return rowView;
    }

    /**
     * A visible row is returned as the on-screen child at pos minus the first visible position.
     * Any other row is built fresh through getView and is not attached to the list. For example, a
     * first visible position of 5 with 4 children covers 5 to 8, so pos 7 gives child 2 and pos 10
     * gives a new view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Without the storage write permission nothing is downloaded; this call only asks for the
     * permission with request code 1.
     */
    public void Download(String url, String name) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (MainActivity.hasPermissions(context, permissions)) {

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setMimeType("audio/MP3");
            request.setDescription("Загрузка Файла...");
            request.setTitle(name);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(context, "Загрузка Файла", Toast.LENGTH_SHORT).show();

            MySharedPrefClass MySharedPref = new MySharedPrefClass(context);
            // A missing "time" reads as 0, so on the first download the start is the epoch and min
            // becomes the current UTC minute of the hour.
            Date startDate = new Date(MySharedPref.getSharedPreferenceLong("time", 0));
            Date endDate = new Date(System.currentTimeMillis());

            // Whole minutes elapsed, reduced mod 60: 125 minutes gives 5, exactly 60 minutes gives
            // 0, and anything under a minute gives 0.
            int min = (int) ( (endDate.getTime() - startDate.getTime() ) / 60000) % 60;
            String mi=  " " +min;
            Log.d("myTag", endDate.toString());
            Log.d("myTag", mi);

            // Stored before the check, so each download measures from the previous one whether or
            // not an ad was shown.
            MySharedPref.setSharedPreferenceLong("time", endDate.getTime());


            if(min >= 1)
            {
                loadAdsYandex();
            }
            Log.d("myTag", "min=" + String.valueOf(min));

        } else {
            ActivityCompat.requestPermissions(context, permissions, 1);
        }


    }
}
