/*
 * Binds each call log entry in a list to a freshly inflated calllog_row view showing the caller's
 * name or number, date, time, duration, a call-type icon and a coloured letter badge. Each row has
 * a checkbox that mirrors the entry's isCheck flag. Every checkbox change recounts the checked
 * entries across the whole list and writes "Add (n)" into the shared SmsCallLog.count label.
 * Tapping anywhere on the row toggles that checkbox, so row taps and checkbox taps go through the
 * same listener and the same recount.
 */
package caller.name.sms.announcer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import caller.name.sms.announcer.R;
import caller.name.sms.announcer.SmsCallLog;
import caller.name.sms.announcer.model.SmsAnnoucingCallLogModel;

import java.util.List;

public class AnnoucingCallLogAdapterSms extends ArrayAdapter<SmsAnnoucingCallLogModel>{
	
	
	Context context;
	/**
	 * The list passed to the constructor; the listeners write isCheck straight into its elements,
	 * so whoever owns the list sees the selections there.
	 */
	private List<SmsAnnoucingCallLogModel> objects;
	/**
	 * Recomputed from zero on every checkbox change rather than incremented, so it always matches
	 * the flags at that moment.
	 */
	int count = 0;
	
	public AnnoucingCallLogAdapterSms(Context context,
			List<SmsAnnoucingCallLogModel> allContactOfMyPhone) {
		super(context, R.layout.calllog_row, allContactOfMyPhone);
		this.context=context;
		this.objects=allContactOfMyPhone;
	}
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.gc();
		LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated on every call and convertView is ignored, so the listeners
		// attached below belong to this position only.
		final View rowView= inflater.inflate(R.layout.calllog_row, parent,false);
		TextView name= rowView.findViewById(R.id.contactName);
		TextView date= rowView.findViewById(R.id.date);
		TextView time= rowView.findViewById(R.id.time);
		TextView contactPic= rowView.findViewById(R.id.contactPic);
		ImageView calltype= rowView.findViewById(R.id.calltype);
		TextView duration= rowView.findViewById(R.id.duration);
		final CheckBox checkbox= rowView.findViewById(R.id.checkbox);
		
		final String namemain = objects.get(position).name;
		String contact = objects.get(position).contact;
		// The saved state is restored before the change listener is attached, so binding a row
		// neither fires a recount nor writes back to the model.
		checkbox.setChecked(objects.get(position).isCheck);
		// Initial of the trimmed name: "  bob" gives "b", which shows as "B" in the badge and
		// picks bshape below. An "Unknown" entry still gets "U" even though its number is
		// displayed.
		String nameFirst =namemain.trim().substring(0, 1);
		
		contactPic.setText(nameFirst.toUpperCase());
		FrameLayout linearLay=rowView.findViewById(R.id.linearLay);
		// A call type other than these three strings leaves the icon that the layout defines.
		if(objects.get(position).callType.equals("Outgoing"))
		{
			calltype.setImageResource(R.drawable.outgoning);
		}
		else if(objects.get(position).callType.equals("Incoming"))
		{
			calltype.setImageResource(R.drawable.incomming);
		}
		else if(objects.get(position).callType.equals("Missed"))
		{
			calltype.setImageResource(R.drawable.missed);
		}
		name.setText(namemain);
		// An entry named "Unknown" shows its contact number in the name field instead.
		if(namemain.equals("Unknown"))
		{
			name.setText(contact);
		}
		duration.setText("Call durartion: "+objects.get(position).duration);
		date.setText(objects.get(position).date);
		time.setText(objects.get(position).time);
		
		// background shape chosen by the first letter of the name
		if(nameFirst.equalsIgnoreCase("a"))
		{
			linearLay.setBackgroundResource(R.drawable.ashape);
		}
		
		else if(nameFirst.equalsIgnoreCase("b"))
		{
			linearLay.setBackgroundResource(R.drawable.bshape);
		}
		else if(nameFirst.equalsIgnoreCase("c"))
		{
			linearLay.setBackgroundResource(R.drawable.cshape);
		}
		else if(nameFirst.equalsIgnoreCase("d"))
		{
			linearLay.setBackgroundResource(R.drawable.dshape);
		}	
		else if(nameFirst.equalsIgnoreCase("e"))
		{
			linearLay.setBackgroundResource(R.drawable.eshape);
		}
		else if(nameFirst.equalsIgnoreCase("f"))
		{
			linearLay.setBackgroundResource(R.drawable.fshape);
		}
		else if(nameFirst.equalsIgnoreCase("g"))
		{
			linearLay.setBackgroundResource(R.drawable.gshape);
		}
		else if(nameFirst.equalsIgnoreCase("h"))
		{
			linearLay.setBackgroundResource(R.drawable.hshape);
		}
		else if(nameFirst.equalsIgnoreCase("i"))
		{
			linearLay.setBackgroundResource(R.drawable.ishape);
		}
		else if(nameFirst.equalsIgnoreCase("j"))
		{
			linearLay.setBackgroundResource(R.drawable.jshape);
		}
		else if(nameFirst.equalsIgnoreCase("k"))
		{
			linearLay.setBackgroundResource(R.drawable.kshape);
		}
		else if(nameFirst.equalsIgnoreCase("l"))
		{
			linearLay.setBackgroundResource(R.drawable.lshape);
		}
		else if(nameFirst.equalsIgnoreCase("m"))
		{
			linearLay.setBackgroundResource(R.drawable.mshape);
		}
		else if(nameFirst.equalsIgnoreCase("n"))
		{
			linearLay.setBackgroundResource(R.drawable.nshape);
		}
		else if(nameFirst.equalsIgnoreCase("o"))
		{
			linearLay.setBackgroundResource(R.drawable.oshape);
		}
		else if(nameFirst.equalsIgnoreCase("p"))
		{
			linearLay.setBackgroundResource(R.drawable.pshape);
		}
		else if(nameFirst.equalsIgnoreCase("q"))
		{
			linearLay.setBackgroundResource(R.drawable.qshape);
		}
		else if(nameFirst.equalsIgnoreCase("r"))
		{
			linearLay.setBackgroundResource(R.drawable.rshape);
		}
		else if(nameFirst.equalsIgnoreCase("s"))
		{
			linearLay.setBackgroundResource(R.drawable.sshape);
		}
		else if(nameFirst.equalsIgnoreCase("t"))
		{
			linearLay.setBackgroundResource(R.drawable.tshape);
		}
		else if(nameFirst.equalsIgnoreCase("u"))
		{
			linearLay.setBackgroundResource(R.drawable.ushape);
		}
		else if(nameFirst.equalsIgnoreCase("v"))
		{
			linearLay.setBackgroundResource(R.drawable.vshape);
		}
		else if(nameFirst.equalsIgnoreCase("w"))
		{
			linearLay.setBackgroundResource(R.drawable.wshape);
		}
		else if(nameFirst.equalsIgnoreCase("x"))
		{
			linearLay.setBackgroundResource(R.drawable.xshape);
		}
		else if(nameFirst.equalsIgnoreCase("y"))
		{
			linearLay.setBackgroundResource(R.drawable.yshape);
		}
		else if(nameFirst.equalsIgnoreCase("z"))
		{
			linearLay.setBackgroundResource(R.drawable.zshape);
		}
		else {
			// Digits, symbols and non-Latin initials, such as "5" or "+", fall through to
			// elseshape.
			linearLay.setBackgroundResource(R.drawable.elseshape);
		}
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					// Example: with three entries of which two are checked, checking the third
					// sets its flag, the loop counts 3 and the label reads "Add (3)". Unchecking
					// one afterwards gives "Add (2)".
					count=0;
					objects.get(position).isCheck = true;
					for(int i =0;i<objects.size();i++)
					{
						if(objects.get(i).isCheck)
						{
							count++;
							System.out.println();
						}
					}
					SmsCallLog.count.setText("Add ("+count+")");
				}
				else
				{
					count=0;
					objects.get(position).isCheck = false;
					for(int i =0;i<objects.size();i++)
					{
						if(objects.get(i).isCheck)
						{
							count++;
							System.out.println();
						}
					}
					SmsCallLog.count.setText("Add ("+count+")");
				}
				
			}
		});
		
		// Calling setChecked fires the change listener above, so a row tap updates the model and
		// the label just as a direct checkbox tap does.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(checkbox.isChecked())
				{
					checkbox.setChecked(false);
				}
				else
				{
					checkbox.setChecked(true);
				}
			
			}
		});
		return rowView;
	}
	
}
