/*
 * A TextView that paints a filled rectangle behind its own text as a progress bar, with the
 * remaining percentage as the text. setProgress stores a value from 0 to 100 and rewrites the
 * text. onDraw then fills that percent of the width with the progress color over the red
 * background before the text is drawn.
 */
package heb.apps.milkormeat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class TextProgressBar extends TextView
{

	private static final int MAX_VALUE = 100;
	private Paint paint;
	private int value;
	
	public TextProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public TextProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public TextProgressBar(Context context)
	{
		super(context);
		init();
	}
	
	protected void init()
	{
		paint = new Paint();
		
		setProgressColor(Color.GREEN);
		setBackgroundColor(Color.RED);
		setProgress(0);
		
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLUE);
	}
	
	/**
	 * @param value
	 *            between 0 to 100. represent the percentage of the progress bar.
	 */
	public void setProgress(int value)
	{
		// Out-of-range values are logged and ignored, keeping the previous progress and text.
		if (value < 0 || value > MAX_VALUE)
		{
			Log.e("TextProgressBar", "value must be between 0 to 100");
			return;
		}
		this.value = value;
		// The text counts what is left: setProgress(30) shows 70 followed by a fixed label.
		setText(String.valueOf(MAX_VALUE - value) + "% נותרו");
	}
	
	public int getProgress()
	{
		return value;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		//Draw progress
		int progressBarWidth = getWidth() * value / MAX_VALUE;
		Rect rect = new Rect(0, 0, progressBarWidth, getHeight());
		// The rectangle is drawn first so the text painted by super.onDraw lands on top of it.
		canvas.drawRect(rect, paint);
		//Draw text
		super.onDraw(canvas);
	}
	
	public int getProgressColor()
	{
		return paint.getColor();
	}
	
	public void setProgressColor(int progressColor)
	{
		paint.setColor(progressColor);
		// Redraws so the new color shows at once.
		invalidate();
	}
	
}
