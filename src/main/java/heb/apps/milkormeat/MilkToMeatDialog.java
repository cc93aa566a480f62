/*
 * Follows the same picker flow as MeatToMilkDialog for the milk-to-meat wait. Here every choice is
 * saved, including 0:00, and then reported to the optional listener.
 */
package heb.apps.milkormeat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import heb.apps.milkormeat.settings.CustomTimeFormat;
import heb.apps.milkormeat.settings.MemorySettings;

public class MilkToMeatDialog extends AlertDialog.Builder{
	private OnSetTime ost = null;
	
	public MilkToMeatDialog(final Context context) {
		super(context);
		final MemorySettings ms = new MemorySettings(context);
		
		final TimePicker tp = new TimePicker(context);
		tp.setIs24HourView(true);
		tp.setFocusableInTouchMode(false); 
		tp.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		
		long time = ms.getMilkToMeatTime();
		// Splits the stored minutes; for example, 90 gives hour 1 and minute 30.
		int hourOfDay = (int) (time / 60);
		int minute = (int) (time % 60);
		
		tp.setCurrentHour(hourOfDay);
		tp.setCurrentMinute(minute);
		
		setTitle(R.string.milk_to_meat);
		setView(tp);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				long time = CustomTimeFormat.getTime(tp.getCurrentHour(), tp.getCurrentMinute());
				// A zero time is stored as is; MainActivity hides its milk button when this value
				// is 0.
				ms.setMilkToMeatTime(time);
				if(ost != null){
					ost.onSetTimeListener(time);
				}
			}
		});
		setNegativeButton(android.R.string.cancel, null);
	}
	
	/**
	 * The listener is read at click time, so it can be set any time before OK is pressed.
	 */
	public void setOnSetTimeListener(OnSetTime ost){
		this.ost = ost;
	}
	
	public interface OnSetTime{
		public void onSetTimeListener(long time);
	}
}
