/*
 * Stand-in for the ad library's ad request and its builder; no ad network.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
