/*
 * Keeps favourites in one SQLite table where the pair of album and song number is UNIQUE, so a
 * song appears at most once. Each call opens the database it needs, and getAllPlaylistRows reads
 * every row into Playlist objects sorted by the autoincrement id, which is the order of saving.
 */
package net.v3.nasa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourites: one row per saved song, kept in the order the rows were saved.
 */
public class PlaylistDB extends SQLiteOpenHelper {

    private static final String TABLE = "playlist";

    public PlaylistDB(Context context) {
        // Version 1 with no upgrade steps, so the table only ever has the shape built in onCreate.
        super(context, "playlist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " albnum TEXT NOT NULL, num INTEGER NOT NULL, UNIQUE (albnum, num))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves a song as a favourite; a song already saved is not saved twice.
     */
    public void insertChanson(String alb, int num) {
        ContentValues values = new ContentValues();
        values.put("albnum", alb);
        values.put("num", num);
        // With the UNIQUE pair, CONFLICT_IGNORE turns a repeat save into a no-op: saving album ""
        // and song 3 twice leaves one row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteChanson(String alb, int num) {
        // The number goes in as text; SQLite's INTEGER affinity on num lets "3" match the stored
        // 3.
        getWritableDatabase().delete(TABLE, "albnum = ? AND num = ?", new String[]{alb, String.valueOf(num)});
    }

    public ArrayList<Playlist> getAllPlaylistRows() {
        ArrayList<Playlist> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"albnum", "num"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            // Reading the INTEGER column as a string gives its digits, so song 3 comes back as
            // "3".
            rows.add(new Playlist(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return rows;
    }
}
