package heb.apps.milkormeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import heb.apps.milkormeat.settings.MemorySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void launchShowsPickerAndTutorialOnFirstRun()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_modeSetTime).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayout_modeShowTime).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.button_milk).getVisibility());
		RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.relativeLayout_main);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		assertEquals(LearnActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
