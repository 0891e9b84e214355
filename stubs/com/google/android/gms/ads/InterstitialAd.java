/*
 * Stand-in for the ad library's interstitial ad. There is no ad network here: nothing loads, so
 * it is never ready and never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		// The library's answer turns true once an ad has finished loading.
		return false;
	}

	public void show() {
	}
}
