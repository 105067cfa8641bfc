/*
 * Shows each entry of the list as a black_list_row view with its name and phone number. Row taps
 * go to the hosting SmsBlackList screen, which receives the tapped position for its edit or delete
 * dialog.
 */
package caller.name.sms.announcer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import caller.name.sms.announcer.R;
import caller.name.sms.announcer.SmsBlackList;
import caller.name.sms.announcer.model.SmsAnnoucingListModel;

import java.util.List;

public class AnnoucingListAdapterSms extends ArrayAdapter<SmsAnnoucingListModel>{
	
Context context;
	private List<SmsAnnoucingListModel> objects;
	
	public AnnoucingListAdapterSms(Context context,
			List<SmsAnnoucingListModel> allContactOfMyPhone) {
		super(context, R.layout.black_list_row, allContactOfMyPhone);
		this.context=context;
		this.objects=allContactOfMyPhone;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.gc();
		LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A fresh row is inflated on every call; convertView is not reused.
		final View rowView= inflater.inflate(R.layout.black_list_row, parent,false);
		TextView name= rowView.findViewById(R.id.contactName);
		TextView number= rowView.findViewById(R.id.number);
		
		final String namemain = objects.get(position).name;
		final String phonenumber = objects.get(position).phonenumber;

		name.setText(namemain);
		number.setText(phonenumber);
		// The cast requires this adapter to be built with an SmsBlackList as its context; any
		// other context makes a tap throw ClassCastException. The position passed indexes the same
		// list that the adapter displays.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((SmsBlackList) context).showDialogEDITDELETE(position);
				
			}
		});
		return rowView;
	}
	
	
}
