/*
 * Stand-in for the ad library's ad listener; with no ad network it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
