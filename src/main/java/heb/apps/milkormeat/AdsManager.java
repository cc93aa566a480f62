/*
 * Builds a banner ad view from the ad unit id kept in string resources. The constructor reads the
 * id once, and each createBannerAds call returns a new view that has already started loading an
 * ad.
 */
package heb.apps.milkormeat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdsManager {
	private String ad_unit_id;
	
	public AdsManager(Context context){
		ad_unit_id = context.getString(R.string.ad_unit_id);
	}
	
	
	public AdView createBannerAds(Activity activity){
		// Create a view of the ad unit.
		AdView adView = new AdView(activity, AdSize.BANNER, ad_unit_id);
		
		// Create an ad request; test ads are shown on the emulator.
	    AdRequest adRequest = new AdRequest();
	    adRequest.addTestDevice(AdRequest.TEST_EMULATOR);

	    // Initiate a generic request to load it with an ad.
	    adView.loadAd(adRequest);
	    
	    // Centers the ad content inside the view; where the view sits on screen is left to the
	    // caller.
	    adView.setGravity(Gravity.CENTER);
	    
	    return adView;
	}
}
