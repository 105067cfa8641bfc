/*
 * Base of the Robolectric tests. Before each test it resets the database singleton and the shared
 * static state, and registers PhoneData for the contacts, call log and SMS authorities. Helpers
 * fill that provider with rows and store announce list entries directly. Others drive screens:
 * start runs an activity through setup, next follows the intent a screen has just fired, and add
 * and addByHand go through SmsBlackList's menu and dialog. entries and text turn stored and shown
 * state into strings that tests compare.
 */
package caller.name.sms.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import caller.name.sms.announcer.db.DBManagerSms;
import caller.name.sms.announcer.db.PrefsSms;
import caller.name.sms.announcer.db.UtilSms;
import caller.name.sms.announcer.model.SmsAnnoucingListModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the app's tests share: a fresh app and database, the phone's data, and taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced before each test by freshApp.
	 */
	Application app;

	@Before
	public void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dalvik.system.CloseGuard.setEnabled(false); // the app leaves cursors for the collector
		// The singletons outlive a test's application.
		Field db = DBManagerSms.class.getDeclaredField("_instance");
		db.setAccessible(true);
		// Nulling the private static _instance makes the getInstance call below build a manager
		// bound to this test's application, and init is then run on it.
		db.set(null, null);
		DBManagerSms.getInstance(app).init();
		// Resets the in-memory mode to position 1, whose label JobsTest expects to be "Announce
		// all Calls & SMS".
		PrefsSms.getInstance().imageposition = 1;
		// waitForContacts polls this flag, so it must start false in each test.
		UtilSms.isAdded = false;
		// Drops any query hook left by an earlier test.
		PhoneData.beforePhoneQuery = null;
		// One PhoneData instance serves all three authorities, so the app's queries on contacts,
		// call log and SMS URIs reach its in-memory tables.
		Robolectric.setupContentProvider(PhoneData.class, "com.android.contacts;call_log;sms");
	}

	void grant(String... permissions) {
		shadowOf(app).grantPermissions(permissions);
	}

	/**
	 * Arguments alternate column and value. Values are stored as strings or null, so insert(uri,
	 * "a", 1, "b", null) puts a="1" and b=null.
	 */
	void insert(Uri uri, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			Object value = columnsAndValues[i + 1];
			values.put((String) columnsAndValues[i], value == null ? null : value.toString());
		}
		app.getContentResolver().insert(uri, values);
	}

	void contact(int id, String name, String... numbers) {
		// HAS_PHONE_NUMBER is the count of numbers, so a contact given none gets 0.
		insert(Contacts.CONTENT_URI, Contacts._ID, id, Contacts.DISPLAY_NAME, name, Contacts.HAS_PHONE_NUMBER, numbers.length);
		for (String number : numbers) {
			insert(Phone.CONTENT_URI, Phone.CONTACT_ID, id, Phone.NUMBER, number);
		}
	}

	void lookup(String number, String name) {
		// The number becomes part of the URI path, so PhoneData gives each looked-up number its
		// own table, which a later lookup of the same number finds.
		insert(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number), PhoneLookup.DISPLAY_NAME, name);
	}

	void call(String name, String number, int type, long duration, long date) {
		insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.CACHED_NAME, name, CallLog.Calls.NUMBER, number,
				CallLog.Calls.TYPE, type, CallLog.Calls.DURATION, duration, CallLog.Calls.DATE, date);
	}

	void sms(String number, String body, long date) {
		insert(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.ADDRESS, number, Telephony.Sms.BODY, body, Telephony.Sms.DATE, date);
	}

	/**
	 * Stores through DBManagerSms directly, skipping the list screen's dialog.
	 */
	void store(String name, String number) {
		SmsAnnoucingListModel entry = new SmsAnnoucingListModel();
		entry.name = name;
		entry.phonenumber = number;
		DBManagerSms.getInstance(app).addContact(entry);
	}

	/** The announce list as stored, "name=number" in table order. */
	String entries() {
		List<String> entries = new ArrayList<String>();
		for (SmsAnnoucingListModel entry : DBManagerSms.getInstance(app).getListOfContacts()) {
			entries.add(entry.name + "=" + entry.phonenumber);
		}
		return entries.toString();
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup takes the activity through create, start, resume and visible, so the returned
		// screen is fully shown.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Starts the screen that from has just opened, checking that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// The class check makes the test fail early if the screen opened something else.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built with the received intent, so it sees what the caller put in it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** Opens the announce list's add dialog and taps one of its choices. */
	static void add(SmsBlackList list, int choice) {
		// The menu item with id main opens the dialog that offers the add choices.
		shadowOf(list).clickMenuItem(R.id.main);
		tap(dialog(), choice);
	}

	static void addByHand(SmsBlackList list, String name, String number) {
		add(list, R.id.manual);
		((EditText) dialog().findViewById(R.id.nameEdit)).setText(name);
		((EditText) dialog().findViewById(R.id.numbetEdit)).setText(number);
		tap(dialog(), R.id.yes);
	}

	static View row(Activity screen, int listId, int position) {
		ListView list = screen.findViewById(listId);
		// Each call builds a new row view from the adapter with no view to reuse, not the one
		// already on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static void waitForContacts() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, for the contacts load on its other
		// thread.
		for (int i = 0; i < 500 && !UtilSms.isAdded; i++) {
			Thread.sleep(10);
		}
		assertTrue(UtilSms.isAdded);
	}
}
