/*
 * Stand-in for the ad library's banner sizes: BANNER for phones, LEADERBOARD for tablets. No ad
 * is ever shown.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Carries no width or height, unlike the library's BANNER, which is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize LEADERBOARD = new AdSize();

	private AdSize() {
	}
}
