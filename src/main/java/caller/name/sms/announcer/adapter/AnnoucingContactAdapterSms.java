/*
 * Binds each phone contact in a list to a freshly inflated contat_item view showing name, number
 * and a coloured letter badge. Each row has a checkbox that mirrors the contact's isCheck flag.
 * Any checkbox change recounts all checked contacts in the list and writes "Add (n)" into the
 * shared SmsContactList.count label. Tapping the row toggles the checkbox, which routes through
 * the same listener, so both gestures keep the model and the label in step.
 */
package caller.name.sms.announcer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import caller.name.sms.announcer.PhoneContactNumbers;
import caller.name.sms.announcer.R;
import caller.name.sms.announcer.SmsContactList;

import java.util.List;

public class AnnoucingContactAdapterSms extends ArrayAdapter<PhoneContactNumbers>{
	
	
Context context;
	/**
	 * The list handed to the constructor; isCheck is written straight into its elements, so the
	 * selection lives in the caller's list rather than in the views.
	 */
	private List<PhoneContactNumbers> objects;
	/**
	 * Rebuilt from zero on each change by scanning every element, so it equals the number of
	 * flagged contacts at that moment.
	 */
	int count = 0;
	
	public AnnoucingContactAdapterSms(Context context,
			List<PhoneContactNumbers> allContactOfMyPhone) {
		super(context, R.layout.contat_item, allContactOfMyPhone);
		this.context=context;
		this.objects=allContactOfMyPhone;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.gc();
		LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated anew each time with convertView unused, so each view carries listeners bound to
		// a single position.
		final View rowView= inflater.inflate(R.layout.contat_item, parent,false);
		TextView name= rowView.findViewById(R.id.contactName);
		TextView contactText= rowView.findViewById(R.id.contact);
		TextView contactPic= rowView.findViewById(R.id.contactPic);
		final CheckBox checkbox= rowView.findViewById(R.id.checkbox);
		
		final String namemain = objects.get(position).name;
		String contact = objects.get(position).contact;
		// Set before the listener exists, so restoring the saved state while binding does not
		// trigger a recount.
		checkbox.setChecked(objects.get(position).isCheck);
		// A null, empty or all-blank name has no initial and gets the shape for other characters.
		String nameFirst =namemain == null || namemain.trim().isEmpty() ? "" : namemain.trim().substring(0, 1);
		// For example, "alice" shows "A" and selects ashape, while the empty initial from a blank
		// name leaves the badge empty.
		contactPic.setText(nameFirst.toUpperCase());
		FrameLayout linearLay=rowView.findViewById(R.id.linearLay);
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
			linearLay.setBackgroundResource(R.drawable.elseshape);
		}
		// The name is shown as stored, and the number always appears in its own field.
		name.setText(namemain);
		contactText.setText(contact);
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					// Example: with five contacts of which one is already flagged, checking a
					// second sets its flag, the scan finds 2 and the label becomes "Add (2)".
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
					SmsContactList.count.setText("Add ("+count+")");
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
					SmsContactList.count.setText("Add ("+count+")");
				}
				
			}
		});
		
		// Calling setChecked on the checkbox fires the change listener above, so this tap path
		// reuses the same model update and recount.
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
