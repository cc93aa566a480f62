/*
 * Walks a first-run user through setup on a SwitchLayout of pages. The next buttons advance pages.
 * The meat-to-milk button opens a time dialog whose result is shown on the button and enables the
 * second next button. Yes and no end the flow, with yes first asking for a milk-to-meat time.
 * Ending calls setFirstTime on MemorySettings; MainActivity checks isFirstTime before launching
 * this screen.
 */
package heb.apps.milkormeat;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import heb.apps.milkormeat.settings.CustomTimeFormat;
import heb.apps.milkormeat.settings.MemorySettings;

/**
 * An activity for teach the user how to user this app
 */
public class LearnActivity extends ActionBarActivity implements OnClickListener{
	private SwitchLayout sl;
	private Button bt_next1, bt_next2, bt_meatToMilk, bt_yes, bt_no;
	private MemorySettings ms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_learn);
		sl = (SwitchLayout) findViewById(R.id.switchLayout_main);
		bt_next1 = (Button) findViewById(R.id.button_nextScreen1);
		bt_next2 = (Button) findViewById(R.id.button_nextScreen2);
		bt_meatToMilk = (Button) findViewById(R.id.button_setMeatToMilkTime);
		bt_yes = (Button) findViewById(R.id.button_yes);
		bt_no = (Button) findViewById(R.id.button_no);
		
		ms = new MemorySettings(this);
	
		bt_next1.setOnClickListener(this);
		bt_next2.setOnClickListener(this);
		bt_meatToMilk.setOnClickListener(this);
		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);
		
		// Shows the saved meat-to-milk duration at once, so the button text is right before the
		// dialog is ever used.
		bt_meatToMilk.setText(CustomTimeFormat.getTime(ms.getMeatToMilkTime()));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_nextScreen1:
		case R.id.button_nextScreen2:
			sl.showNextView();
			break;
		case R.id.button_setMeatToMilkTime:
			MeatToMilkDialog mtmd = new MeatToMilkDialog(this);
			mtmd.setOnSetTimeListener(new MeatToMilkDialog.OnSetTime() {
				@Override
				public void onSetTimeListener(long time) {
					bt_meatToMilk.setText(CustomTimeFormat.getTime(time));
					// MeatToMilkDialog never calls this listener with zero, so this button is
					// enabled only after a non-zero duration was confirmed.
					bt_next2.setEnabled(true);
				}
			});
			mtmd.create().show();
			break;
		case R.id.button_yes:
			MilkToMeatDialog mtmd1 = new MilkToMeatDialog(this);
			mtmd1.setOnSetTimeListener(new MilkToMeatDialog.OnSetTime() {
				@Override
				public void onSetTimeListener(long time) {
					// The dialog has already stored the new time before calling back; cancelling
					// it leaves the user on this page.
					saveChangesAndFinish();
				}
			});
			mtmd1.create().show();
			break;
		case R.id.button_no:
			saveChangesAndFinish();
			break;
		}
	}

	private void saveChangesAndFinish(){
		Toast.makeText(this, getString(R.string.data_save), Toast.LENGTH_LONG).show();
		ms.setFirstTime();
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.learn, menu);
		return true;
	}
	
	/**
	 * Back is ignored, so the flow can end only through yes or no, the paths that save and finish.
	 */
	@Override
	public void onBackPressed() {
		//block the back key
		//do nothing here
	}
}
