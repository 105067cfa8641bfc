/*
 * Lets the user tick calls from the device call log and adds each ticked caller to the announce
 * list through DBManagerSms. onCreate styles the window, wires the count view as the add button,
 * then either loads the log at once or asks for READ_CALL_LOG, and onRequestPermissionsResult
 * loads it once the permission is granted. displayCalls rebuilds the calls field and hands it to
 * AnnoucingCallLogAdapterSms. The count click later reads isCheck on those same model objects, so
 * the adapter and the click share that one list.
 */
package caller.name.sms.announcer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import caller.name.sms.announcer.adapter.AnnoucingCallLogAdapterSms;
import caller.name.sms.announcer.db.DBManagerSms;
import caller.name.sms.announcer.model.SmsAnnoucingCallLogModel;
import caller.name.sms.announcer.model.SmsAnnoucingListModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks announce list entries from the phone's call log, newest first. AnnoucingCallLogAdapterSms
 * writes "Add (n)" into count.
 */
public class SmsCallLog extends AppCompatActivity {

	/**
	 * Static, so it holds the view of whichever SmsCallLog screen ran onCreate last; every
	 * onCreate reassigns it.
	 */
	public static TextView count;
	ListView listVi;
	/**
	 * Starts empty, so a count click before the log is read adds nothing; displayCalls replaces it
	 * with a new list.
	 */
	List<SmsAnnoucingCallLogModel> calls = new ArrayList<SmsAnnoucingCallLogModel>();
	/**
	 * Request code 4 must match the check in onRequestPermissionsResult; RulesTest sends 4.
	 */
	private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 4;
	private static String[] PERMISSIONS_CALL_LOG = {Manifest.permission.READ_CALL_LOG};

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_list);

		// The status bar colour calls exist only from Lollipop on, which is why the method carries
		// @SuppressLint("NewApi").
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#0A7051"));
		}
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.button_select2));

		count = findViewById(R.id.count);
		listVi = findViewById(R.id.list);
		count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ticking two log rows for the same caller calls addContact twice, and the stored
				// list keeps one entry because a later entry with the same name or number replaces
				// the earlier one.
				for (SmsAnnoucingCallLogModel call : calls) {
					if (call.isCheck) {
						SmsAnnoucingListModel blackmo = new SmsAnnoucingListModel();
						// Names are unique in the announce list, so an unknown caller is stored
						// under its number, as a blank name is when typed by hand.
						blackmo.name = call.name.equals("Unknown") ? call.contact : call.name;
						// The number is stored exactly as the call log holds it, without
						// formatting.
						blackmo.phonenumber = call.contact;
						DBManagerSms.getInstance(getApplicationContext()).addContact(blackmo);
					}
				}
				finish();
			}
		});

		// Before Marshmallow the permission is granted at install, so there is no runtime request
		// and the log is read straight away.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtil.hasSelfPermission(this, PERMISSIONS_CALL_LOG)) {
			displayCalls();
		} else {
			requestPermissions(PERMISSIONS_CALL_LOG, PERMISSIONS_REQUEST_READ_CALL_LOG);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, since just one permission is requested. On denial no
		// adapter is ever set, so the list stays empty.
		if (requestCode == PERMISSIONS_REQUEST_READ_CALL_LOG && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			displayCalls();
		}
	}

	void displayCalls() {
		// A fresh list on each call keeps a repeated load from duplicating rows.
		calls = new ArrayList<SmsAnnoucingCallLogModel>();
		// A null projection returns every column. DEFAULT_SORT_ORDER puts the newest first, so
		// calls dated 1000, 3000 and 2000 show in the order 3000, 2000, 1000.
		Cursor cur = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
		// A null cursor skips the loop, and the adapter is still set with an empty list.
		while (cur != null && cur.moveToNext()) {
			SmsAnnoucingCallLogModel call = new SmsAnnoucingCallLogModel();
			String name = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));
			// A null or whitespace-only cached name becomes "Unknown", and the count click then
			// stores that caller under its number, so a missed call from 200 is stored as 200=200.
			call.name = name == null || name.trim().equals("") ? "Unknown" : name;
			call.contact = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
			int type = cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE));
			// Every type other than outgoing and incoming, not only missed, is labelled "Missed".
			if (type == CallLog.Calls.OUTGOING_TYPE) {
				call.callType = "Outgoing";
			} else if (type == CallLog.Calls.INCOMING_TYPE) {
				call.callType = "Incoming";
			} else {
				call.callType = "Missed";
			}
			// DURATION is in seconds. formatElapsedTime gives MM:SS, or H:MM:SS from one hour up,
			// so 65 becomes "01:05".
			call.duration = DateUtils.formatElapsedTime(cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION)));
			// DATE is in epoch milliseconds. Date and time are formatted separately with the
			// device's locale formats.
			Date date = new Date(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE)));
			call.date = DateFormat.getDateFormat(this).format(date);
			call.time = DateFormat.getTimeFormat(this).format(date);
			calls.add(call);
		}
		if (cur != null) {
			cur.close();
		}
		// This is the only place the adapter is set, so the list view has no adapter until the log
		// has been read.
		listVi.setAdapter(new AnnoucingCallLogAdapterSms(this, calls));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow enabled in onCreate just closes this screen and does not build a parent
		// intent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
