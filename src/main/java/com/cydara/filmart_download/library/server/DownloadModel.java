/*
 * Content provider over a single SQLite table in filmart_download.db. Every operation ignores the
 * uri's path and works on that table with the caller's selection, so CONTENT_URI only routes calls
 * to this provider.
 */
package com.cydara.filmart_download.library.server;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the download rows across restarts: one SQLite table whose columns stand in the order of
 * DownloadModelUtil's projection, so a null projection reads the same positions.
 */
public class DownloadModel extends ContentProvider {

	public static final String AUTHORITY = "com.cydara.filmart_download.library.downloadmodel";
	private static final String TABLE = "download";

	public static final class Download {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Nothing is opened yet. The helper's onCreate makes the table on the first
		// getReadableDatabase or getWritableDatabase call.
		mHelper = new SQLiteOpenHelper(getContext(), "filmart_download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT,"
						+ " key TEXT, REQUESTER TEXT, save_path TEXT, file_length INTEGER, meta_data INTEGER,"
						+ " start_time INTEGER, finish_time INTEGER, completed_length INTEGER, state INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A null projection returns every column in table order, with _id first.
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.cydara.download";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLite insert gives -1 on failure, which becomes a null uri. Otherwise the new row id is
		// appended to the given uri.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns the number of rows removed. A null selection removes every row.
		return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}
}
