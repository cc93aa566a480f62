/*
 * Robolectric tests for the reminder broadcast receiver. One test fires its scheduled alarm and
 * reads the posted notification. The other sends boot broadcasts and checks which end date is
 * rescheduled. Sound, vibration and end dates are written through MemorySettings before each
 * broadcast.
 */
package heb.apps.milkormeat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import heb.apps.milkormeat.settings.MemorySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest
{
	private Context app = RuntimeEnvironment.getApplication();
	private MemorySettings ms = new MemorySettings(app);
	private ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Fires the pending reminder alarm as the system would, and returns the posted notification. */
	private Notification fireAlarm() throws Exception
	{
		Receiver.setNotificationAlarm(app, System.currentTimeMillis() + 1000);
		// Sending the alarm's PendingIntent delivers the broadcast as the alarm manager would;
		// idling then runs the receiver on the main looper.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The reminder is read back under notification id 0.
		return shadowOf(notifications).getNotification(0);
	}

	@Test
	public void alarmPostsReminderWithSettingsSoundAndVibration() throws Exception
	{
		Notification notification = fireAlarm();
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notify_text), notification.extras.getString(Notification.EXTRA_TEXT));
		// With vibration on, the notification carries this fixed pattern along with the default
		// sound.
		assertArrayEquals(new long[] {0, 100, 100, 300}, notification.vibrate);
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// With vibration off and a chosen ringtone, the next notification has no pattern, drops
		// the default sound flag and plays that URI.
		ms.setNotificationVibration(false);
		ms.setNotificationRingtone("content://media/internal/audio/media/7");
		notification = fireAlarm();
		assertNull(notification.vibrate);
		assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
		assertEquals(Uri.parse("content://media/internal/audio/media/7"), notification.sound);
	}

	@Test
	public void bootReschedulesTheLaterRunningCountdown()
	{
		long now = System.currentTimeMillis();
		// Both end dates have passed, so boot must schedule nothing.
		ms.setMeatToMilkLastDate(now - 60000);
		ms.setMilkToMeatLastDate(now - 120000);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.getNextScheduledAlarm());

		// With both end dates ahead, the alarm is set for the later one, milk-to-meat at now plus
		// two hours.
		ms.setMeatToMilkLastDate(now + 3600000);
		ms.setMilkToMeatLastDate(now + 7200000);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(now + 7200000, alarms.getNextScheduledAlarm().getTriggerAtMs());
	}
}
