/*
 * Stand-in for the ad library's banner sizes (obfuscated name): d is the phone banner, g the
 * tablet one. No ad is ever shown.
 */
package com.google.android.gms.ads;

public final class d {

	public static final d d = new d();
	public static final d g = new d();

	private d() {
	}
}
