/*
 * Reads and writes the app's stored values in the private preferences file "MEMORY". These are the
 * first-run flag, the derug flag, night mode, notification vibration and ringtone, reminder time,
 * version code, and the two waiting times with their last dates. Each setter commits at once, so
 * the value is written when it returns. Each getter supplies its own default when the key is
 * absent.
 */
package heb.apps.milkormeat.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class MemorySettings
{
	private static final String KEY_DERUG_CLICK = "derug";
	private static final String KEY_FIRST_TIME = "f_time";
	private static final String KEY_VIBRAION = "vib";
	private static final String KEY_RINGTONE = "ring";
	private static final String KEY_REMINDER_TIME = "time";
	private static final String KEY_VERSION = "ver";
	private static final String KEY_MILK_TO_MEAT = "milk_to_meat";
	private static final String KEY_MEAT_TO_MILK = "meat_to_milk";
	private static final String KEY_MILK_TO_MEAT_DATE = "milk_to_meat_date";
	private static final String KEY_MEAT_TO_MILK_DATE = "meat_to_milk_date";
	private static final String KEY_NIGHT_MODE = "nigth";
	
	/**
	 * Every accessor below goes through this one preferences file, so instances created from any
	 * Context of the app see the same values.
	 */
	private SharedPreferences secure;
	
	public MemorySettings(Context context)
	{
		secure = context.getSharedPreferences("MEMORY", Context.MODE_PRIVATE);
	}
	
	public void setSaveNightMode(boolean isNightOn)
	{
		secure.edit().putBoolean(KEY_NIGHT_MODE, isNightOn).commit();
	}
	
	public boolean getSaveNightMode()
	{
		return secure.getBoolean(KEY_NIGHT_MODE, false);
	}
	
	public void setFirstTime()
	{
		// Stores false, so isFirstTime (which defaults to true) returns false from the first call
		// on.
		secure.edit().putBoolean(KEY_FIRST_TIME, false).commit();
	}
	
	public boolean isFirstTime()
	{
		return secure.getBoolean(KEY_FIRST_TIME, true);
	}
	
	public void setDerugClicked()
	{
		secure.edit().putBoolean(KEY_DERUG_CLICK, true).commit();
	}
	
	public boolean isDerugClicked()
	{
		return secure.getBoolean(KEY_DERUG_CLICK, false);
	}
	
	public void setNotificationVibration(boolean vibrationOn)
	{
		secure.edit().putBoolean(KEY_VIBRAION, vibrationOn).commit();
	}
	
	public boolean isNotificationVibrationTurnOn()
	{
		// Vibration is on until it is turned off.
		return secure.getBoolean(KEY_VIBRAION, true);
	}
	
	public void setNotificationRingtone(String uriString)
	{
		// Null removes the key, which getNotificationRingtoneUri then reports as null, meaning the
		// default sound.
		secure.edit().putString(KEY_RINGTONE, uriString).commit();
	}
	
	public Uri getNotificationRingtoneUri()
	{
		String uriString = secure.getString(KEY_RINGTONE, null);
		if (uriString == null)
			return null;
		else
			return Uri.parse(uriString);
	}
	
	/**
	 * Time is in minutes
	 */
	public void setReminderTime(long time)
	{
		secure.edit().putLong(KEY_REMINDER_TIME, time).commit();
	}
	
	/**
	 * Time is in minutes
	 */
	public long getReminderTime()
	{
		// The default is 12 * 60 = 720 minutes, that is 12 hours.
		return secure.getLong(KEY_REMINDER_TIME, 12 * 60);
	}
	
	public void setVersionCode(int code)
	{
		secure.edit().putInt(KEY_VERSION, code).commit();
	}
	
	public int getVersionCode()
	{
		// Version 1 is assumed when none was stored.
		return secure.getInt(KEY_VERSION, 1);
	}
	
	/**
	 * 
	 * @param millis Waiting time from milk to meat
	 */
	public void setMilkToMeatTime(long millis)
	{
		secure.edit().putLong(KEY_MILK_TO_MEAT, millis).commit();
	}
	
	/**
	 * 
	 * @return Waiting time from milk to meat
	 */
	public long getMilkToMeatTime()
	{
		// Returns 0 when never set. The settings screen shows the stored value through
		// CustomTimeFormat.getTime.
		return secure.getLong(KEY_MILK_TO_MEAT, 0);
	}
	
	/**
	 * 
	 * @param millis Waiting time from meat to milk
	 */
	public void setMeatToMilkTime(long millis)
	{
		secure.edit().putLong(KEY_MEAT_TO_MILK, millis).commit();
	}
	
	/**
	 * 
	 * @return Waiting time from meat to milk
	 */
	public long getMeatToMilkTime()
	{
		return secure.getLong(KEY_MEAT_TO_MILK, 0);
	}
	
	public void setMilkToMeatLastDate(long millis)
	{
		secure.edit().putLong(KEY_MILK_TO_MEAT_DATE, millis).commit();
	}
	
	public long getMilkToMeatLastDate()
	{
		// Returns 0 when no date was stored; the same holds for the meat-to-milk date below.
		return secure.getLong(KEY_MILK_TO_MEAT_DATE, 0);
	}
	
	public void setMeatToMilkLastDate(long millis)
	{
		secure.edit().putLong(KEY_MEAT_TO_MILK_DATE, millis).commit();
	}
	
	public long getMeatToMilkLastDate()
	{
		return secure.getLong(KEY_MEAT_TO_MILK_DATE, 0);
	}
}
