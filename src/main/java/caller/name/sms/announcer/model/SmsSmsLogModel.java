/*
 * Plain holder for one SMS log entry plus a check flag; toString gives the name, which must be
 * set.
 */
package caller.name.sms.announcer.model;

public class SmsSmsLogModel {

	public String name;
	public String sms;
	public String contactnumber;
	public String date;
	public String time;
	public boolean isCheck;

	@Override

	public String toString() {
		return name.toString();
	}
}
