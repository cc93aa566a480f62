/*
 * Robolectric tests for the settings list, whose four rows cover ringtone, vibration, the
 * meat-to-milk wait and the milk-to-meat wait. Each row shows its value under its title and saves
 * changes to MemorySettings. The tests cover the ringtone picker's result, rows rebound after
 * scrolling on a short screen, and a result that arrives before the rows are bound. They also
 * check that the main screen stops its countdown only when settings return RESULT_OK.
 */
package heb.apps.milkormeat.settings;

import static heb.apps.milkormeat.TutorialAndDialogsTest.setTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import heb.apps.milkormeat.MainActivity;
import heb.apps.milkormeat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	private Context app = RuntimeEnvironment.getApplication();
	private MemorySettings ms = new MemorySettings(app);

	/**
	 * Reads the text of one child view of a row, found by id.
	 */
	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowAndSaveTheSettings()
	{
		ms.setMeatToMilkTime(360);
		ms.setMilkToMeatTime(90);
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// The list is the first child of the activity's content view.
		ListView list = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, list.getChildCount());
		// Rows appear in this order: the default ringtone name, vibration, 360 minutes shown as
		// 06:00, and 90 minutes shown as 01:30.
		assertEquals(app.getString(R.string.default_ringtone), text(list.getChildAt(0), R.id.sub_text));
		assertEquals("06:00", text(list.getChildAt(2), R.id.sub_text));
		assertEquals("01:30", text(list.getChildAt(3), R.id.sub_text));

		CheckBox vibration = (CheckBox) list.getChildAt(1).findViewById(R.id.check_box);
		assertTrue(vibration.isChecked());
		// Both the checkbox itself and a tap on the row toggle vibration and save it at once.
		vibration.performClick();
		assertFalse(ms.isNotificationVibrationTurnOn());
		list.getChildAt(1).performClick();
		assertTrue(ms.isNotificationVibrationTurnOn());

		list.getChildAt(0).performClick();
		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// The picked sound exists on the device, as one that the picker offers does.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
		// Returning RESULT_OK with the picked URI saves it and shows the tone's title in the first
		// row.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone, ms.getNotificationRingtoneUri());
		assertEquals(RingtoneManager.getRingtone(app, tone).getTitle(app), text(list.getChildAt(0), R.id.sub_text));

		list.getChildAt(3).performClick();
		setTime(0, 45);
		assertEquals("00:45", text(list.getChildAt(3), R.id.sub_text));
		// Changing a wait sets the screen's result to OK, which the main screen reads on return.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		list.getChildAt(2).performClick();
		setTime(3, 0);
		assertEquals("03:00", text(list.getChildAt(2), R.id.sub_text));
	}

	/** Scrolls the list by finger, a step at a time. */
	private static void scroll(ListView list, int step, int steps)
	{
		for (int i = 0; i < steps; i++)
		{
			// Each step scrolls by the given pixels and idles, so the list lays out and rebinds
			// rows before the next step.
			list.scrollListBy(step);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A short screen shows a row or two, so scrolling binds rows again in recycled views. */
	@Test
	@Config(qualifiers = "h150dp")
	public void rowsScrolledOnAShortScreenKeepTheirValues()
	{
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		ListView list = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		// Eight steps reach the end of the list, where the last visible row is the milk-to-meat
		// wait.
		scroll(list, 60, 8);
		list.getChildAt(list.getChildCount() - 1).performClick();
		setTime(0, 45);
		scroll(list, -60, 8);
		scroll(list, 60, 1);
		// Vibration is row 1; its child index is that position minus the first visible position.
		View vibrationRow = list.getChildAt(1 - list.getFirstVisiblePosition());
		vibrationRow.performClick();
		// The rebound checkbox shows the toggled value, and the new value is saved.
		assertFalse(((CheckBox) vibrationRow.findViewById(R.id.check_box)).isChecked());
		assertFalse(ms.isNotificationVibrationTurnOn());

		scroll(list, 60, 8);
		// The milk wait set before scrolling survives rebinding, and scrolling back does not
		// toggle vibration again.
		assertEquals("00:45", text(list.getChildAt(list.getChildCount() - 1), R.id.sub_text));
		scroll(list, -60, 8);
		assertFalse(ms.isNotificationVibrationTurnOn());
	}

	/** The picker's result reaches a screen recreated while it was open before its rows are bound. */
	@Test
	public void ringtonePickedWhileTheScreenWasRecreatedShowsOnceBound()
	{
		Uri tone = Uri.parse("content://media/internal/audio/media/9");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
		ActivityController<SettingsActivity> recreated = Robolectric.buildActivity(SettingsActivity.class).create().start();
		// 0 is the picker's request code.
		recreated.get().onActivityResult(0, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		recreated.resume().visible();
		ListView list = (ListView) ((ViewGroup) recreated.get().findViewById(android.R.id.content)).getChildAt(0);
		// The tone is saved at once, and its title appears once the rows are bound.
		assertEquals(tone, ms.getNotificationRingtoneUri());
		assertEquals(RingtoneManager.getRingtone(app, tone).getTitle(app),
				text(list.getChildAt(0), R.id.sub_text));
	}

	@Test
	public void changedSettingsStopTheRunningCountdown()
	{
		ms.setFirstTime();
		// Starts a one-hour meat-to-milk countdown before opening settings.
		ms.setMeatToMilkTime(60);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.button_meat).performClick();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

		// Canceled settings leave the countdown running.
		shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_modeShowTime).getVisibility());
		// An OK result switches back to the picker and clears the meat-to-milk end date.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_modeSetTime).getVisibility());
		assertEquals(0, ms.getMeatToMilkLastDate());
	}
}
