/*
 * Shows the app's settings as a preference fragment, checks whether text-to-speech voice data is
 * installed, requests contact, call and SMS permissions on Android 6.0 and later, and shows a
 * full-screen interstitial ad on certain taps. The static count field ties the ad to navigation:
 * onAdClosed returns to SmsModeActivity only when the Up button opened the ad (count 1), not a
 * preference tap (count 2). The TTS check result is written onto the "status" preference that the
 * fragment stores in the static customPref, so the fragment must exist before that result arrives.
 */
package caller.name.sms.announcer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import caller.name.sms.announcer.db.UtilSms;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Comparator;
import java.util.List;

public class SettingsScreen extends AppCompatActivity {
	/**
	 * Request code for the TTS data check; onActivityResult compares it against the incoming int
	 * after auto-unboxing.
	 */
	public final static Integer CHECK_TTS_AVAILABILITY = 2000;
	/**
	 * Set by MyPreferenceFragment.onCreate and read by onActivityResult; static because the nested
	 * fragment is static and holds no reference to the activity.
	 */
	static Preference customPref;
	String value;
	ActionBar mActionBar;
	/**
	 * Static so the static fragment can show the same ad the activity loaded.
	 */
	static InterstitialAd mInterstitialAd;
	public List<PhoneContactNumbers> allContactOfMyPhone;
	/**
	 * Navigation flag read by onAdClosed: 0 after onCreate, 1 after the Up button, 2 after a
	 * preference tap.
	 */
	static int count = 0;
	public void onDestroy() {
		super.onDestroy();
	}

	private static final String TAG = "SettingsScreen";
	private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 3;

	/**
	 * Order matters: onRequestPermissionsResult checks result indices 0 to 2 in this order.
	 */
	private static String[] PERMISSIONS_CONTACT = { Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS };

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// The status bar color can only be set from Lollipop on; earlier versions keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#0A7051"));
		}
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);

		bar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.button_select2));
		setTitle("Setting");

		// Replaces the whole content area with the preference fragment; no layout is inflated for
		// this activity itself.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();


		// Asks the installed TTS engine whether its voice data is present; the answer returns to
		// onActivityResult under this request code.
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, CHECK_TTS_AVAILABILITY);
		// Resets the flag so a value left by an earlier instance cannot trigger navigation when an
		// ad closes.
		count = 0;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			value = extras.getString("EXTRA");

		}
		// InterstitialAd
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(UtilSms.fullScreenLiveID);
		mInterstitialAd.setAdListener(new AdListener(){
            @SuppressLint("NewApi")
			@Override
            public void onAdClosed() {
            	// Starts loading the next ad at once so a later tap has one ready, then navigates
            	// only when Up started this ad.
            	requestNewInterstitial();
            	if (count==1) {
            	
    			startActivity(new Intent(SettingsScreen.this, SmsModeActivity.class));
    			finish();
            	}
            }
        });
		
		requestNewInterstitial();
		
		
		// Runtime permissions exist only from API 23; below that they are granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// hasSelfPermission returns false as soon as any one is missing, so a single missing
			// permission causes all three to be requested again.
			if (PermissionUtil.hasSelfPermission(SettingsScreen.this, PERMISSIONS_CONTACT)) {
				Log.i(TAG, "Contact permissions have already been granted. Displaying contact details.");
				
			} else {
				Log.i(TAG, "Contact permissions has NOT been granted. Requesting permission.");
				requestPermissions(PERMISSIONS_CONTACT, PERMISSIONS_REQUEST_READ_CONTACTS);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
		// Granting two of the three still takes the denied branch, which only logs; the granted
		// branch does nothing either.
		case PERMISSIONS_REQUEST_READ_CONTACTS:
			// An interrupted request delivers empty results
			if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				
				
			} else {
				Log.d(TAG, "permission denied");
			}
			break;
		}
	}

	/**
	 * Registers the given test device and starts loading; isLoaded stays false until loading
	 * completes, so callers skip show in the meantime.
	 */
	private void requestNewInterstitial() {

	    AdRequest adRequest = new AdRequest.Builder ()
	    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	    .build ();
	    
	    mInterstitialAd.loadAd(adRequest);
	  }
    
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * On a pass the summary reports TTS as ready; on any other result code the preference instead
	 * opens the system screen for installing voice data when tapped.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == CHECK_TTS_AVAILABILITY) {
			Log.d("r", "TTS Response: " + requestCode);
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				customPref.setSummary(R.string.tts_ok);
			} else {
				customPref.setSummary(R.string.tts_no_config);
				customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference arg0) {
						startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
						return true;
					}
				});
			}
		}
	}

	/**
	 * Static so the framework can recreate it; it reaches the activity only through the static
	 * fields customPref, count and mInterstitialAd.
	 */
	public static class MyPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
			customPref = findPreference("status");
		}

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			// Marks a preference tap so the ad's close handler stays on this screen.
			count=2;
			String key = preference.getKey();
			// Only these three keys show the ad; a tap on any other preference goes straight to
			// the default handling.
			if (key.equals("prefSyncFrequency") || key.equals("duration") || key.equals("skipSilent")) {
				if (mInterstitialAd.isLoaded()) {

					mInterstitialAd.show();

				}
			}

			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}

	/**
	 * Orders contacts by name ignoring case, using toString, so a null name counts as the empty
	 * string and sorts first.
	 */
	class IgnoreCaseComparator implements Comparator<PhoneContactNumbers> {
		public int compare(PhoneContactNumbers arg0, PhoneContactNumbers arg1) {
			return arg0.toString().compareToIgnoreCase(arg1.toString());
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// If an ad is ready, navigation waits for onAdClosed, which sees count 1; otherwise it
		// goes to SmsModeActivity immediately.
		case android.R.id.home:
			count=1;
			if (mInterstitialAd.isLoaded()) {

				mInterstitialAd.show();

			} else {

				startActivity(new Intent(SettingsScreen.this, SmsModeActivity.class));
				finish();

			}
			return true;
		case R.id.info:
			info();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows a cancelable help dialog explaining each setting and the {from} and {message}
	 * placeholders; its only button closes it.
	 */
	public void info() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.help));
		alertDialogBuilder.setMessage("You can customise announcing speed from \"Speak Rate\" menu.\n\nIf you want to disable " +
				"announce mode uncheck \"Enable Speaker\".\n\nIf you want speak during Silent mode check " +
				"\"Speak during Silent\".\n\nYou can disable sms announce by uncheck \"Speak Sms Message\".\n\nYou can control volume by \"Speaker Volume Control\".\n" +
				"\nYou can silent your mobile Globally by check \"Global Silent Mode\".\n\nIf you want customise your sms announce, Click on \"Set Call Announcement Message\" " +
				"and after removing {message} announce only \"You have a new message from{from} saying\".\n\n" +
				"{from} = Contact name or number from where recieving message.\n\n{message}= reciving message.\n\nYou can change setting for Incoming calls like message, which are given in setting.")
				.setCancelable(true).setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.show();
	}

	
	/**
	 * Opens SmsModeActivity rather than returning to whatever screen lay below, then finishes this
	 * one.
	 */
	public void onBackPressed() {
		startActivity(new Intent(SettingsScreen.this, SmsModeActivity.class));
		finish();
		super.onBackPressed();
	}


}
