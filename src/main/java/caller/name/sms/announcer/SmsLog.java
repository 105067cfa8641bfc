/*
 * Lets the user tick received SMS messages and adds each ticked sender to the announce list.
 * onCreate wires the count view and loads the inbox immediately or after READ_SMS is granted.
 * displayMessages reads every inbox row, names the sender through contactName and gives the list
 * to SMsLogAdapterSms. The count click walks that same list and stores the name and number of each
 * ticked message. A sender with several messages appears once per message.
 */
package caller.name.sms.announcer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import caller.name.sms.announcer.adapter.SMsLogAdapterSms;
import caller.name.sms.announcer.db.DBManagerSms;
import caller.name.sms.announcer.model.SmsAnnoucingListModel;
import caller.name.sms.announcer.model.SmsSmsLogModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks announce list entries from the senders in the SMS inbox, newest first. SMsLogAdapterSms
 * writes "Add (n)" into count.
 */
public class SmsLog extends AppCompatActivity {

	/**
	 * Static, so it holds the view of whichever SmsLog screen ran onCreate last.
	 */
	public static TextView count;
	ListView listVi;
	/**
	 * Empty until displayMessages runs, so a count click before then adds nothing.
	 */
	List<SmsSmsLogModel> messages = new ArrayList<SmsSmsLogModel>();
	/**
	 * Request code 5 must match the check in onRequestPermissionsResult; RulesTest sends 5.
	 */
	private static final int PERMISSIONS_REQUEST_READ_SMS = 5;
	private static String[] PERMISSIONS_SMS = {Manifest.permission.READ_SMS};

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_list);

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
				// Ticking two messages from the same sender calls addContact twice, and the stored
				// list keeps a single entry for that number.
				for (SmsSmsLogModel message : messages) {
					if (message.isCheck) {
						SmsAnnoucingListModel blackmo = new SmsAnnoucingListModel();
						// Names are unique in the announce list, so an unknown sender is stored
						// under its number.
						blackmo.name = message.name.equals("Unknown") ? message.contactnumber : message.name;
						blackmo.phonenumber = message.contactnumber;
						DBManagerSms.getInstance(getApplicationContext()).addContact(blackmo);
					}
				}
				finish();
			}
		});

		// Before Marshmallow the permission is granted at install, so the inbox is read straight
		// away.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtil.hasSelfPermission(this, PERMISSIONS_SMS)) {
			displayMessages();
		} else {
			requestPermissions(PERMISSIONS_SMS, PERMISSIONS_REQUEST_READ_SMS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, since one permission is asked. On denial the list
		// keeps no adapter.
		if (requestCode == PERMISSIONS_REQUEST_READ_SMS && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			displayMessages();
		}
	}

	void displayMessages() {
		// A new list on each load keeps rows from being duplicated.
		messages = new ArrayList<SmsSmsLogModel>();
		// Only the inbox URI is queried, so sent messages never appear. The default order is
		// newest first: messages dated 1000 and 2000 list the 2000 one at the top.
		Cursor cur = getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null, null, null,
				Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
		while (cur != null && cur.moveToNext()) {
			SmsSmsLogModel message = new SmsSmsLogModel();
			message.contactnumber = cur.getString(cur.getColumnIndex(Telephony.Sms.ADDRESS));
			// One contacts query runs per message, so a sender with many messages is looked up
			// many times.
			message.name = contactName(message.contactnumber);
			message.sms = cur.getString(cur.getColumnIndex(Telephony.Sms.BODY));
			// DATE is in epoch milliseconds and is split into a locale date and a locale time.
			Date date = new Date(cur.getLong(cur.getColumnIndex(Telephony.Sms.DATE)));
			message.date = DateFormat.getDateFormat(this).format(date);
			message.time = DateFormat.getTimeFormat(this).format(date);
			messages.add(message);
		}
		if (cur != null) {
			cur.close();
		}
		// The adapter is set only after the whole inbox is read.
		listVi.setAdapter(new SMsLogAdapterSms(this, messages));
	}

	/**
	 * The sender's contact name, or "Unknown" when the number is no contact or contacts can't be
	 * read.
	 */
	String contactName(String number) {
		// This default is what is returned on no match and on any exception.
		String name = "Unknown";
		try {
			// Uri.encode keeps characters such as '+' or '#' in an address from being read as URI
			// syntax.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor cr = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			// Only the first match is used, so a number shared by several contacts takes the first
			// row's name.
			if (cr.moveToFirst()) {
				// Column 0 is DISPLAY_NAME, the only column in the projection.
				name = cr.getString(0);
			}
			cr.close();
		} catch (Exception e) {
			// Any failure, a null cursor included, is printed and swallowed, and the name stays
			// "Unknown".
			e.printStackTrace();
		}
		return name;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Up only closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
