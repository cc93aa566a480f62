/*
 * Builds the reminder notification from stored preferences and posts it. The constructor reads
 * MemorySettings once for vibration and ringtone, sets a tap to open MainActivity, and fills the
 * title, text and ticker from string resources. show() then builds and posts the result. Because
 * the ID is fixed, each show() replaces a reminder that is still on display.
 */
package heb.apps.milkormeat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import heb.apps.milkormeat.settings.MemorySettings;

public class ReminderNotification extends NotificationCompat.Builder
{
	private static final int NOTIFICATION_ID = 0;
	private Context context;
	
	public ReminderNotification(Context context)
	{
		super(context);
		
		this.context = context;
		MemorySettings ms = new MemorySettings(context);
		
		//Add vibration if turn on
		if (ms.isNotificationVibrationTurnOn())
		{
			// Android vibration pattern in milliseconds: start at once, vibrate 100, pause 100,
			// vibrate 300.
			long[] vibration =
			{
				0, 100, 100, 300
			};
			setVibrate(vibration);
		}
		
		//When clicking notification - go to main
		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		setContentIntent(pIntent);
		
		//Check add default ringtone or custom
		int defaults = Notification.DEFAULT_LIGHTS;
		Uri uri = ms.getNotificationRingtoneUri();
		// With no stored ringtone the system default sound is used. With a stored one,
		// DEFAULT_SOUND is left out, since that flag would take precedence over setSound.
		if (uri == null)
		{
			defaults |= Notification.DEFAULT_SOUND;
		}
		else
		{
			setSound(uri);
		}
		setDefaults(defaults);
		
		setSmallIcon(R.drawable.ic_action_restaurant);
		
		setContentTitle(context.getString(R.string.app_name));
		
		String text = context.getString(R.string.notify_text);
		setContentText(text);
		setTicker(text);
		
		//Show time when notification was created
		setWhen(System.currentTimeMillis());
		
		//Delete notification when click
		setAutoCancel(true);
	}
	
	public void show()
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every call uses the same NOTIFICATION_ID, so a new reminder replaces the previous one
		// instead of stacking.
		nm.notify(NOTIFICATION_ID, build());
	}
}
