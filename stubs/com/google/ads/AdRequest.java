/*
 * Stand-in for the ad SDK's request (com.google.ads.AdRequest): it only keeps the test devices
 * it is given, as no ad is ever requested.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest
{
	public static final String TEST_EMULATOR = "TEST_EMULATOR";
	
	private Set<String> testDevices = new HashSet<String>();
	
	public AdRequest addTestDevice(String testDevice)
	{
		testDevices.add(testDevice);
		return this;
	}
}
