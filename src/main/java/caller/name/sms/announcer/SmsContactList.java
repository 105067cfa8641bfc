/*
 * Lets the user tick phone contacts and adds the ticked ones to the announce list. It works
 * directly on SmsModeActivity.allContactOfMyPhone: onCreate clears every isCheck flag and hands
 * that same list to AnnoucingContactAdapterSms. The count click then adds each contact still
 * ticked and finishes. No permission is asked here, so an empty shared list gives an empty picker.
 */
package caller.name.sms.announcer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import caller.name.sms.announcer.adapter.AnnoucingContactAdapterSms;
import caller.name.sms.announcer.db.DBManagerSms;
import caller.name.sms.announcer.model.SmsAnnoucingListModel;

/**
 * Picks announce list entries from the phone's contacts, which SmsModeActivity has loaded into
 * allContactOfMyPhone. AnnoucingContactAdapterSms writes "Add (n)" into count.
 */
public class SmsContactList extends AppCompatActivity {

	/**
	 * Static, so it holds the view of whichever SmsContactList ran onCreate last.
	 */
	public static TextView count;
	ListView listVi;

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
		// The shared list outlives this screen, so checks from an earlier visit are cleared.
		for (PhoneContactNumbers phone : SmsModeActivity.allContactOfMyPhone) {
			phone.isCheck = false;
		}
		// The adapter gets the shared list itself rather than a copy, so the flags it sets on rows
		// are the ones the count click reads.
		listVi.setAdapter(new AnnoucingContactAdapterSms(this, SmsModeActivity.allContactOfMyPhone));

		count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (PhoneContactNumbers phone : SmsModeActivity.allContactOfMyPhone) {
					if (phone.isCheck) {
						SmsAnnoucingListModel blackmo = new SmsAnnoucingListModel();
						// Unlike the call log and SMS pickers, there is no "Unknown" substitution
						// here: the contact's name is passed through unchanged, blank or null
						// included.
						blackmo.name = phone.name;
						blackmo.phonenumber = phone.contact;
						DBManagerSms.getInstance(getApplicationContext()).addContact(blackmo);
					}
				}
				// SmsBlackList reloads the list in onResume.
				finish();
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Up only closes this screen, and no parent intent is built.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
