/*
 * Runs each user job end to end: the tests seed phone data or stored entries, start screens, tap
 * as a user would, and check both what is shown and what entries() returns. The jobs covered are
 * the main screen's labels and contact load, the mode dialog, the announce list and its three
 * pickers, deletion, renaming, the settings screen's voice check, the help dialogs, the store
 * links, back and the speaker's name lookup.
 */
package caller.name.sms.announcer;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.SQLException;
import android.preference.CheckBoxPreference;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import caller.name.sms.announcer.db.DBManagerSms;
import caller.name.sms.announcer.db.PrefsSms;
import caller.name.sms.announcer.model.SmsAnnoucingListModel;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test for each job of the app, as a user runs it. */
public class JobsTest extends AppTest {

	@Test
	public void startShowsModeAndListCountAndLoadsContacts() throws Exception {
		// These are the three permissions the main screen asks for, and READ_CONTACTS lets the
		// contact load run.
		grant(READ_CONTACTS, CALL_PHONE, RECEIVE_SMS);
		contact(1, "Bob", "200");
		// alice is inserted after Bob yet listed first, so the loaded list is in name order
		// without regard to case.
		contact(2, "alice", "100");
		store("Ann", "300");
		SmsModeActivity main = start(SmsModeActivity.class);
		assertEquals("Announce all Calls & SMS", text(main, R.id.black1));
		// The one stored entry gives the count.
		assertEquals("Announce Contact List (1)", text(main, R.id.black));
		// Contacts load on another thread, so the list is checked only after the load has
		// signalled that it is done.
		waitForContacts();
		assertEquals("[alice, Bob]", SmsModeActivity.allContactOfMyPhone.toString());
	}

	@Test
	public void modeDialogSavesTheChoice() {
		SmsModeActivity main = start(SmsModeActivity.class);
		main.findViewById(R.id.blockmode).performClick();
		Dialog dialog = dialog();
		// The stored position 1 shows as the first radio button being checked.
		assertTrue(((RadioButton) dialog.findViewById(R.id.one)).isChecked());
		// The third button's label is "Unknown Numbers".
		tap(dialog, R.id.three);
		tap(dialog, R.id.ok);
		assertFalse(dialog.isShowing());
		assertEquals("Unknown Numbers", text(main, R.id.black1));
		PrefsSms.getInstance().imageposition = 1; // a restart reads the stored choice
		assertEquals("Unknown Numbers", text(start(SmsModeActivity.class), R.id.black1));
	}

	@Test
	public void announceListOpensFromMainAndCountFollows() {
		store("Ann", "100");
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<SmsModeActivity> main = Robolectric.buildActivity(SmsModeActivity.class).setup();
		main.get().findViewById(R.id.blackList).performClick();
		SmsBlackList list = next(main.get(), SmsBlackList.class);
		assertEquals("Ann", text(row(list, R.id.blackList, 0), R.id.contactName));
		// The empty-list text is hidden when the list has entries.
		assertEquals(View.GONE, list.findViewById(R.id.text).getVisibility());
		store("Bob", "200");
		// Resuming recounts the stored entries, so Bob's later entry shows as 2.
		main.pause().resume();
		assertEquals("Announce Contact List (2)", text(main.get(), R.id.black));
	}

	@Test
	public void addByHandStoresNameAndNumber() {
		SmsBlackList list = start(SmsBlackList.class);
		addByHand(list, "Ann", "100");
		assertEquals("[Ann=100]", entries());
		assertEquals("100", text(row(list, R.id.blackList, 0), R.id.number));
	}

	@Test
	public void addFromContacts() throws Exception {
		grant(READ_CONTACTS, CALL_PHONE, RECEIVE_SMS);
		contact(1, "Ann", "100");
		contact(2, "Bob", "200");
		contact(3, "Cy", "300");
		// The main screen starts the contact load that the picker reads from.
		start(SmsModeActivity.class);
		waitForContacts();
		SmsBlackList list = start(SmsBlackList.class);
		add(list, R.id.opencontactlist);
		SmsContactList picker = next(list, SmsContactList.class);
		// Rows follow the loaded name order, so row 1 is Bob.
		assertEquals("200", text(row(picker, R.id.list, 1), R.id.contact));
		row(picker, R.id.list, 0).performClick();
		row(picker, R.id.list, 2).performClick();
		assertEquals("Add (2)", SmsContactList.count.getText().toString());
		SmsContactList.count.performClick();
		assertTrue(picker.isFinishing());
		// Ann and Cy are kept in table order, and the untouched Bob is left out.
		assertEquals("[Ann=100, Cy=300]", entries());
	}

	@Test
	public void addFromCallLog() {
		grant(READ_CALL_LOG);
		// The missed call has no cached name and the oldest date.
		call(null, "200", CallLog.Calls.MISSED_TYPE, 0, 1000);
		call("Carol", "100", CallLog.Calls.OUTGOING_TYPE, 65, 3000);
		call("Dan", "300", CallLog.Calls.INCOMING_TYPE, 5, 2000);
		SmsBlackList list = start(SmsBlackList.class);
		add(list, R.id.opencalllist);
		SmsCallLog picker = next(list, SmsCallLog.class);
		// Newest first: Carol at 3000, Dan at 2000, then the unknown caller at 1000.
		View carol = row(picker, R.id.list, 0);
		View unknown = row(picker, R.id.list, 2);
		assertEquals("Carol", text(carol, R.id.contactName));
		// The unknown caller's row shows its number in the name view.
		assertEquals("200", text(unknown, R.id.contactName));
		// 65 seconds shows as 01:05, after the label as the layout spells it.
		assertEquals("Call durartion: 01:05", text(carol, R.id.duration));
		assertShowsWhen(carol, 3000);
		assertEquals(R.drawable.outgoning, icon(carol));
		assertEquals(R.drawable.incomming, icon(row(picker, R.id.list, 1)));
		assertEquals(R.drawable.missed, icon(unknown));
		carol.performClick();
		unknown.performClick();
		assertEquals("Add (2)", SmsCallLog.count.getText().toString());
		SmsCallLog.count.performClick();
		// The unknown caller is stored under its number.
		assertEquals("[Carol=100, 200=200]", entries());
	}

	/** The call log and SMS rows show the date in the date view and the time in the time view. */
	void assertShowsWhen(View row, long millis) {
		Date date = new Date(millis);
		// Formats from the app context follow the same device locale that the screen uses.
		assertEquals(Arrays.asList(DateFormat.getDateFormat(app).format(date), DateFormat.getTimeFormat(app).format(date)),
				Arrays.asList(text(row, R.id.date), text(row, R.id.time)));
	}

	static int icon(View row) {
		// getCreatedFromResId tells which drawable resource the icon was made from.
		return shadowOf(((ImageView) row.findViewById(R.id.calltype)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void addFromSms() {
		grant(READ_SMS);
		// Only 100 has a contact name, so 200 stays unknown.
		lookup("100", "Dan");
		sms("200", "Hi", 1000);
		sms("100", "Hello", 2000);
		SmsBlackList list = start(SmsBlackList.class);
		add(list, R.id.sms);
		SmsLog picker = next(list, SmsLog.class);
		// The message dated 2000 comes first.
		View dan = row(picker, R.id.list, 0);
		View unknown = row(picker, R.id.list, 1);
		assertEquals("Dan", text(dan, R.id.contactName));
		assertEquals("Hello", text(dan, R.id.sms));
		assertEquals("200", text(unknown, R.id.contactName));
		assertShowsWhen(dan, 2000);
		dan.performClick();
		unknown.performClick();
		assertEquals("Add (2)", SmsLog.count.getText().toString());
		SmsLog.count.performClick();
		assertEquals("[Dan=100, 200=200]", entries());
	}

	@Test
	public void deleteAfterYes() {
		store("Ann", "100");
		store("Bob", "200");
		SmsBlackList list = start(SmsBlackList.class);
		// Tapping a row opens a dialog naming the entry, and delete then asks for confirmation.
		row(list, R.id.blackList, 0).performClick();
		assertEquals("Ann", ((TextView) dialog().findViewById(R.id.name)).getText().toString());
		tap(dialog(), R.id.delete);
		tap(dialog(), R.id.yes);
		assertEquals("[Bob=200]", entries());
		// The list's adapter shrinks together with the table.
		assertEquals(1, ((ListView) list.findViewById(R.id.blackList)).getAdapter().getCount());
	}

	@Test
	public void settingsShowVoiceCheckSaveAndReturn() {
		grant(READ_CONTACTS, CALL_PHONE, RECEIVE_SMS);
		SmsModeActivity main = start(SmsModeActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_speech);
		SettingsScreen settings = next(main, SettingsScreen.class);
		ShadowActivity shadow = shadowOf(settings);
		// The settings screen starts the voice data check for a result as soon as it opens.
		Intent check = shadow.getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadow.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertEquals(settings.getString(R.string.tts_ok), SettingsScreen.customPref.getSummary().toString());
		((CheckBoxPreference) SettingsScreen.customPref.getPreferenceManager().findPreference("skipSilent")).setChecked(true);
		// Ticking the preference writes it to the shared preferences that getPrefs returns.
		assertTrue(SmsSpeakerSharedScreen.getPrefs(settings).getBoolean("skipSilent", false));
		// Up and back both close settings and open the main screen.
		shadow.clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
		assertEquals(SmsModeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		settings.onBackPressed();
		assertEquals(SmsModeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpOnMainAndSettings() {
		shadowOf(start(SmsModeActivity.class)).clickMenuItem(R.id.info);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("ANNOUNCE MODE"));
		shadowOf(start(SettingsScreen.class)).clickMenuItem(R.id.info);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Speak Rate"));
	}

	@Test
	public void storeLinks() {
		SmsModeActivity main = start(SmsModeActivity.class);
		shadowOf(main).clickMenuItem(R.id.rate);
		assertEquals("market://details?id=caller.name.sms.announcer", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.more).performClick();
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void backGoesHome() {
		SmsModeActivity main = start(SmsModeActivity.class);
		// Back sends the user to the home screen instead of the previous one.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void speakingACaller() {
		lookup("100", "Ann");
		assertEquals("Ann", SmsSpeakerSharedScreen.getNameByPhone("100", app));
		// A number without a contact is spoken digit by digit, each digit followed by a space:
		// "200" gives "2 0 0 ".
		assertEquals("2 0 0 ", SmsSpeakerSharedScreen.getNameByPhone("200", app));
		// Formatting follows the default locale, and US gives the +1 form.
		Locale.setDefault(Locale.US);
		assertEquals("+16502530000", SmsSpeakerSharedScreen.formatPhoneNumber("(650) 253-0000"));
	}

	@Test
	public void renameEntry() {
		store("Ann", "100");
		store("Bob", "200");
		SmsAnnoucingListModel ann = DBManagerSms.getInstance(app).getListOfContacts().get(0);
		ann.name = "Cy";
		// updateList renames the entry in place, so its position in the table is kept.
		DBManagerSms.getInstance(app).updateList(ann);
		assertEquals("[Cy=100, Bob=200]", entries());
		ann.name = "Bob";
		try {
			// Bob is already taken, so the rename throws SQLException and both rows stay
			// unchanged.
			DBManagerSms.getInstance(app).updateList(ann);
			fail();
		} catch (SQLException used) {
			assertEquals("[Cy=100, Bob=200]", entries());
		}
	}
}
