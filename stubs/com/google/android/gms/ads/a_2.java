/*
 * Stand-in for the ad library's ad listener (obfuscated name); with no ad network it is never
 * called.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

	/** onAdClosed */
	public void a() {
	}

	/** onAdLoaded */
	public void d() {
	}
}
