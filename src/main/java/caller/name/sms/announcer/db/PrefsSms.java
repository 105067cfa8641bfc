/*
 * Holds app settings in public fields of one shared instance that is created eagerly, and mirrors
 * them to the "myPrefs" SharedPreferences file. loadPref overwrites each field with its stored
 * value. savePref writes all six fields back. Callers change fields and then call savePref to
 * persist them.
 */
package caller.name.sms.announcer.db;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsSms {

	static PrefsSms _instance = new PrefsSms();
	final String MYPREF = "myPrefs";
	final String CALL_BLOCK = "callblock";
	final String SMS_BLOCK = "smsblock";
	final String NOTIFICATION = "notification";
	final String IMAGEPOSITION = "imageposition";
	final String CHECK_NOTI = "check_noti";
	final String SEEK_VALUE = "seek";

	public boolean callblock = false;
	public boolean smsblock = false;
	public boolean notification = false;
	public boolean check_noti = false;

	/**
	 * Used until a stored value replaces them in loadPref.
	 */
	public int imageposition = 1;
	public int seek = -1;

	public static PrefsSms getInstance() {
		return _instance;
	}

	public void loadPref(Context ctx) {
		SharedPreferences sharedpreference = ctx.getSharedPreferences(MYPREF,
				Context.MODE_PRIVATE);
		// The current field value is the default, so a key that was never saved leaves the
		// in-memory value as it is.
		callblock = sharedpreference.getBoolean(CALL_BLOCK, callblock);
		smsblock = sharedpreference.getBoolean(SMS_BLOCK, smsblock);
		notification = sharedpreference.getBoolean(NOTIFICATION, notification);
		check_noti = sharedpreference.getBoolean(CHECK_NOTI, check_noti);

		imageposition = sharedpreference.getInt(IMAGEPOSITION, imageposition);
		seek = sharedpreference.getInt(SEEK_VALUE, seek);
	}

	public boolean savePref(Context ctx) {

		SharedPreferences sharedpreference = ctx.getSharedPreferences(MYPREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreference.edit();

		editor.putBoolean(CALL_BLOCK, callblock);
		editor.putBoolean(SMS_BLOCK, smsblock);
		editor.putBoolean(NOTIFICATION, notification);
		editor.putBoolean(CHECK_NOTI, check_noti);

		editor.putInt(IMAGEPOSITION, imageposition);
		editor.putInt(SEEK_VALUE, seek);

		// commit writes synchronously and returns true only when the values were stored.
		return editor.commit();
	}
}
