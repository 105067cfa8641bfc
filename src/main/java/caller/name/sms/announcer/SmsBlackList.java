/*
 * Lists the SMS entries stored by DBManagerSms and lets the user add, view and delete them. The
 * static list black is reloaded from the database on every resume and after each add or delete,
 * and a new AnnoucingListAdapterSms is built around it each time; the empty-state text replaces
 * the list when there are no entries. The options menu opens a chooser whose four rows lead to
 * contacts, call log, SMS log or a manual entry form, and deleting goes through a confirmation
 * dialog keyed by list position.
 */
package caller.name.sms.announcer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import caller.name.sms.announcer.adapter.AnnoucingListAdapterSms;
import caller.name.sms.announcer.db.DBManagerSms;
import caller.name.sms.announcer.db.UtilSms;
import caller.name.sms.announcer.model.SmsAnnoucingListModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class SmsBlackList extends AppCompatActivity {

	
	/**
	 * Public and static so other classes can read the current entries; positions passed to
	 * showDialogEDITDELETE and yesNODialog index into it.
	 */
	public static List<SmsAnnoucingListModel> black;
	AnnoucingListAdapterSms ada;
	ListView listVi;
	TextView text;
	ActionBar.Tab tab;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsannouce_list);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#0A7051"));
		}
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.button_select2));
		AdView mAdView = findViewById(R.id.adView);
		// With no network the banner is hidden, but the request below is still sent.
		if (!UtilSms.isNetworkAvailable(SmsBlackList.this)) {
			mAdView.setVisibility(View.GONE);
		}
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		text = findViewById(R.id.text);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 listVi=findViewById(R.id.blackList);
		
	}
	
	/**
	 * Reloading here means the list reflects database changes made while another screen was in
	 * front.
	 */
	protected void onResume(){
		black = DBManagerSms.getInstance(getApplicationContext()).getListOfContacts();
		// Shows the list when any entry exists, otherwise only the empty-state text.
		if (black.size() > 0) {
			listVi.setVisibility(View.VISIBLE);
			text.setVisibility(View.GONE);
		}
		else{
			listVi.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
		}
		
		ada = new AnnoucingListAdapterSms(SmsBlackList.this, black);
		listVi.setAdapter(ada);
		super.onResume();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Chooser dialog; each row dismisses it after opening its target, except the contacts row
	 * while contacts are still loading.
	 */
	void showDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.smsadd_blacklist_dlg);
		LinearLayout opencontactlist = dialog.findViewById(R.id.opencontactlist);
		LinearLayout opencallist = dialog.findViewById(R.id.opencalllist);
		LinearLayout sms =dialog.findViewById(R.id.sms);
		LinearLayout manual =dialog.findViewById(R.id.manual);
		opencontactlist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// UtilSms.isAdded gates the contact picker; until it is true a toast appears and
				// the chooser stays open.
				if (UtilSms.isAdded==true) {
				Intent intent = new Intent(SmsBlackList.this, SmsContactList.class);
				startActivity(intent);
				dialog.dismiss();
				}
				else{
					Toast.makeText(SmsBlackList.this, "Contact are loading", 500).show();
				}
			}
		});
		
		opencallist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmsBlackList.this, SmsCallLog.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		sms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmsBlackList.this, SmsLog.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		manual.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogManual();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Manual entry form; confirming with a blank number shows a toast and keeps the form open.
	 */
	void showDialogManual() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.manual_dlg);
		LinearLayout no = dialog.findViewById(R.id.no);
		LinearLayout yes = dialog.findViewById(R.id.yes);
		final EditText nameEdit = dialog.findViewById(R.id.nameEdit);
		final EditText numberEdit = dialog.findViewById(R.id.numbetEdit);
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name=nameEdit.getEditableText().toString();
				String number=numberEdit.getEditableText().toString();
				// Blank means empty after removing all whitespace, so "  " is rejected, while "555
				// 1234" passes and is stored with its space.
				if(number.replaceAll("\\s+","").equals("")){
					Toast.makeText(SmsBlackList.this, "Please enter numbers", 500).show();
				}
				else{
					SmsAnnoucingListModel blackmo=new SmsAnnoucingListModel();
					// A blank name falls back to the number, so name "  " with number "555 1234"
					// is stored with name "555 1234".
					if(!name.replaceAll("\\s+","").equals("")){
						 blackmo.name=name;
					}
					
					else{
						blackmo.name=number;
					}
					blackmo.phonenumber=number;
					// Adds the row, then rereads the whole list so the adapter shows the entries
					// with their database ids.
					DBManagerSms.getInstance(getApplicationContext()).addContact(blackmo);
					black=DBManagerSms.getInstance(getApplicationContext()).getListOfContacts();
				    ada = new AnnoucingListAdapterSms(SmsBlackList.this, black);
					listVi.setAdapter(ada);
				if (black.size() > 0) {
					listVi.setVisibility(View.VISIBLE);
					text.setVisibility(View.GONE);
			}
			else{
					listVi.setVisibility(View.VISIBLE);
					text.setVisibility(View.GONE);
			}
				dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * pos must be a valid index in black; the edit row only closes the dialog, and delete hands
	 * the same position to the confirmation dialog.
	 */
	public void showDialogEDITDELETE(final int pos) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_edit_dlg);
		LinearLayout edit = dialog.findViewById(R.id.edit);
		LinearLayout delete = dialog.findViewById(R.id.delete);
		TextView name = dialog.findViewById(R.id.name);
		name.setText(black.get(pos).name);
	
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				yesNODialog(pos);

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Asks for confirmation before the entry at pos is removed; No just closes the dialog.
	 */
	public void yesNODialog(final int pos) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.smswarning_delete);
		LinearLayout yes = dialog.findViewById(R.id.yes);
		LinearLayout no = dialog.findViewById(R.id.no);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes by the entry's database id, read from black when Yes is tapped, so black
				// must not have changed since pos was chosen.
				DBManagerSms.getInstance(getApplicationContext()).deleteRowContactList(black.get(pos).id);
				black=DBManagerSms.getInstance(getApplicationContext()).getListOfContacts();
				ada = new AnnoucingListAdapterSms(SmsBlackList.this, black);
				listVi.setAdapter(ada);
				// Once the last entry is gone, the list is hidden and the empty-state text shown.
				if (black.size() == 0) {
					listVi.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();

			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
		dialog.show();
	}

	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The main menu item opens the four-way chooser; Up simply finishes this screen.
		case R.id.main:
			showDialog();
			return true;

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
