/*
 * Stand-in for the ad library's interstitial ad (obfuscated name). There is no ad network here:
 * nothing loads, so it is never ready and never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {

	public h(Context context) {
	}

	/** setAdUnitId */
	public void a(String adUnitId) {
	}

	/** loadAd */
	public void a(c request) {
	}

	/** setAdListener */
	public void a(a_2 listener) {
	}

	/** isLoaded */
	public boolean a() {
		return false;
	}

	/** show */
	public void b() {
	}
}
