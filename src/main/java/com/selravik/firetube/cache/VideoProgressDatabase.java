package com.selravik.firetube.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Stores one progress string per key in the "videos" table.
 */
public class VideoProgressDatabase extends SQLiteOpenHelper {

	public VideoProgressDatabase(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which drops the table and every stored
		// progress value.
		super(context, "CacheDatabase", null, 1);
	}

	public String getProgress(String s) {
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("videos", new String[] { "progress" }, "key = ?", new String[] { s }, null,
				null, null, null);
		// no stored row for the key: no progress (null)
		String s1 = null;
		if (cursor != null && cursor.moveToFirst())
			s1 = cursor.getString(0);
		if (cursor != null)
			cursor.close();
		Log.i(s1, "inserted or updated");
		sqlitedatabase.close();
		return s1;
	}

	public void onCreate(SQLiteDatabase sqlitedatabase) {
		// key has no UNIQUE constraint; saveProgress keeps one row per key by checking before it
		// writes.
		sqlitedatabase.execSQL("CREATE TABLE videos ( id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, progress TEXT) ");
	}

	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		sqlitedatabase.execSQL("DROP TABLE IF EXISTS videos");
		onCreate(sqlitedatabase);
	}

	public void saveProgress(String s, String s1) {
		// This is an upsert: it updates the row for the key if one exists, otherwise it inserts a
		// new one. If the cursor is null, nothing is written.
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("progress", s1);
		Cursor cursor = sqlitedatabase.query("videos", new String[] { "progress" }, "key = ?", new String[] { s }, null,
				null, null, null);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				sqlitedatabase.update("videos", contentvalues, "key=?", new String[] { s });
			} else {
				ContentValues contentvalues1 = new ContentValues();
				contentvalues1.put("key", s);
				contentvalues1.put("progress", s1);
				sqlitedatabase.insert("videos", null, contentvalues1);
			}
		if (cursor != null)
			cursor.close();
		sqlitedatabase.close();
	}
}
