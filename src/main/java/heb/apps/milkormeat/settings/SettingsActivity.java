/*
 * The settings screen is a plain ListView of four rows: ringtone, vibration checkbox, meat-to-milk
 * time and milk-to-meat time, each filled first from MemorySettings. Click and check actions are
 * attached only after the adapter reports, through onLoad, that the last row was bound. They use
 * the row holders by position, so the order items are added must match the indexes 0 to 3 used
 * there. The ringtone choice comes back through onActivityResult, and a changed waiting time sets
 * RESULT_OK for the calling activity.
 */
package heb.apps.milkormeat.settings;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;

import heb.apps.milkormeat.MeatToMilkDialog;
import heb.apps.milkormeat.MilkToMeatDialog;
import heb.apps.milkormeat.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends ActionBarActivity
{
	/**
	 * Request code matched in onActivityResult to recognise the ringtone picker's reply.
	 */
	private static final int PICK_RINGTONE_REQUET_CODE = 0;
	
	private ListView lv;
	private MemorySettings ms;
	
	//Holders for each item of ListView
	private SettingsListAdapter.ViewHolder holder_ringtone;
	private SettingsListAdapter.ViewHolder holder_vibration;
	private SettingsListAdapter.ViewHolder holder_MeatToMilk;
	private SettingsListAdapter.ViewHolder holder_MilkToMeat;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Window w = getWindow();
		// Keeps the display awake while this screen is visible.
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        w.setBackgroundDrawableResource(R.drawable.background);
        
		lv = new ListView(this);
		setContentView(lv);
		
		ms = new MemorySettings(this);
		
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		
		//Get name of current ringtone
		String songTitle = getString(R.string.default_ringtone);
		Uri uri = ms.getNotificationRingtoneUri();
		// Falls back to the default-ringtone label when nothing is stored or the stored URI no
		// longer resolves to a ringtone.
		if (uri != null)
		{
			Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
			if (ringtone != null)
				songTitle = ringtone.getTitle(this);
		}
		listItems.add(new ListItem(getString(R.string.reminder_ringtone), songTitle));

		// Index 1; its checkbox starts from the stored vibration setting.
		listItems.add(new ListItemCheckBox(getString(R.string.reminder_vibration),
				getString(R.string.reminder_vibration_explain), ms.isNotificationVibrationTurnOn()));
		
		//Waiting times between meat and milk
		listItems.add(new ListItem(getString(R.string.meat_to_milk), CustomTimeFormat.getTime(ms.getMeatToMilkTime())));
		// Indexes 2 and 3, which must match the holders.get calls in onLoad.
		listItems.add(new ListItem(getString(R.string.milk_to_meat), CustomTimeFormat.getTime(ms.getMilkToMeatTime())));
		
		SettingsListAdapter sla = new SettingsListAdapter(this, android.R.layout.list_content, listItems);
		lv.setAdapter(sla);
		
		// onLoad runs every time the adapter binds the last row, so these listeners are set again
		// on each such pass, replacing the earlier ones.
		sla.setOnLoadListener(new SettingsListAdapter.onLoadListener()
		{
			@Override
			public void onLoad(List<SettingsListAdapter.ViewHolder> holders)
			{
				//Add action to ringtone item
				holder_ringtone = holders.get(0);
				holder_ringtone.relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intentPickRing = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
						intentPickRing.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.pick_ringtone));
						// The silent and system-default entries are hidden, so the picker offers
						// only concrete notification sounds, with the current choice preselected.
						intentPickRing.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
						intentPickRing.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
						intentPickRing.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ms.getNotificationRingtoneUri());
						intentPickRing.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
						// The reply arrives in onActivityResult under PICK_RINGTONE_REQUET_CODE.
						startActivityForResult(intentPickRing, PICK_RINGTONE_REQUET_CODE);
					}
				});
				
				//Add check listener to vibration item
				holder_vibration = holders.get(1);
				holder_vibration.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// Saved at once; ReminderNotification reads it when it builds the next
						// reminder.
						ms.setNotificationVibration(isChecked);
						// The row's item keeps the state too, so a row bound again shows it.
						((ListItemCheckBox) buttonView.getTag()).setSelected(isChecked);
					}
				});
				
				holder_MeatToMilk = holders.get(2);
				holder_MeatToMilk.relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The dialog reports the chosen time through onSetTimeListener; this
						// screen only updates what it shows.
						MeatToMilkDialog mtmd = new MeatToMilkDialog(SettingsActivity.this);
						mtmd.setOnSetTimeListener(new MeatToMilkDialog.OnSetTime()
						{
							// Both the bound TextView and the list item get the text, so a later
							// rebind of row 2 keeps showing it. RESULT_OK tells the caller that a
							// time changed.
							@Override
							public void onSetTimeListener(long time)
							{
								//Show new time
								holder_MeatToMilk.subText.setText(CustomTimeFormat.getTime(time));
								((ListItem) lv.getItemAtPosition(2)).setSubText(CustomTimeFormat.getTime(time));
								//Tell this item changed
								setResult(RESULT_OK);
							}
						});
						mtmd.create().show();
					}
				});
				
				holder_MilkToMeat = holders.get(3);
				holder_MilkToMeat.relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						MilkToMeatDialog mtmd = new MilkToMeatDialog(SettingsActivity.this);
						mtmd.setOnSetTimeListener(new MilkToMeatDialog.OnSetTime()
						{
							// Same update as for row 2, applied to row 3.
							@Override
							public void onSetTimeListener(long time)
							{
								//Show new time
								holder_MilkToMeat.subText.setText(CustomTimeFormat.getTime(time));
								((ListItem) lv.getItemAtPosition(3)).setSubText(CustomTimeFormat.getTime(time));
								//Tell this item changed
								setResult(RESULT_OK);
							}
						});
						mtmd.create().show();
					}
				});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//Intent didn't canceled
		if (resultCode == RESULT_OK)
		{
			// A cancelled picker leaves the stored ringtone and the shown title unchanged.
			switch (requestCode)
			{
				case PICK_RINGTONE_REQUET_CODE:
				{
					//Convert Intent to Uri(can be null if you choose SILENCE)
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					// A null pick removes the stored ringtone, so notifications fall back to the
					// default sound.
					if (uri == null)
						ms.setNotificationRingtone(null);
					else
						ms.setNotificationRingtone(uri.toString());
					
					//Set new name of chosen ringtone
					String songTitle = getString(R.string.default_ringtone);
					// The title is looked up as in onCreate, keeping the default label when no
					// ringtone is found.
					Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
					if (ringtone != null)
						songTitle = ringtone.getTitle(this);
					// The item keeps the title for rows bound later, as after a recreation, when
					// this result comes before onLoad has set holder_ringtone.
					((ListItem) lv.getItemAtPosition(0)).setSubText(songTitle);
					if (holder_ringtone != null)
						holder_ringtone.subText.setText(songTitle);
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = false;
		// Only the action bar home button is handled here. It closes the screen, returning to
		// whatever started it with the result set so far.
		switch (item.getItemId())
		{
			//Home button was clicked
			case android.R.id.home:
				finish();
				consumed = true;
				break;

			default:
				// Other items are passed to the base class.
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
}
