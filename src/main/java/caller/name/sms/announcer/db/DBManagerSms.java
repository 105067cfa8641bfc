/*
 * Keeps an app-private SQLite table of announce-list contacts, each with an id, a unique name and
 * a unique phone number. It lets callers insert or replace a contact, read all contacts, delete
 * one by id and rename one by id. One shared instance keeps the context. Each public operation
 * opens the database, does its work and closes it again, so `_db` is only usable inside a call.
 * `init` creates the table, so it has to run before the other operations on a fresh database.
 */
package caller.name.sms.announcer.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import caller.name.sms.announcer.model.SmsAnnoucingListModel;

import java.util.ArrayList;

public class DBManagerSms {
	/**
	 * Created on the first getInstance call; the context passed then is the one every later
	 * operation uses.
	 */
	private static DBManagerSms _instance = null;
	/**
	 * Reassigned by each openDB and closed by closeDB, so it is not held open between calls.
	 */
	private SQLiteDatabase _db;
	private static final String DB_NAME = "announce_db";

	// Announce list table
	private static final String TABLE_NAME_A_LIST = "create table if not exists announcelist"
			+ "( id integer primary key autoincrement,"
			+ " name text UNIQUE," + " phonenumber text UNIQUE)";

	/**
	 * Must match the table name in the create statement above, because all queries use this
	 * constant.
	 */
	private static final String TABLE_NAME_ANNOUNCE_LIST = "announcelist";

	// Columns of the announce list table
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_PHONE_NUMBER = "phonenumber";

	private Context _ctx = null;

	private DBManagerSms(Context ctx) {
		_ctx = ctx;
	}

	/**
	 * Once the instance exists, the ctx argument of later calls is ignored.
	 */
	public static DBManagerSms getInstance(Context ctx) {
		if (_instance == null) {
			_instance = new DBManagerSms(ctx);
		}
		return _instance;
	}

	public void init() {
		openDB(_ctx);
		createTable();
		closeDB();
	}

	private void openDB(Context ctx) {
		try {
			_db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeDB() {
		if (_db != null) {
			_db.close();
		}
	}

	private void createTable() {

		_db.execSQL(TABLE_NAME_A_LIST);

	}

	/*-----------------------------------*/
	/*----Announce List Functionality----*/
	/*-----------------------------------*/
	
	@SuppressLint("NewApi")
	public long addContact(SmsAnnoucingListModel file) {
		long row = 0;
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, file.id);
		values.put(COLUMN_NAME, file.name);
		values.put(COLUMN_PHONE_NUMBER, file.phonenumber);

		openDB(_ctx);
		// With CONFLICT_REPLACE, a row that clashes on id, name or phone number is deleted and the
		// new one is inserted. For example, with (1, "Ann", "555") stored, adding (null, "Ann",
		// "777") removes row 1 and inserts a new row with a fresh id. Returns the new row id, or
		// -1 on error.
		row = _db.insertWithOnConflict(
				TABLE_NAME_ANNOUNCE_LIST,
				null,
				values,
				SQLiteDatabase.CONFLICT_REPLACE);

		closeDB();
		return row;

	}

	public ArrayList<SmsAnnoucingListModel> getListOfContacts() {
		ArrayList<SmsAnnoucingListModel> files = null;
		try {
			// Any exception while opening, querying or reading returns null instead of a list, so
			// callers must check for null; an empty table returns an empty list.
			openDB(_ctx);
			Cursor c = _db.query(TABLE_NAME_ANNOUNCE_LIST, null, null, null,
					null, null, null);
			files = fetchList(c);
			
		} catch (Exception e) {
			files = null;
		} finally {
			closeDB();
		}

		return files;
	}

	private ArrayList<SmsAnnoucingListModel> fetchList(Cursor c) {
		ArrayList<SmsAnnoucingListModel> files = new ArrayList<SmsAnnoucingListModel>();
		if (c != null) {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				SmsAnnoucingListModel file = new SmsAnnoucingListModel();
				// Columns are read by position, which relies on the null projection returning id,
				// name and phonenumber in create-statement order.
				file.id = c.getString(0);
				file.name = c.getString(1);
				file.phonenumber = c.getString(2);
				
				files.add(file);
			}
			c.close();
		}
		return files;
	}

	public void deleteRowContactList(String id) {
		openDB(_ctx);
		String sql = "delete from " + TABLE_NAME_ANNOUNCE_LIST + " where id=?";

		// The id is bound as an argument rather than joined into the SQL text; an unknown id
		// deletes nothing.
		_db.execSQL(sql, new Object[] { id });
		closeDB();

	}

	/**
	 * Only the name changes; a new name that already belongs to another row breaks the UNIQUE rule
	 * and throws, after finally closes the database.
	 */
	public void updateList(SmsAnnoucingListModel file) {

		openDB(_ctx);
		String sql = "update " + TABLE_NAME_ANNOUNCE_LIST + " set " + COLUMN_NAME
				+ "=? " + " where " + COLUMN_ID + "= ?";
		
		try {
			_db.execSQL(sql, new Object[] { file.name, file.id });
		} finally {
			closeDB();
		}

	}

}
