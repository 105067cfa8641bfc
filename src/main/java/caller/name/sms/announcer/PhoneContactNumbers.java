package caller.name.sms.announcer;

public class PhoneContactNumbers{
	
	public String id=null;	
	public String contact=null;
	public String name=null;
	public boolean isCheck=false;
	public String phoneId;
	
	@Override
	public String toString() {
		// IgnoreCaseComparator sorts by this value, where a null name counts as empty.
		return name == null ? "" : name;
	}
	
}
