/*
 * Stand-in for the games service's leaderboards client (obfuscated name): the best score of
 * each leaderboard is kept in memory; the show-intent is a plain Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.c.e;

import java.util.HashMap;
import java.util.Map;

public class g {

	public static final Map<String, Long> scores = new HashMap<String, Long>();

	/** submitScore */
	public void a(String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		if (best == null || score > best) {
			scores.put(leaderboardId, score);
		}
	}

	/** getLeaderboardIntent */
	public e<Intent> a(String leaderboardId) {
		return new e<Intent>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
				.putExtra("leaderboardId", leaderboardId), null);
	}
}
