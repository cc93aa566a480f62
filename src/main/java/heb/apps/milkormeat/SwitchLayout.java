/*
 * A RelativeLayout that shows one child at a time and hides the rest with GONE, tracking the shown
 * one in currentShowViewIndex. After inflation the first child is shown. showNextView moves
 * forward one child and never wraps or goes back.
 */
package heb.apps.milkormeat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class SwitchLayout extends RelativeLayout
{
	private int currentShowViewIndex;
	
	public SwitchLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public SwitchLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public SwitchLayout(Context context)
	{
		super(context);
		init();
	}
	
	protected void init()
	{
		currentShowViewIndex = 0;
	}
	
	public void setShowView(int index)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (i == currentShowViewIndex)
				child.setVisibility(View.VISIBLE);
			else
				child.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		// Children exist only once inflation has finished, so the first visibility pass runs here.
		setShowView(currentShowViewIndex);
		super.onFinishInflate();
	}
	
	public void showNextView()
	{
		// When the current child is already the last (e.g. index 2 of 3 children), it logs and
		// keeps that child.
		if (currentShowViewIndex >= getChildCount() - 1)
		{
			Log.e("SwitchLayout", "Can't show next view - this is the last view");
			return;
		}
		currentShowViewIndex++;
		setShowView(currentShowViewIndex);
	}
	
	public int getCurrentShowViewIndex()
	{
		return currentShowViewIndex;
	}
}
