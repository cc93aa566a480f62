/*
 * Counts down by posting itself to a Handler bound to the thread that created it, stepping
 * millisUpdate ms each time (1000 by default). It reports through a StopWatchListener, which must
 * be set before start().
 */
package heb.apps.milkormeat;

import android.os.Handler;

public class StopWatch implements Runnable
{
	private Handler handler;
	private long millisUpdate;
	private long millisRemains;
	private boolean active;
	private StopWatchListener swl;
	
	public StopWatch()
	{
		handler = new Handler();
		millisUpdate = 1000;
		active = false;
		swl = null;
	}
	
	public void start(long millisOverall)
	{
		this.millisRemains = millisOverall;
		handler.post(this);
		active = true;
	}
	
	public void stop()
	{
		// Removes pending runs, so a stopped watch keeps its last millisRemains.
		handler.removeCallbacks(this);
		active = false;
	}
	
	public void setTimeUpdate(int millis)
	{
		millisUpdate = millis;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void setStopWatchListener(StopWatchListener swl)
	{
		this.swl = swl;
	}
	
	public long getCurrentMillisRemains()
	{
		return millisRemains;
	}
	
	@Override
	public void run()
	{
		// Example with start(3000) and a 1000 ms step: the first run comes at once and reports
		// 2000, then 1000 a second later, and at 0 it stops and calls onFinished.
		millisRemains -= millisUpdate;
		if (millisRemains > 0)
		{
			swl.onUpdate(millisRemains);
			handler.postDelayed(this, millisUpdate);
		}
		else
		{
			stop();
			swl.onFinished();
		}
	}
	
	public interface StopWatchListener
	{
		public void onUpdate(long millisRemains);
		
		public void onFinished();
	}
}
