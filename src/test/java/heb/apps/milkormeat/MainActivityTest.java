/*
 * Robolectric tests that drive the main screen through its buttons and menu, then check what it
 * stores in MemorySettings, which alarms it schedules, which panels it shows and which activities
 * it starts. Each test builds a fresh activity with launch(), and every test but the first calls
 * setFirstTime beforehand so the tutorial is not opened. The idle helper advances the main looper
 * so countdown ticks run. The press helper, shared from the tutorial tests, clicks a dialog button
 * and runs what it posted. The back-button test installs a security manager so the app's exit
 * becomes an exception it can catch.
 */
package heb.apps.milkormeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static heb.apps.milkormeat.TutorialAndDialogsTest.press;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.ads.AdView;

import heb.apps.milkormeat.settings.CustomTimeFormat;
import heb.apps.milkormeat.settings.MemorySettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private Context app = RuntimeEnvironment.getApplication();
	/**
	 * Writes the same stored settings the activity reads, so waits and end dates must be set
	 * before launch.
	 */
	private MemorySettings ms = new MemorySettings(app);
	/**
	 * Shadow of the system alarm service; it exposes the trigger time of the reminder the activity
	 * schedules.
	 */
	private ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void setWaits()
	{
		// Sets a 60-minute meat-to-milk wait before every test; tests that need other values
		// overwrite it.
		ms.setMeatToMilkTime(60);
	}

	private MainActivity launch()
	{
		// setupActivity runs create, start and resume and makes the activity visible, so the
		// first-run and layout choices in its startup have already happened.
		return Robolectric.setupActivity(MainActivity.class);
	}

	private boolean showsCountdown(MainActivity activity)
	{
		boolean countdown = activity.findViewById(R.id.linearLayout_modeShowTime).getVisibility() == View.VISIBLE;
		// The countdown panel and the picker panel are shown one at a time; this assertion fails
		// if both are shown or both are hidden, so callers can rely on the returned flag alone.
		assertEquals(countdown, activity.findViewById(R.id.linearLayout_modeSetTime).getVisibility() == View.GONE);
		return countdown;
	}

	private String timeText(MainActivity activity)
	{
		return ((TextView) activity.findViewById(R.id.textView_time)).getText().toString();
	}

	private static void idle(long millis)
	{
		// Runs main-looper tasks due within the given span of virtual time; idle(0) runs only what
		// is already due, such as the countdown's first tick.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Intent nextStarted(MainActivity activity)
	{
		// Takes the next intent the activity started from the shadow's queue; null means nothing
		// else was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchShowsPickerAndTutorialOnFirstRun()
	{
		MainActivity activity = launch();
		assertFalse(showsCountdown(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.button_milk).getVisibility());
		RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.relativeLayout_main);
		// The banner must be the last child added to the main layout.
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		// Without setFirstTime, the first launch opens the tutorial.
		assertEquals(LearnActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void launchAfterTutorialShowsMilkButtonOnceItsWaitIsSet()
	{
		// Marks the tutorial as done, so no LearnActivity is started and the saved milk wait
		// decides whether the milk button shows.
		ms.setFirstTime();
		ms.setMilkToMeatTime(30);
		MainActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_milk).getVisibility());
		assertNull(nextStarted(activity));
	}

	/** The app reads the wall clock, so an end date is checked to lie within the click's span. */
	private static void assertEndsAfter(long wait, long before, long end)
	{
		// For example, with a wait of 60000 and before at 1000, the end date must be at least
		// 61000 and no later than the current time plus 60000.
		assertTrue(end + " - " + before, end >= before + wait && end <= System.currentTimeMillis() + wait);
	}

	@Test
	public void meatAndMilkStartTheirCountdownsAndAlarms()
	{
		ms.setFirstTime();
		// Waits of 1 and 2 minutes give end dates 60000 and 120000 ms after each click.
		ms.setMeatToMilkTime(1);
		ms.setMilkToMeatTime(2);
		MainActivity activity = launch();
		long before = System.currentTimeMillis();
		activity.findViewById(R.id.button_meat).performClick();
		assertEndsAfter(60000, before, ms.getMeatToMilkLastDate());
		// The reminder alarm fires exactly at the stored end date.
		assertEquals(ms.getMeatToMilkLastDate(), alarms.getNextScheduledAlarm().getTriggerAtMs());
		assertTrue(showsCountdown(activity));
		idle(0);
		// The first tick shows one second under the full wait; the resume test expects the same
		// offset for two hours.
		assertEquals("00:00:59", timeText(activity));
		assertEquals(1, ((TextProgressBar) activity.findViewById(R.id.textProgressBar_time)).getProgress());
		// Two minutes of queued ticks run past the one-minute end, so the screen returns to the
		// picker and the milk button can be clicked.
		idle(120000);
		assertFalse(showsCountdown(activity));

		before = System.currentTimeMillis();
		activity.findViewById(R.id.button_milk).performClick();
		assertEndsAfter(120000, before, ms.getMilkToMeatLastDate());
		assertEquals(ms.getMilkToMeatLastDate(), alarms.getNextScheduledAlarm().getTriggerAtMs());
		idle(0);
		assertEquals("00:01:59", timeText(activity));
	}

	@Test
	public void reopeningResumesTheLaterCountdown()
	{
		ms.setFirstTime();
		// Both end dates lie ahead, milk-to-meat at now plus two hours and meat-to-milk at now
		// plus 30 minutes, so the later one should be resumed.
		long now = System.currentTimeMillis();
		ms.setMilkToMeatTime(120);
		ms.setMilkToMeatLastDate(now + 7200000);
		ms.setMeatToMilkLastDate(now + 1800000);
		MainActivity activity = launch();
		long elapsed = System.currentTimeMillis() - now;
		assertTrue(showsCountdown(activity));
		idle(0);
		// The expected text is two hours less one second, minus the wall time spent launching.
		assertEquals(CustomTimeFormat.formatTime(7199000 - elapsed), timeText(activity));
	}

	@Test
	public void stopAsksFirstThenClearsCountdownAndAlarm()
	{
		ms.setFirstTime();
		MainActivity activity = launch();
		activity.findViewById(R.id.button_meat).performClick();
		activity.findViewById(R.id.button_stopTime).performClick();
		// Declining the confirmation keeps the countdown and its stored end date.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(showsCountdown(activity));
		assertTrue(ms.getMeatToMilkLastDate() > 0);

		activity.findViewById(R.id.button_stopTime).performClick();
		// Confirming clears both end dates and cancels the alarm.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(showsCountdown(activity));
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(0, ms.getMeatToMilkLastDate());
		assertEquals(0, ms.getMilkToMeatLastDate());
		String stoppedAt = timeText(activity);
		// An hour of queued time after stopping must leave the text unchanged, showing that no
		// tick is still scheduled.
		idle(3600000);
		assertEquals(stoppedAt, timeText(activity));
	}

	@Test
	public void contactSendsMessageWithDeviceDetailsOrAsksForOne()
	{
		ms.setFirstTime();
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_contact_as);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Sending with an empty message shows a toast and starts nothing.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.fill_message), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(activity));

		shadowOf(activity).clickMenuItem(R.id.action_contact_as);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("hello");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("hello\n"));
		// After the typed text, the body carries the Android release followed by the device model.
		assertTrue(text, text.contains(Build.VERSION.RELEASE + "\n" + app.getString(R.string.model) + ": " + Build.MODEL));
	}

	@Test
	public void shareAddsTimeLeftWhileCountingDown()
	{
		ms.setFirstTime();
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		// With no countdown running, the text is the share message followed by the store link.
		assertEquals(app.getString(R.string.share_message)
				+ "\nhttps://play.google.com/store/apps/details?id=heb.apps.milkormeat", share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.button_meat).performClick();
		idle(0);
		shadowOf(activity).clickMenuItem(R.id.action_share);
		share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		// While counting down, the time left leads the text; a 60-minute wait shows as 00:59:59 on
		// the first tick.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.time_left) + " 00:59:59\n"));
	}

	@Test
	public void moreAppsAndAboutOpenTheirPages()
	{
		ms.setFirstTime();
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_more_apps);
		Intent store = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Hebrew+Apps", store.getDataString());

		shadowOf(activity).clickMenuItem(R.id.action_about);
		// The About screen is built from the intent the menu started; its layout's first child
		// holds the name as its first view.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(activity)).setup().get();
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(app.getString(R.string.app_name), name.getText().toString());
	}

	/**
	 * Runs an action that must call System.exit; reaching the AssertionError means no exit
	 * happened, and the SecurityException raised by checkExit counts as success.
	 */
	private static void expectExit(Runnable action)
	{
		System.setSecurityManager(new SecurityManager()
		{
			// An empty check lets every other permission pass, so only exit is blocked.
			@Override
			public void checkPermission(java.security.Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			action.run();
			throw new AssertionError("the app did not exit");
		}
		catch (SecurityException expected)
		{
		}
		finally
		{
			// Removing the manager in finally restores normal exits even when the action fails.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void backAsksToRateOrExitUntilRated()
	{
		ms.setFirstTime();
		final MainActivity first = launch();
		first.onBackPressed();
		// The neutral button exits without rating and leaves the rate flag unset.
		expectExit(() -> press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL));
		assertTrue(first.isFinishing());
		assertFalse(ms.isDerugClicked());

		MainActivity activity = launch();
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// market link fails and the error toast shows; the press still counts as rated.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.error_market), ShadowToast.getTextOfLatestToast());
		assertTrue(ms.isDerugClicked());

		// Removing the stored flag directly makes the rating dialog appear again.
		app.getSharedPreferences("MEMORY", Context.MODE_PRIVATE).edit().remove("derug").commit();
		// With checks off, the market intent is started and its link can be read.
		shadowOf(activity.getApplication()).checkActivities(false);
		activity.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=heb.apps.milkormeat", nextStarted(activity).getDataString());

		final MainActivity rated = launch();
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// The last positive press stored the rating again, so back now exits at once without a new
		// dialog.
		expectExit(rated::onBackPressed);
		assertTrue(rated.isFinishing());
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}
