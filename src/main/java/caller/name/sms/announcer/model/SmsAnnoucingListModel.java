/*
 * Row holder for the announce list; DBManagerSms fills and reads its three string fields.
 */
package caller.name.sms.announcer.model;

public class SmsAnnoucingListModel {

	public String id;
	public String name;
	public String phonenumber;

}
