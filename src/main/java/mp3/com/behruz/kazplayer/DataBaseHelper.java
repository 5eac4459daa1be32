package mp3.com.behruz.kazplayer;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Holds the favourites table music; InsertRecord and getMusicSaved rely on its column order.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "music.db";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table music (music_id INTEGER PRIMARY KEY AUTOINCREMENT, artis_name TEXT,"
                + " nazvanie_pesni TEXT, duration TEXT, link_mp3 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database file and its table when they are not there yet.
     */
    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        return getReadableDatabase();
    }
}
