/*
 * Robolectric tests for the tutorial pages and the two wait dialogs, plus the setTime and press
 * helpers that other test classes import to answer dialogs. The tutorial tests walk through the
 * SwitchLayout pages and check what MemorySettings holds once the tutorial finishes. The dialog
 * tests check that the meat-to-milk dialog refuses a zero wait and asks again, while the
 * milk-to-meat dialog stores any time.
 */
package heb.apps.milkormeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import heb.apps.milkormeat.settings.MemorySettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TutorialAndDialogsTest
{
	private Context app = RuntimeEnvironment.getApplication();
	private MemorySettings ms = new MemorySettings(app);

	/** Sets the latest time dialog to the given time and presses OK. */
	public static void setTime(int hour, int minute)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog's custom view is taken to be the TimePicker, so call this only right
		// after a time dialog opens.
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	public static void press(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		// Idling after the click runs the work it posted, such as a follow-up dialog or a
		// delivered result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int page(LearnActivity learn)
	{
		// Index of the page the tutorial's switcher shows, counted from 0.
		return ((SwitchLayout) learn.findViewById(R.id.switchLayout_main)).getCurrentShowViewIndex();
	}

	@Test
	public void tutorialWithoutMilkWaitSavesAndFinishes()
	{
		LearnActivity learn = Robolectric.setupActivity(LearnActivity.class);
		Button next2 = (Button) learn.findViewById(R.id.button_nextScreen2);
		learn.findViewById(R.id.button_nextScreen1).performClick();
		assertEquals(1, page(learn));
		// Next on the second page stays disabled until the meat-to-milk wait is set.
		assertFalse(next2.isEnabled());

		learn.findViewById(R.id.button_setMeatToMilkTime).performClick();
		setTime(6, 0);
		assertEquals("06:00", ((Button) learn.findViewById(R.id.button_setMeatToMilkTime)).getText().toString());
		assertTrue(next2.isEnabled());
		next2.performClick();
		assertEquals(2, page(learn));
		// Back on the last page does not close the tutorial.
		learn.onBackPressed();
		assertFalse(learn.isFinishing());

		learn.findViewById(R.id.button_no).performClick();
		assertTrue(learn.isFinishing());
		assertFalse(ms.isFirstTime());
		// A wait of 6 hours and 0 minutes is stored as 360 minutes.
		assertEquals(360, ms.getMeatToMilkTime());
	}

	@Test
	public void tutorialWithMilkWaitShowsMilkButtonOnMainScreen()
	{
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The tutorial is built from the intent the main screen started, so its result can be
		// returned to that screen.
		LearnActivity learn = Robolectric.buildActivity(LearnActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Yes asks for the milk wait; one hour stores 60 and finishes the tutorial.
		learn.findViewById(R.id.button_yes).performClick();
		setTime(1, 0);
		assertTrue(learn.isFinishing());
		assertFalse(ms.isFirstTime());
		assertEquals(60, ms.getMilkToMeatTime());

		// Delivering the tutorial's result, even as canceled, is what makes the main screen show
		// the milk button now that a wait is stored.
		shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_milk).getVisibility());
	}

	@Test
	public void meatToMilkRefusesZeroAndRetriesWithSameListener()
	{
		ms.setMeatToMilkTime(90);
		final List<Long> reported = new ArrayList<Long>();
		// Any activity can host the dialog; the About screen serves as a plain one.
		MeatToMilkDialog dialog = new MeatToMilkDialog(Robolectric.setupActivity(AboutActivity.class));
		dialog.setOnSetTimeListener(reported::add);
		dialog.create().show();
		TimePicker picker = (TimePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The picker opens at the stored 90 minutes, shown as 1 hour 30.
		assertEquals(1, (int) picker.getCurrentHour());
		assertEquals(30, (int) picker.getCurrentMinute());

		// A zero wait is refused: nothing is stored or reported, and an error dialog opens.
		setTime(0, 0);
		assertEquals(90, ms.getMeatToMilkTime());
		assertTrue(reported.isEmpty());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.error_time_title), shadowOf(error).getTitle().toString());

		// After the error is dismissed, the picker shows again for the same listener; 2:15 is
		// stored and reported as 135.
		press(error, DialogInterface.BUTTON_POSITIVE);
		setTime(2, 15);
		assertEquals(135, ms.getMeatToMilkTime());
		assertEquals(List.of(135L), reported);
	}

	@Test
	public void milkToMeatSavesAnyTimeIncludingZero()
	{
		ms.setMilkToMeatTime(60);
		final List<Long> reported = new ArrayList<Long>();
		MilkToMeatDialog dialog = new MilkToMeatDialog(Robolectric.setupActivity(AboutActivity.class));
		dialog.setOnSetTimeListener(reported::add);
		dialog.create().show();
		// This direction accepts zero and stores and reports it as 0.
		setTime(0, 0);
		assertEquals(0, ms.getMilkToMeatTime());
		assertEquals(List.of(0L), reported);
	}
}
