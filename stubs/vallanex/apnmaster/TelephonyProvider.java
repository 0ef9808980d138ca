/*
 * Stand-in (test only) for the phone's APN database, the content provider of authority "telephony",
 * which Robolectric does not have: content://telephony/carriers holds the APN rows (_id, name, apn,
 * current), content://telephony/carriers/preferapn gives the preferred row and takes its "apn_id".
 * Rows are kept for real in an in-memory SQLite table. Registered by the tests and the start with
 * Robolectric.setupContentProvider(TelephonyProvider.class, "telephony"); not in the app's manifest.
 */
package vallanex.apnmaster;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TelephonyProvider extends ContentProvider {
	private static final String PREFERRED = "_id IN (SELECT apn_id FROM preferapn)";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, apn TEXT, current INTEGER)");
		db.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
		return true;
	}

	private static boolean isPreferApn(Uri uri) {
		return "preferapn".equals(uri.getLastPathSegment());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return isPreferApn(uri)
				? db.query("carriers", projection, PREFERRED, null, null, null, null)
				: db.query("carriers", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("carriers", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		if (!isPreferApn(uri))
			return db.update("carriers", values, selection, args);
		db.delete("preferapn", null, null);
		return db.insert("preferapn", null, values) < 0 ? 0 : 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(isPreferApn(uri) ? "preferapn" : "carriers", selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
