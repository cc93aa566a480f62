/*
 * Stand-in for the ad SDK's banner sizes (com.google.ads.AdSize); the stand-in AdView shows no
 * ad, so a size is only passed along.
 */
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize();
}
