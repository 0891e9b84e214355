/*
 * Stand-in for the games service's leaderboards client: the best score of each leaderboard is
 * kept in memory; the show-intent is a plain Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

	public static final Map<String, Long> scores = new HashMap<String, Long>();

	public void submitScore(String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		// Higher always wins here, while the library can rank lower scores better.
		if (best == null || score > best) {
			scores.put(leaderboardId, score);
		}
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return new Task<Intent>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
				.putExtra("leaderboardId", leaderboardId), null);
	}
}
