/*
 * Handles two kinds of broadcast. Its own notification action shows a ReminderNotification. Any
 * other action rebuilds the alarm from the end dates MainActivity saved, choosing the later one
 * while a countdown is still running. The static helpers schedule and cancel that alarm through
 * one matching PendingIntent.
 */
package heb.apps.milkormeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import heb.apps.milkormeat.settings.MemorySettings;

import java.util.Calendar;

public class Receiver extends BroadcastReceiver{
	public final static String ACTION_SHOW_NOTICIATION = "heb.apps.milkoremeat.notification";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(context.getString(R.string.app_name), "Receiver updating");
		if(intent == null || intent.getAction() == null){
			return;
		}
		if(intent.getAction().equals(ACTION_SHOW_NOTICIATION)){//action of notification
			ReminderNotification rn = new ReminderNotification(context);
			rn.show();
		}else{
			MemorySettings ms = new MemorySettings(context);
			Calendar calendar = Calendar.getInstance();
			// Clearing seconds and milliseconds moves now back to the start of the minute, so an
			// end date earlier in this minute still counts as active and is rescheduled.
			calendar.set(Calendar.SECOND, 0);//reset seconds
			calendar.set(Calendar.MILLISECOND, 0);//reset milliseconds
			
			long currentMillis = calendar.getTimeInMillis();
			long lastMeatToMilk = ms.getMeatToMilkLastDate();
			long lastMilkToMeat = ms.getMilkToMeatLastDate();
			
			//check if at least one timer still active
			if (currentMillis <= lastMeatToMilk || currentMillis <= lastMilkToMeat) {
				//set the active timer
				if (lastMeatToMilk > lastMilkToMeat) {
					setNotificationAlarm(context, lastMeatToMilk);
				}else{
					setNotificationAlarm(context, lastMilkToMeat);
				}
			}
		}
	}

	/**
	 * set alarm for notification
	 */
	public static void setNotificationAlarm(Context context, long time) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(context, Receiver.class);
		intent1.setAction(Receiver.ACTION_SHOW_NOTICIATION);
		// Both helpers build the same component, action and request code 0, so they get the same
		// PendingIntent, and stopNotification cancels exactly what this method set.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent1, 0);

		// Cancelling first leaves at most one reminder pending.
		am.cancel(pi);
		am.set(AlarmManager.RTC_WAKEUP, time, pi);
	}

	/**
	 * stop the reminding notification
	 */
	public static void stopNotification(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(context, Receiver.class);
		intent1.setAction(Receiver.ACTION_SHOW_NOTICIATION);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent1, 0);

		am.cancel(pi);
	}
}
