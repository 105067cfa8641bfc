/*
 * Binds each SMS log entry to a freshly inflated sms_log_row view showing the sender's name or
 * number, the message text, date, time and a selection checkbox. The checkbox listener only copies
 * its state into the entry's isCheck flag. The count of checked entries and the "Add (n)" text in
 * SmsLog.count are refreshed only when the row itself is tapped. A row tap flips the checkbox, the
 * listener updates the model, and the scan that follows counts the new state.
 */
package caller.name.sms.announcer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import caller.name.sms.announcer.R;
import caller.name.sms.announcer.SmsLog;
import caller.name.sms.announcer.model.SmsSmsLogModel;

import java.util.List;

public class SMsLogAdapterSms extends ArrayAdapter<SmsSmsLogModel>{
	
	
Context context;
	private List<SmsSmsLogModel> objects;
	/**
	 * Reset and recounted on each row tap, so it reflects the flags after the toggle.
	 */
	int count = 0;
	
	public SMsLogAdapterSms(Context context,
			List<SmsSmsLogModel> allContactOfMyPhone) {
		super(context, R.layout.sms_log_row, allContactOfMyPhone);
		this.context=context;
		this.objects=allContactOfMyPhone;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.gc();
		LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View rowView= inflater.inflate(R.layout.sms_log_row, parent,false);
		TextView name= rowView.findViewById(R.id.contactName);
		TextView date= rowView.findViewById(R.id.date);
		TextView time= rowView.findViewById(R.id.time);
		TextView sms= rowView.findViewById(R.id.sms);
		final CheckBox checkbox= rowView.findViewById(R.id.checkbox);
		final String namemain = objects.get(position).name;
		String smsText = objects.get(position).sms;
		String cont = objects.get(position).contactnumber;
		// Restored before the listener is attached, so binding a row does not write back to the
		// model.
		checkbox.setChecked(objects.get(position).isCheck);
		
		name.setText(namemain);
		// An entry named "Unknown" shows its contact number in place of the name.
		if(namemain.equals("Unknown"))
		{
			name.setText(cont);
		}
		sms.setText(smsText);
		date.setText(objects.get(position).date);
		time.setText(objects.get(position).time);
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					// A direct tap on the checkbox ends here and leaves the SmsLog.count label
					// unchanged until the next row tap.
					objects.get(position).isCheck = true;
				}
				else
				{
					objects.get(position).isCheck = false;
				}
				
			}
		});
		
		// toggling the checkbox updates the model first, so the count below is current
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(checkbox.isChecked())
				{
					// Example: with two of four entries flagged, tapping an unchecked row sets its
					// flag through the listener, the scan counts 3 and the label reads "Add (3)".
					count=0;
					checkbox.setChecked(false);
					for(int i =0;i<objects.size();i++)
					{
						if(objects.get(i).isCheck)
						{
							count++;
							System.out.println();
						}
					}
					SmsLog.count.setText("Add ("+count+")");
				}
				else
				{
					count=0;
					checkbox.setChecked(true);
					for(int i =0;i<objects.size();i++)
					{
						if(objects.get(i).isCheck)
						{
							count++;
							System.out.println();
						}
					}
					SmsLog.count.setText("Add ("+count+")");
				}
			
			}
		});

		return rowView;
	}
	
}
