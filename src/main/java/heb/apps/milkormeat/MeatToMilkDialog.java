/*
 * Lets the user pick the meat-to-milk wait on a 24-hour TimePicker, starting from the saved value
 * in minutes. OK saves a non-zero choice and reports it to the optional listener. Zero is refused
 * with an error dialog whose retry opens a fresh copy of this dialog carrying the same listener.
 */
package heb.apps.milkormeat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import heb.apps.milkormeat.settings.CustomTimeFormat;
import heb.apps.milkormeat.settings.MemorySettings;

public class MeatToMilkDialog extends AlertDialog.Builder {
	private OnSetTime ost = null;

	public MeatToMilkDialog(final Context context) {
		super(context);
		final MemorySettings ms = new MemorySettings(context);

		final TimePicker tp = new TimePicker(context);
		tp.setIs24HourView(true);
		tp.setFocusableInTouchMode(false);
		tp.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		long time = ms.getMeatToMilkTime();
		// The stored value is in minutes; for example, 390 gives hour 6 and minute 30.
		int hourOfDay = (int) (time / 60);
		int minute = (int) (time % 60);

		tp.setCurrentHour(hourOfDay);
		tp.setCurrentMinute(minute);

		setTitle(R.string.meat_to_milk);
		setView(tp);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				long time = CustomTimeFormat.getTime(tp.getCurrentHour(), tp.getCurrentMinute());
				if (time == 0) {
					dialog.cancel();
					AlertDialog.Builder dialog2 = new AlertDialog.Builder(context);
					dialog2.setTitle(R.string.error_time_title);
					dialog2.setMessage(R.string.error_time_message);
					dialog2.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MeatToMilkDialog mtmd = new MeatToMilkDialog(context);
							// The field is read when retry is clicked, so a listener set after
							// this dialog was built is still passed on.
							mtmd.setOnSetTimeListener(ost);
							mtmd.create().show();
						}
					});
					dialog2.setNegativeButton(android.R.string.cancel, null);
					dialog2.create().show();
				} else {
					// The value is saved before the listener runs, so listeners already see it in
					// MemorySettings.
					ms.setMeatToMilkTime(time);
					if (ost != null) {
						ost.onSetTimeListener(time);
					}
				}
			}
		});
		setNegativeButton(android.R.string.cancel, null);
	}

	public void setOnSetTimeListener(OnSetTime ost) {
		this.ost = ost;
	}

	public interface OnSetTime {
		public void onSetTimeListener(long time);
	}
}
