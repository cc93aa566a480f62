/*
 * Stand-in for the ad SDK's request (com.google.ads.AdRequest): no ad is ever requested, so it
 * only takes the calls AdsManager makes.
 */
package com.google.ads;

public class AdRequest
{
	public static final String TEST_EMULATOR = "TEST_EMULATOR";
	
	public AdRequest addTestDevice(String testDevice)
	{
		return this;
	}
}
