/*
 * The static helpers go through the ContentResolver, so they reach the provider in whatever
 * process hosts it; the provider side ignores the Uri and runs each call straight on its one
 * table. The authority is the package name plus ".sspatcher", and the provider's manifest entry
 * must use that same authority.
 */
package kr.co.sysavan.sspatcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A key/value table in SQLite behind a ContentProvider, so that all of the app's processes read
 * and write the same values.
 */
public class SSInterProcessDataProvider extends ContentProvider {
	static final String TABLE = "data";

	private SQLiteOpenHelper helper;

	static Uri uri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + ".sspatcher/" + TABLE);
	}

	public static String getString(Context context, String key, String def) {
		List<DataRow> rows = queryAll(context, key);
		// key is the primary key, so at most one row comes back; def is returned when there is
		// none.
		return rows.isEmpty() ? def : rows.get(0).value;
	}

	public static void putString(Context context, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// insert replaces on conflict, so putting an existing key overwrites its value.
		context.getContentResolver().insert(uri(context), values);
	}

	public static List<DataRow> queryAll(Context context, String key) {
		List<DataRow> rows = new ArrayList<DataRow>();
		// Only the value column is requested, so getString(0) reads it; a null cursor yields an
		// empty list.
		Cursor c = context.getContentResolver().query(uri(context), new String[] { "value" }, "key = ?", new String[] { key }, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					rows.add(new DataRow(c.getString(0)));
				}
			} finally {
				c.close();
			}
		}
		return rows;
	}

	@Override
	public boolean onCreate() {
		// The database file opens lazily, on the first read or write, not here.
		helper = new SQLiteOpenHelper(getContext(), "ssinterprocess.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns the uri it was given, not one that names the new row.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
