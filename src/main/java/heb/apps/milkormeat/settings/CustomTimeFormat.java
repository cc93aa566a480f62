package heb.apps.milkormeat.settings;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Turns waits in minutes and countdowns in milliseconds into the texts the screens show.
 */
public class CustomTimeFormat
{
	/**
	 * @param minutes a wait, e.g. 390
	 * @return the wait as hours and minutes, e.g. "06:30"
	 */
	public static String getTime(long minutes)
	{
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}
	
	/**
	 * @return the wait in minutes, e.g. 390 for 6 hours and 30 minutes
	 */
	public static long getTime(int hour, int minute)
	{
		return hour * 60L + minute;
	}
	
	/**
	 * @param millis the time left, e.g. 3,723,000
	 * @return hours, minutes and seconds, e.g. "01:02:03"
	 */
	public static String formatTime(long millis)
	{
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
