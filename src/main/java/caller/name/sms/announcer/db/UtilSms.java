/*
 * Static shared state and helpers: mutable call flags and an incoming number, labels for three
 * announce modes, an ad unit id, a network check and a shared permission list.
 */
package caller.name.sms.announcer.db;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class UtilSms {

	public static boolean isAdded = false;
	public static String incommingNumber;
	public static boolean isrecievecall = false;

	public static String[] modeArray = {
			"Announce all Calls & SMS",
			"Announce from Announce List",
			"Unknown Numbers"
	};
	public static String fullScreenLiveID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// With no active network the result is false; otherwise it is true only if that network
		// reports it is connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static final List<String> permissionsList = new ArrayList<String>();

}
