package caller.name.sms.announcer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Test helper: the phone's contacts, call log and SMS inbox. Each URI path is a table of a SQLite
 * database in memory, made with the columns of its first insert; a path with no table finds nothing.
 */
public class PhoneData extends ContentProvider {

	SQLiteDatabase db;

	/** Runs before each query of a contact's numbers, so that a test can hold a loading thread there. */
	static Runnable beforePhoneQuery;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	static String table(Uri uri) {
		return "\"" + uri.getPath() + "\"";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		db.execSQL("create table if not exists " + table(uri) + " (" + String.join(",", values.keySet()) + ")");
		db.insert(table(uri), null, values);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (beforePhoneQuery != null && Phone.CONTENT_URI.equals(uri)) {
			beforePhoneQuery.run();
		}
		try {
			return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		} catch (SQLiteException e) {
			return new MatrixCursor(projection == null ? new String[0] : projection);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
