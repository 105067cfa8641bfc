/*
 * Checks the rules and edge cases behind the jobs: which permissions each screen asks and what a
 * grant or denial does, how contacts load (one per name, only those with numbers, blank names
 * kept, overlapping loads), the contact picker refusing to open before a load, mode labels and
 * saving, checks on manual entry, uniqueness in the announce list, and the empty-list text. It
 * also covers the delete dialog's no, unticking an SMS row, missing voice data and the speaker's
 * fallbacks.
 */
package caller.name.sms.announcer;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import caller.name.sms.announcer.db.PrefsSms;
import caller.name.sms.announcer.db.UtilSms;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

	static final int GRANTED = PackageManager.PERMISSION_GRANTED;
	static final int DENIED = PackageManager.PERMISSION_DENIED;

	@Test
	public void permissionsAreAskedWhereNotGrantedAndReadingWaitsForThem() throws Exception {
		// The main and settings screens both ask for these three together.
		String[] asked = {READ_CONTACTS, CALL_PHONE, RECEIVE_SMS};
		contact(1, "Ann", "100");
		SmsModeActivity main = start(SmsModeActivity.class);
		assertArrayEquals(asked, shadowOf(main).getLastRequestedPermission().requestedPermissions);
		// Nothing loads before the request is answered.
		assertFalse(UtilSms.isAdded);
		// READ_CONTACTS alone decides whether contacts load.
		main.onRequestPermissionsResult(1, asked, new int[] {GRANTED, DENIED, DENIED});
		waitForContacts();
		assertEquals("[Ann]", SmsModeActivity.allContactOfMyPhone.toString());

		assertArrayEquals(asked, shadowOf(start(SettingsScreen.class)).getLastRequestedPermission().requestedPermissions);

		call("Carol", "100", CallLog.Calls.OUTGOING_TYPE, 1, 1);
		SmsCallLog calls = start(SmsCallLog.class);
		// The call log picker asks only for READ_CALL_LOG.
		assertArrayEquals(new String[] {READ_CALL_LOG}, shadowOf(calls).getLastRequestedPermission().requestedPermissions);
		// There is no adapter until the permission arrives.
		assertNull(((ListView) calls.findViewById(R.id.list)).getAdapter());
		// 4 is SmsCallLog's request code.
		calls.onRequestPermissionsResult(4, new String[] {READ_CALL_LOG}, new int[] {GRANTED});
		assertEquals("Carol", text(row(calls, R.id.list, 0), R.id.contactName));

		sms("100", "Hi", 1);
		SmsLog messages = start(SmsLog.class);
		assertArrayEquals(new String[] {READ_SMS}, shadowOf(messages).getLastRequestedPermission().requestedPermissions);
		// 5 is SmsLog's request code.
		messages.onRequestPermissionsResult(5, new String[] {READ_SMS}, new int[] {GRANTED});
		assertEquals("Hi", text(row(messages, R.id.list, 0), R.id.sms));
	}

	@Test
	public void contactsKeepOneEntryPerNameAndOnlyThoseWithNumbers() throws Exception {
		grant(READ_CONTACTS, CALL_PHONE, RECEIVE_SMS);
		contact(1, "Ann", "100");
		// Two contacts share the name Ann, and only the first one inserted, with number 100, is
		// kept.
		contact(2, "Ann", "200");
		// Bob has no numbers, so HAS_PHONE_NUMBER is 0 and he is left out.
		contact(3, "Bob");
		start(SmsModeActivity.class);
		waitForContacts();
		assertEquals(1, SmsModeActivity.allContactOfMyPhone.size());
		assertEquals("100", SmsModeActivity.allContactOfMyPhone.get(0).contact);
	}

	@Test
	public void contactsWithoutANameAreKeptAndShown() throws Exception {
		grant(READ_CONTACTS, CALL_PHONE, RECEIVE_SMS);
		contact(1, null, "100");
		contact(2, " ", "200");
		contact(3, "Ann", "300");
		start(SmsModeActivity.class);
		waitForContacts();
		// The null name prints as empty and " " as a single space, both sorted before Ann.
		assertEquals("[,  , Ann]", SmsModeActivity.allContactOfMyPhone.toString());
		SmsBlackList list = start(SmsBlackList.class);
		add(list, R.id.opencontactlist);
		SmsContactList picker = next(list, SmsContactList.class);
		for (int position = 0; position < 2; position++) {
			View row = row(picker, R.id.list, position);
			// Both blank-named rows leave contactPic empty and still show their numbers.
			assertEquals("", text(row, R.id.contactPic));
			assertEquals((position + 1) + "00", text(row, R.id.contact));
		}
	}

	@Test
	public void aLoadLeftRunningByAnEarlierScreenPublishesOnlyWholeLists() throws Exception {
		grant(READ_CONTACTS, CALL_PHONE, RECEIVE_SMS);
		contact(1, "Ann", "100");
		contact(2, "Bob", "200");
		// The first screen's load is held before Bob's numbers, the second screen's before Ann's.
		AtomicInteger queries = new AtomicInteger();
		Semaphore first = new Semaphore(0), second = new Semaphore(0);
		BlockingQueue<Thread> held = new LinkedBlockingQueue<Thread>();
		// Every query for numbers bumps the counter. Query 1 is the first load's Ann, query 2 its
		// Bob, held on first, and query 3 the second load's Ann, held on second.
		PhoneData.beforePhoneQuery = () -> {
			int query = queries.incrementAndGet();
			if (query == 2 || query == 3) {
				held.add(Thread.currentThread());
				(query == 2 ? first : second).acquireUninterruptibly();
			}
		};
		start(SmsModeActivity.class);
		// poll hands back the held thread, waiting at most 10 seconds.
		Thread firstLoad = held.poll(10, TimeUnit.SECONDS);
		start(SmsModeActivity.class);
		Thread secondLoad = held.poll(10, TimeUnit.SECONDS);
		// The first load ends while the second is still part-way through its list.
		first.release();
		firstLoad.join();
		String whenFirstEnded = UtilSms.isAdded + " " + SmsModeActivity.allContactOfMyPhone;
		second.release();
		secondLoad.join();
		// At that moment the shared list must be the first load's whole list, with isAdded already
		// true.
		assertEquals("true [Ann, Bob]", whenFirstEnded);
		assertEquals("[Ann, Bob]", SmsModeActivity.allContactOfMyPhone.toString());
	}

	@Test
	public void contactPickerWaitsUntilContactsAreLoaded() {
		SmsBlackList list = start(SmsBlackList.class);
		add(list, R.id.opencontactlist);
		// No load has run here, since no permission was granted, so the picker shows a toast
		// instead of opening and the choice dialog stays up.
		assertEquals("Contact are loading", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(dialog().isShowing());
	}

	@Test
	public void modeLabelFollowsEachStoredPosition() {
		// Position 0 shows an empty label, and positions 1 to 3 show modeArray[position - 1].
		for (int position = 0; position <= 3; position++) {
			PrefsSms.getInstance().imageposition = position;
			PrefsSms.getInstance().savePref(app);
			String label = position == 0 ? "" : UtilSms.modeArray[position - 1];
			assertEquals(label, text(start(SmsModeActivity.class), R.id.black1));
		}
	}

	@Test
	public void modeOkWithoutChangeKeepsTheChoice() {
		PrefsSms.getInstance().imageposition = 2;
		PrefsSms.getInstance().savePref(app);
		SmsModeActivity main = start(SmsModeActivity.class);
		main.findViewById(R.id.blockmode).performClick();
		Dialog dialog = dialog();
		// Pressing OK without touching the radio buttons keeps the stored position.
		tap(dialog, R.id.ok);
		assertFalse(dialog.isShowing());
		assertEquals(UtilSms.modeArray[1], text(main, R.id.black1));
		// Reloading from storage shows that 2 was written back unchanged.
		PrefsSms.getInstance().loadPref(app);
		assertEquals(2, PrefsSms.getInstance().imageposition);
	}

	@Test
	public void byHandANumberIsNeededAndABlankNameTakesIt() {
		SmsBlackList list = start(SmsBlackList.class);
		// A number made only of whitespace is refused, and the dialog stays open.
		addByHand(list, "Ann", " \t");
		assertEquals("Please enter numbers", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog().isShowing());
		assertEquals("[]", entries());
		// A blank name is replaced by the number.
		addByHand(list, "  ", "100");
		assertEquals("[100=100]", entries());
	}

	@Test
	public void namesAndNumbersAreUniqueAndALaterEntryReplaces() {
		store("Ann", "100");
		// The same name with a new number replaces the old entry.
		store("Ann", "200");
		assertEquals("[Ann=200]", entries());
		// The same number under a new name replaces it too.
		store("Bob", "200");
		assertEquals("[Bob=200]", entries());
	}

	@Test
	public void emptyListShowsItsText() {
		SmsBlackList list = start(SmsBlackList.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.text).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.blackList).getVisibility());
	}

	@Test
	public void deleteAnsweredNoKeepsTheEntry() {
		store("Ann", "100");
		SmsBlackList list = start(SmsBlackList.class);
		row(list, R.id.blackList, 0).performClick();
		tap(dialog(), R.id.delete);
		tap(dialog(), R.id.no);
		assertEquals("[Ann=100]", entries());
	}

	@Test
	public void smsRowTappedTwiceIsUncheckedAndNotAdded() {
		grant(READ_SMS);
		sms("100", "Hi", 1);
		SmsLog picker = start(SmsLog.class);
		// The first click ticks the message. The second, on a newly built row, unticks the same
		// model, so the count drops back to 0.
		row(picker, R.id.list, 0).performClick();
		View row = row(picker, R.id.list, 0);
		row.performClick();
		assertEquals("Add (0)", SmsLog.count.getText().toString());
		SmsLog.count.performClick();
		assertEquals("[]", entries());
	}

	@Test
	public void missingVoiceDataOffersItsInstaller() {
		grant(READ_CONTACTS, CALL_PHONE, RECEIVE_SMS);
		SettingsScreen settings = start(SettingsScreen.class);
		ShadowActivity shadow = shadowOf(settings);
		// A failed check sets the tts_no_config summary, and clicking the preference then starts
		// the installer.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(settings.getString(R.string.tts_no_config), SettingsScreen.customPref.getSummary().toString());
		SettingsScreen.customPref.getOnPreferenceClickListener().onPreferenceClick(SettingsScreen.customPref);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void speakerFallsBackWhereNoNameOrNumberCanBeRead() {
		// A null number gives "Unknown number".
		assertEquals("Unknown number", SmsSpeakerSharedScreen.getNameByPhone(null, app));
		// Text that cannot be parsed as a number is returned unchanged.
		assertEquals("not a number", SmsSpeakerSharedScreen.formatPhoneNumber("not a number"));
	}
}
