/*
 * Static phone-number helpers: one normalises a number to E.164, one returns the default shared
 * preferences, and one turns a number into a name to speak, either from the contacts or spelled
 * out one character at a time.
 */
package caller.name.sms.announcer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

public class SmsSpeakerSharedScreen {

	/**
	 * Parses using the default locale's country as the region for numbers without a leading +, and
	 * returns E.164 form. For example, with region US "202 555 0100" becomes "+12025550100". On a
	 * parse error the input is returned unchanged.
	 */
	public static String formatPhoneNumber(String phoneNumberString) {
		
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber phNumber = phoneUtil.parse(phoneNumberString, Locale.getDefault().getCountry());
			phoneNumberString = phoneUtil.format(phNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return phoneNumberString;
	}
	
	
	public static SharedPreferences getPrefs(Context c){
		return PreferenceManager.getDefaultSharedPreferences(c);
	}

	/**
	 * Returns the display name of the first matching contact. When none matches, or the lookup
	 * throws, the number is spelled out with a space after each character, so "123" becomes "1 2 3
	 * ". A null number gives the unknown_number string.
	 */
	public static String getNameByPhone(String number, Context context){
		
		ContentResolver contResolver = context.getContentResolver();
		
		Uri uri;
		String name = "";
		try{
		  uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(number));
		  Cursor cr = contResolver.query(uri,new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },null, null, null);
		  // moveToFirst runs before the count check; with zero rows, getString is never reached.
		  cr.moveToFirst();
		  
		  //if  name is not found i.e- number is not added to contacts then add logics to show number
		  if(cr.getCount() != 0){
		    name = cr.getString(0);
		  }else{
			 
			  try{
			  // add logics to show number as individual words.
				 
			  char[] data = number.toCharArray();
			  name = "";
			
			  for (char c : data){
				  name +=c + " ";
			  }
			  }catch(Exception c){
				  name = context.getString(R.string.unknown_number);
			  }
			  
			  	
		  }
		  cr.close();
		  
		}catch(Exception d){
		
		  d.printStackTrace();	
		  
		  // add logics to show number as individual words.
		  try{
		  char[] data = number.toCharArray();
		  name = "";
		
		  for (char c : data){
			  name +=c + " ";
		  }
		  }catch(Exception c){
			  name = context.getString(R.string.unknown_number);
		  }
			
		}
		
		
		return 	 	name;
	
	}
	
}
