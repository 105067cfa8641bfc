/*
 * Runs the SMS announcer's main screen: it shows the current announce mode and the size of the
 * announce list, opens the mode dialog, the black list screen and settings, and loads the phone's
 * contacts on a background thread. Each navigation tap first stores an action code in count and
 * shows the interstitial if one is loaded; the interstitial's close callback then carries out the
 * action chosen by count, and when no interstitial is ready the same action runs at once. The
 * announce mode lives in PrefsSms.imageposition, where values 1 to 3 map to UtilSms.modeArray
 * entries 0 to 2. The contact load publishes a sorted list through the static allContactOfMyPhone
 * and sets UtilSms.isAdded when it is done.
 */
package caller.name.sms.announcer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import caller.name.sms.announcer.db.DBManagerSms;
import caller.name.sms.announcer.db.PrefsSms;
import caller.name.sms.announcer.db.UtilSms;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class SmsModeActivity extends AppCompatActivity {

    /**
     * The two row layouts serve as buttons: blackList leads to the black list screen and
     * blockingmode opens the mode dialog.
     */
    LinearLayout blackList, blockingmode;
    TextView announceListText;
    /**
     * Action for the interstitial close callback: 1 opens settings, 2 applies the dialog's mode
     * choice, 3 opens the black list; any other value, including the initial 0, does nothing on
     * close.
     */
    int count;
    Dialog dialog;

    TextView announceModeText;
    /**
     * Mode picked in the dialog, 1 to 3; showDialog resets it to -1 so that pressing OK without
     * touching the radio buttons keeps the stored mode.
     */
    int select;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    String name1 = "";
    String numbers = "";
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Replaced whole by displayContacts on its worker thread after sorting; onCreate first sets an
     * empty list, so readers see an empty list until the load finishes or if contacts permission
     * is denied.
     */
    public static List<PhoneContactNumbers> allContactOfMyPhone;
    private static final String TAG = SmsModeActivity.class.getSimpleName();

    /**
     * All three are checked together before contacts are loaded, and the whole set is requested
     * when any one is missing.
     */
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS};

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smsmode_activty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0A7051"));
        }

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.button_select2));
        // Starting at 0 means a close callback that fires before any tap matches no branch and
        // does nothing.
        count = 0;


        mAdView = findViewById(R.id.adView);
        // The banner is made visible only after an ad has actually loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(UtilSms.fullScreenLiveID);
        // The listener loads the next interstitial first, so a later tap can show one, and then
        // runs the action recorded in count.
        mInterstitialAd.setAdListener(new AdListener() {
            @SuppressLint("NewApi")
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                if (count == 1) {
                    startActivity(new Intent(SmsModeActivity.this, SettingsScreen.class));
                } else if (count == 2) {
                    if (select != -1) {
                        PrefsSms.getInstance().imageposition = select;
                        PrefsSms.getInstance().savePref(getApplicationContext());
                    }

                        if (PrefsSms.getInstance().imageposition == 1) {
                            announceModeText.setText(UtilSms.modeArray[0]);
                        } else if (PrefsSms.getInstance().imageposition == 2) {
                            announceModeText.setText(UtilSms.modeArray[1]);
                        } else if (PrefsSms.getInstance().imageposition == 3) {
                            announceModeText.setText(UtilSms.modeArray[2]);
                        }
                       dialog.dismiss();
                } else if (count == 3) {
                    Intent intent = new Intent(SmsModeActivity.this, SmsBlackList.class);
                    startActivity(intent);
                }
            }
        });
        requestNewInterstitial();
        // Cleared before the background load starts; displayContacts sets it back to true only
        // after the sorted list has been published.
        UtilSms.isAdded = false;
        allContactOfMyPhone = new ArrayList<PhoneContactNumbers>();
        // This later call overrides the true set above, so the up arrow ends up hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        DBManagerSms.getInstance(getApplicationContext()).init();
        announceListText = findViewById(R.id.black);
        announceModeText = findViewById(R.id.black1);
        // Must run before the imageposition reads below and before showDialog pre-checks a radio
        // button.
        PrefsSms.getInstance().loadPref(getApplicationContext());
        blackList = findViewById(R.id.blackList);
        blockingmode = findViewById(R.id.blockmode);
        blackList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Set before show() so that the close callback knows to open the black list.
                count = 3;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(SmsModeActivity.this, SmsBlackList.class);
                    startActivity(i);
                }
            }
        });


        blockingmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               showDialog();
            }
        });


        // Shows the stored mode, for example imageposition 2 shows modeArray[1]; a value outside 1
        // to 3 leaves the label's layout text in place.
        if (PrefsSms.getInstance().imageposition == 1) {
            announceModeText.setText(UtilSms.modeArray[0]);
        } else if (PrefsSms.getInstance().imageposition == 2) {
            announceModeText.setText(UtilSms.modeArray[1]);
        } else if (PrefsSms.getInstance().imageposition == 3) {
            announceModeText.setText(UtilSms.modeArray[2]);
        }

        // Runtime permissions exist from Android M on; on older versions the code loads contacts
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (PermissionUtil.hasSelfPermission(SmsModeActivity.this, PERMISSIONS_CONTACT)) {

                // The contact query runs on a plain thread to stay off the UI thread; nothing
                // waits for it, and its result arrives only through allContactOfMyPhone and
                // UtilSms.isAdded.
                Thread t = new Thread(new Runnable() {

                    public void run() {

                        displayContacts();
                    }
                });

                t.start();
                Log.i(TAG, "Contact permissions have already been granted. Displaying contact details.");

            } else {
                // Contact permissions have not been granted yet. Request them directly.
                Log.i(TAG, "Contact permissions has NOT been granted. Requesting permission.");
                // The answer comes back in onRequestPermissionsResult under this request code.
                requestPermissions(PERMISSIONS_CONTACT, PERMISSIONS_REQUEST_READ_CONTACTS);

            }
        } else {
            Thread t = new Thread(new Runnable() {
                public void run() {

                    displayContacts();
                }
            });

            t.start();

        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode,

                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case PERMISSIONS_REQUEST_READ_CONTACTS:

                // Only the first result, READ_CONTACTS, decides whether the load starts; the
                // results for the other two permissions are not checked. On denial
                // allContactOfMyPhone stays empty and UtilSms.isAdded stays false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Thread t = new Thread(new Runnable() {

                        public void run() {

                            displayContacts();
                        }
                    });

                    t.start();
                    Log.d(TAG, "permission granted");

                } else {

                    Log.d(TAG, "permission denied");

                }

        }

    }


    /**
     * Reads every contact, keeps those that have a phone number, drops any whose display name
     * matches one already kept, sorts the rest and publishes them. It is meant to run on the
     * worker thread started from onCreate or from the permission callback.
     */
    public void displayContacts() {
        ContentResolver cr = null;
        try {
            cr = getContentResolver();
        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println("" + e1);
        }
        // Each load fills a list of its own and publishes it whole, so that a load still running
        // for an earlier instance of this screen cannot mix into this one's.
        List<PhoneContactNumbers> contacts = new ArrayList<PhoneContactNumbers>();
        // Queries every column of every contact row; for an empty table the count check below
        // skips the loop, and only the close and the publishing of an empty list follow.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        System.out.println("curcer size is " + cur.getCount());
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                PhoneContactNumbers phone = new PhoneContactNumbers();
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                phone.name = name;
                phone.phoneId = id;
                // HAS_PHONE_NUMBER is read as text and parsed; a contact whose value is 0 gets no
                // phone query and is never added.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // Fetches the phone rows for this one contact id, bound through the ?
                    // placeholder.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        try {
                            String no = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            boolean isRepeat = false;

                            // The same phone object serves every number row of this contact, so
                            // once it is in the list its contact field ends up holding the last
                            // number read.
                            phone.contact = no;

                            if (contacts.size() == 0) {
                                contacts.add(phone);
                            }else {
                            // skip contacts whose name is already in the list
                            for (int j = 0; j < contacts.size(); j++) {
                                if (TextUtils.equals(contacts.get(j).name, name)) {
                                    isRepeat = true;
                                    break;
                                }

                            }

                                if (!isRepeat)
                                    contacts.add(phone);
                        }


                        }
                        catch (Exception e){
                            // A failure on one number row is logged, and the loop goes on to the
                            // next row.
                            System.out.println(""+e);
                            e.printStackTrace();
                        }

                    }
                    pCur.close();
                }
            }
        }
        cur.close();
        // Sorting before the assignment means readers never see a list that is only partly sorted.
        Collections.sort(contacts, new IgnoreCaseComparator());
        allContactOfMyPhone = contacts;
        UtilSms.isAdded=true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    public void more(View v) {

        Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
        startActivity(more);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_speech:

                // Same ad-then-act pattern as the list row: count 1 makes the close callback open
                // settings.
                count = 1;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(this, SettingsScreen.class));
                }

                return true;
            case R.id.rate:
                Intent goRate = new Intent(Intent.ACTION_VIEW);
                // A market: URI built from this app's own package name.
                goRate.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(goRate);
                return true;
            case R.id.info:
                info();
                return true;
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Recomputed on every resume, so returning from another screen shows the current size, for
        // example four stored entries show "Announce Contact List (4)".
        announceListText.setText("Announce Contact List" + " (" + DBManagerSms.getInstance(getApplicationContext()).getListOfContacts().size() + ")");
        super.onResume();
        mAdView.resume();
    }

    /**
     * Builds a new dialog on each call, pre-checks the radio button that matches the stored
     * imageposition, and applies the pick on OK, either at once or after the interstitial closes.
     */
    public void showDialog() {
        dialog = new Dialog(SmsModeActivity.this);
        select = -1;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sms_announce_mode_dlg);
        RadioGroup modeGroup = dialog.findViewById(R.id.group);
        RadioButton one = dialog.findViewById(R.id.one);
        RadioButton two = dialog.findViewById(R.id.two);
        RadioButton three = dialog.findViewById(R.id.three);
        if (PrefsSms.getInstance().imageposition == 1) {
            one.setChecked(true);
        } else if (PrefsSms.getInstance().imageposition == 2) {
            two.setChecked(true);
        } else if (PrefsSms.getInstance().imageposition == 3) {
            three.setChecked(true);
        }
        LinearLayout ok = dialog.findViewById(R.id.ok);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than one or two maps to 3.
                if (checkedId == R.id.one) {
                    select = 1;
                } else if (checkedId == R.id.two) {
                    select = 2;
                } else {
                    select = 3;
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is loaded, the dialog stays open and the save happens in the close
                // callback.
                count = 2;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // Example: stored mode 1, the user picks two, so select is 2, imageposition
                    // becomes 2 and is saved, and the label shows modeArray[1].
                    if (select != -1) {
                        PrefsSms.getInstance().imageposition = select;
                        PrefsSms.getInstance().savePref(getApplicationContext());
                    }

                        if (PrefsSms.getInstance().imageposition == 1) {
                            announceModeText.setText(UtilSms.modeArray[0]);
                        } else if (PrefsSms.getInstance().imageposition == 2) {
                            announceModeText.setText(UtilSms.modeArray[1]);
                        } else if (PrefsSms.getInstance().imageposition == 3) {
                            announceModeText.setText(UtilSms.modeArray[2]);
                        }
                        dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Finishes this screen and launches the home screen instead of returning to a previous
     * activity; the home intent is started with NEW_TASK.
     */
    public void onBackPressed() {

        finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onPause() {
        // The ad view's pause, resume and destroy calls follow the activity's own lifecycle
        // callbacks.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }


    /**
     * A fresh request is made after every close; until it loads, isLoaded is false and taps
     * perform their action directly.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    public void info() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.help));
        alertDialogBuilder
                .setMessage("You can change announce mode from ANNOUNCE MODE button.\n\nYou can filter contact from ANNOUNCE LIST to" +
                        " announce specific Contacts by choosing Announcelist Mode and If you want " +
                        "announce only unknown numbers then choose mode Unknown numbers.\n\nYou can add contacts from Contact or Call logs or Message.")
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                            }
                        });

        alertDialogBuilder.show();
    }

    /**
     * Orders entries by their toString text with case ignored, for the sort in displayContacts.
     */
    class IgnoreCaseComparator implements Comparator<PhoneContactNumbers> {
        @Override
        public int compare(PhoneContactNumbers o1, PhoneContactNumbers o2) {
            return o1.toString().compareToIgnoreCase(o2.toString());
        }
    }

}
