/*
 * Stores one progress string per key in an SQLite table named videos, opening and closing the
 * database on every call. saveProgress looks up the key, then updates the existing row or inserts
 * a new one. getProgress returns the stored string, or null when the key has no row. A schema
 * upgrade drops the table, discarding all saved progress.
 */
package com.selravik.firetube.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class VideoProgressDatabase extends SQLiteOpenHelper {

	public VideoProgressDatabase(Context context) {
		// Schema version 1; raising it makes onUpgrade drop and recreate the table.
		super(context, "CacheDatabase", null, 1);
	}

	public String getProgress(String key) {
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("videos", new String[] { "progress" }, "key = ?", new String[] { key }, null,
				null, null, null);
		// no stored row for the key: no progress (null)
		String progress = null;
		if (cursor != null && cursor.moveToFirst())
			progress = cursor.getString(0);
		if (cursor != null)
			cursor.close();
		Log.i(progress, "inserted or updated");
		sqlitedatabase.close();
		return progress;
	}

	public void onCreate(SQLiteDatabase sqlitedatabase) {
		// key has no unique constraint, so saveProgress avoids duplicates by querying before it
		// writes.
		sqlitedatabase.execSQL("CREATE TABLE videos ( id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, progress TEXT) ");
	}

	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		sqlitedatabase.execSQL("DROP TABLE IF EXISTS videos");
		onCreate(sqlitedatabase);
	}

	public void saveProgress(String key, String progress) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("progress", progress);
		Cursor cursor = sqlitedatabase.query("videos", new String[] { "progress" }, "key = ?", new String[] { key }, null,
				null, null, null);
		// A null cursor means nothing is written for this key.
		if (cursor != null)
			if (cursor.moveToFirst()) {
				// Updates every row whose key matches, leaving the key column unchanged.
				sqlitedatabase.update("videos", contentvalues, "key=?", new String[] { key });
			} else {
				ContentValues row = new ContentValues();
				row.put("key", key);
				row.put("progress", progress);
				sqlitedatabase.insert("videos", null, row);
			}
		if (cursor != null)
			cursor.close();
		sqlitedatabase.close();
	}
}
