/*
 * Plain holder for one call-log row plus a check flag; toString gives the name.
 */
package caller.name.sms.announcer.model;

public class SmsAnnoucingCallLogModel {

	public String name;
	public String duration;
	public String contact;
	public String date;
	public String time;
	public String callType;
	public boolean isCheck;

	@Override

	public String toString() {
		// name must be set, because a null name makes this throw NullPointerException.
		return name.toString();
	}
}
