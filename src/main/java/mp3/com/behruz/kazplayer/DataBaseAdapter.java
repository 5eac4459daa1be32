/*
 * Wraps DataBaseHelper for the music table. open and close manage the helper, and the other
 * methods list all saved tracks or insert, look up and delete by the link column. Each query
 * method gets its database from the helper itself, so it does not use the mDb set in open.
 */
package mp3.com.behruz.kazplayer;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class DataBaseAdapter {
    protected static final String TAG = "DataAdapter";

    private final Context mContext;
    private SQLiteDatabase mDb;
    private DataBaseHelper mDbHelper;

    String[] columns = null;
    String selection = null;
    String[] selectionArgs = null;
    final String table = "music";

    public DataBaseAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    public DataBaseAdapter createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            // The IOException becomes an Error, which catch blocks for Exception do not catch.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public DataBaseAdapter open() throws SQLException {
        try {
            // openDataBase and close run first, then mDb is taken from getReadableDatabase. Any
            // SQLException is rethrown unchanged.
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public ArrayList<String[]> getMusicSaved() {
        ArrayList<String[]> tracks = new ArrayList<String[]>();
        // Select All Query
        String selectQuery = "SELECT  * FROM music order by music_id desc";

        // Each query obtains its own database from the helper.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Columns are reordered into the row layout AdapterTrack reads. Column 4, the
                // link, goes to index 2, and column 3, the duration, goes to index 4, with index 3
                // always empty.
                tracks.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(4), "", cursor.getString(3)});
            } while (cursor.moveToNext());
        }
        cursor.close();

        return tracks;
    }

    public void InsertRecord(String artis_name, String nazvanie_pesni, String duration, String link_mp3) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Values bind in table column order, with null for the first column, so they must stay in
        // the order artis_name, nazvanie_pesni, duration, link_mp3.
        String sql = "insert into music values(null,?,?,?,?)";

        db.execSQL(sql, new Object[]{artis_name, nazvanie_pesni, duration, link_mp3});
        db.close();
    }

    public boolean checkFavorite(String link_mp3) {
        String selectQuery = "SELECT  * FROM music where link_mp3=?";
        Log.d("muzmo1",selectQuery);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{link_mp3});
        // Any count above 0 returns true, so duplicate links still read as one favorite.
        int count = cursor.getCount();
        cursor.close();

        if (count > 0)
        {
            return true;
        }
        else
            return false;

    }

    public void deleteRecord(String link_mp3) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String sql = "delete from music where link_mp3=?";
        db.execSQL(sql, new Object[]{link_mp3});
        db.close();
    }
}
