/*
 * Stand-in for the games service's entry point (obfuscated name): hands out local clients that
 * keep what is submitted in memory.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class c {

	/** getAchievementsClient */
	public static a_2 a(Context context, GoogleSignInAccount account) {
		return new a_2();
	}

	/** getGamesClient: nothing to set up locally */
	public static void b(Context context, GoogleSignInAccount account) {
	}

	/** getLeaderboardsClient */
	public static g c(Context context, GoogleSignInAccount account) {
		return new g();
	}

	/** getPlayersClient */
	public static k d(Context context, GoogleSignInAccount account) {
		return new k(account);
	}
}
