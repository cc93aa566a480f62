/*
 * Stand-in for the ad SDK's banner view (com.google.ads.AdView), which no registry here serves.
 * It is an empty view that takes the calls AdsManager and MainActivity make; it loads and shows
 * no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout
{
	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
	}
	
	public void loadAd(AdRequest adRequest)
	{
	}
	
	public void destroy()
	{
	}
}
