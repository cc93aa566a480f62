/*
 * Runs the countdown screen. A tap on meat or milk turns the matching wait from MemorySettings
 * into an end timestamp, which is saved and handed to Receiver for an alarm, while a StopWatch
 * ticks the remaining time into the text and progress bar. The saved end timestamps let onCreate
 * resume a running countdown when the activity is recreated, and stopTimer clears them. Two modes
 * switch between the picker layout and the countdown layout.
 */
package heb.apps.milkormeat;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import heb.apps.milkormeat.StopWatch.StopWatchListener;
import heb.apps.milkormeat.settings.CustomTimeFormat;
import heb.apps.milkormeat.settings.MemorySettings;
import heb.apps.milkormeat.settings.SettingsActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Main screen of the app
 */
public class MainActivity extends ActionBarActivity implements OnClickListener, StopWatchListener{

	/**
	 * These codes let onActivityResult tell the settings screen from the tutorial; only a settings
	 * result can stop the countdown.
	 */
	private final static int SETTINGS_REQUET_CODE = 0;
	private final static int LEARN_REQUET_CODE = 1;
	
	private TextView tv_time, tv_timeLeft;
	private TextProgressBar tpb_time;
	private Button bt_stopTime;
	private ImageView bt_milk, bt_meat;
	private LinearLayout ll_modeSetTime, ll_modeShowTime;
	
	private StopWatch sw;
	private MemorySettings ms;
	private AdView adView;
	private Mode currentMode;
	/**
	 * Remaining and total milliseconds of the running countdown; onUpdate turns them into the
	 * progress percentage.
	 */
	private long stopWatchCurrentTime, stopWatchMaxTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		tv_time = (TextView) findViewById(R.id.textView_time);
		tv_timeLeft = (TextView) findViewById(R.id.textView_timeLeft);
		tpb_time = (TextProgressBar) findViewById(R.id.textProgressBar_time);
		bt_stopTime = (Button) findViewById(R.id.button_stopTime);
		bt_milk = (ImageView) findViewById(R.id.button_milk);
		bt_meat = (ImageView) findViewById(R.id.button_meat);
		ll_modeSetTime = (LinearLayout) findViewById(R.id.linearLayout_modeSetTime);
		ll_modeShowTime = (LinearLayout) findViewById(R.id.linearLayout_modeShowTime);
		
		ms = new MemorySettings(this);
		sw = new StopWatch();
		sw.setTimeUpdate(1000);//1 second
		sw.setStopWatchListener(this);
		
		bt_milk.setOnClickListener(this);
		bt_meat.setOnClickListener(this);
		tv_time.setTypeface(Typeface.createFromAsset(getAssets(), "DS-DIGIT.TTF"));
		updateVisibiltyMilkButton();

		Calendar calendar = Calendar.getInstance();
		long currentMillis = calendar.getTimeInMillis();
		// The stored dates are countdown end times, or 0 after stopTimer, so a value later than
		// now means that countdown is still running.
		long lastMeatToMilk = ms.getMeatToMilkLastDate();
		long lastMilkToMeat = ms.getMilkToMeatLastDate();
		//check if there is no active timers
		if (currentMillis > lastMeatToMilk && currentMillis > lastMilkToMeat) {
			setMode(Mode.SetTime);
		}else{//at least one timer still active
			//set the active timer
			if (lastMeatToMilk > lastMilkToMeat) {
				// When both are in the future, the later end wins. For example, at now 1,000 with
				// a meat end of 7,000 and a milk end of 0, the watch resumes with 6,000 ms left,
				// and its max is the current meat-to-milk setting in ms.
				stopWatchCurrentTime = lastMeatToMilk - currentMillis;
				stopWatchMaxTime = TimeUnit.MINUTES.toMillis(ms.getMeatToMilkTime());
			}else{
				stopWatchCurrentTime = lastMilkToMeat - currentMillis;
				stopWatchMaxTime = TimeUnit.MINUTES.toMillis(ms.getMilkToMeatTime());
			}
			sw.start(stopWatchCurrentTime);
			setMode(Mode.ShowTime);
		}
		bt_stopTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
				dialog.setTitle(R.string.stop);
				dialog.setMessage(R.string.stop_message);
				dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopTimer();
					}
				});
				dialog.setNegativeButton(android.R.string.cancel, null);
				dialog.create().show();
			}
		});
		
		// The banner is placed under the countdown layout and pinned to the bottom. It is kept in
		// adView so onDestroy can release it.
		AdsManager ads = new AdsManager(this);
	    adView = ads.createBannerAds(this);
	    
	    RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.relativeLayout_main);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    lp.addRule(RelativeLayout.BELOW, R.id.linearLayout_modeShowTime);
	    rl_main.addView(adView, lp);
	    
	    // The tutorial opens on top once this screen is built. Its return goes through
	    // onActivityResult, which refreshes the milk button.
	    if(ms.isFirstTime()){
	    	Intent intent = new Intent(this, LearnActivity.class);
	    	startActivityForResult(intent, LEARN_REQUET_CODE);
	    }
	}
	
	/**
	 * Does nothing when no countdown runs. Otherwise it stops ticking, cancels the pending alarm
	 * and resets both end dates to 0, so a later onCreate or Receiver pass finds no active
	 * countdown.
	 */
	private void stopTimer(){
		if(sw.isActive()){
			sw.stop();
			setMode(Mode.SetTime);
			Receiver.stopNotification(this);//stopping notification
			//initializing last dates
			ms.setMeatToMilkLastDate(0);
			ms.setMilkToMeatLastDate(0);
		}
	}
	
	/**
	 * A milk-to-meat time of 0 hides the milk button entirely, leaving only the meat side to
	 * start.
	 */
	private void updateVisibiltyMilkButton(){
		if(ms.getMilkToMeatTime() == 0){
			bt_milk.setVisibility(View.GONE);
		}else{
			bt_milk.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Exactly one layout is visible. currentMode also controls the share text and the
	 * settings-result handling.
	 */
	private void setMode(Mode mode){
		currentMode = mode;
		if(currentMode == Mode.ShowTime){
			ll_modeSetTime.setVisibility(View.GONE);
			ll_modeShowTime.setVisibility(View.VISIBLE);
		}else{
			ll_modeShowTime.setVisibility(View.GONE);
			ll_modeSetTime.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Calendar calendar = Calendar.getInstance();
		long time = 0;
		if(id == R.id.button_milk){
			// Minutes become milliseconds and are added to now to give the end date. For example,
			// 360 minutes is 21,600,000 ms, so the end is six hours ahead. The int cast holds
			// values up to 2,147,483,647 ms, about 35,791 minutes.
			stopWatchCurrentTime = TimeUnit.MINUTES.toMillis(ms.getMilkToMeatTime());
			calendar.add(Calendar.MILLISECOND, (int)stopWatchCurrentTime);
			time = calendar.getTimeInMillis();
			ms.setMilkToMeatLastDate(time);//saving last date
		}else if(id == R.id.button_meat){
			stopWatchCurrentTime = TimeUnit.MINUTES.toMillis(ms.getMeatToMilkTime());
			calendar.add(Calendar.MILLISECOND, (int)stopWatchCurrentTime);
			time = calendar.getTimeInMillis();
			ms.setMeatToMilkLastDate(time);//saving last date
		}
		tv_timeLeft.setText(R.string.time_left);
		//resuming values
		stopWatchMaxTime = stopWatchCurrentTime;
		sw.start(stopWatchCurrentTime);
		setMode(Mode.ShowTime);
		// Schedules the reminder at the saved end date; Receiver replaces any earlier pending
		// alarm.
		Receiver.setNotificationAlarm(this, time);//notification
	}


	@Override
	public void onUpdate(long millisRemains) {
		// Progress is the elapsed share in percent. For example, a max of 3,600,000 with 900,000
		// remaining gives 2,700,000 / 3,600,000 * 100 = 75.
		tpb_time.setProgress((int)((float)(stopWatchMaxTime - millisRemains) / stopWatchMaxTime*100));
		tv_time.setText(CustomTimeFormat.formatTime(millisRemains));
	}

	@Override
	public void onFinished() {
		// Only the layout switches here; the saved end dates and the alarm are left untouched.
		setMode(Mode.SetTime);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs after either the settings screen or the tutorial returns, since both can change the
		// milk-to-meat time.
		updateVisibiltyMilkButton();
		// A settings screen that returns RESULT_OK while a countdown is shown stops the countdown,
		// clearing its end dates and alarm.
		if(requestCode == SETTINGS_REQUET_CODE && currentMode == Mode.ShowTime){
			if(resultCode == RESULT_OK){
				stopTimer();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_contact_as:
			ContactAsDialog cad = new ContactAsDialog(this);
			cad.create().show();
			break;
		case R.id.action_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent, SETTINGS_REQUET_CODE);
			break;
		case R.id.action_about:
			Intent intent2 = new Intent(this, AboutActivity.class);
			startActivity(intent2);
			break;
		case R.id.action_share:
			Intent share = new Intent(Intent.ACTION_SEND);
			String title = getString(R.string.action_share) + " - " + getString(R.string.app_name);
			String message = "";
			// The remaining time is added only while a countdown is shown, read from the watch at
			// the moment of sharing.
			if(currentMode == Mode.ShowTime){
				message += getString(R.string.time_left) + " " + CustomTimeFormat.formatTime(sw.getCurrentMillisRemains()) + "\n";
			}
			message += getString(R.string.share_message) + "\n";
			message += "https://play.google.com/store/apps/details?id=" + getPackageName();
			share.putExtra(Intent.EXTRA_TEXT, message);
			share.setType("text/plain");
			startActivity(Intent.createChooser(share, title));
			break;
		case R.id.action_more_apps:
			String dev_url = "https://play.google.com/store/apps/developer?id=Hebrew+Apps";
			Intent dev_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dev_url));
			startActivity(dev_intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Opens the store page through a market URI. If no app can handle it, a short toast is shown
	 * instead.
	 */
	private void openMarket(String appPackage){
		Uri uri = Uri.parse("market://details?id=" + appPackage);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_market), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Until the rate button has been pressed once, back shows a rate-or-exit prompt; after
		// that, back exits at once. Only the rate button sets the flag, so choosing exit keeps the
		// prompt for next time.
		if(!ms.isDerugClicked()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.exit));
			builder.setMessage(getString(R.string.rate_message) + ".");
			builder.setIcon(android.R.drawable.btn_star_big_on);
			builder.setPositiveButton(Html.fromHtml("<font color='#FF0000'>" + getString(R.string.rate) + "!</font>"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					ms.setDerugClicked();
					openMarket(getPackageName());
				}
			});
			builder.setNeutralButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
					// System.exit ends the whole process after the activity finishes.
					System.exit(0);
				}
			});
			builder.create().show();
		}else{
			finish();
			System.exit(0);
		}
	}
	
	@Override
	public void onDestroy() {
		// Destroy the ad's resources and then call the super class
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * SetTime shows the meat and milk choice; ShowTime shows the running countdown.
	 */
	private enum Mode{
		SetTime,
		ShowTime;
	}
}
