/*
 * Stand-in for the ad library's ad request and its builder a_2 (obfuscated names); no ad network.
 */
package com.google.android.gms.ads;

public class c {

	public static class a_2 {

		/** build */
		public c a() {
			return new c();
		}
	}
}
