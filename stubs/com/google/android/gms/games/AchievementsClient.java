/*
 * Stand-in for the games service's achievements client: unlocks and steps are kept in memory;
 * the show-intent is a plain Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

	public static final Set<String> unlocked = new HashSet<String>();
	public static final Map<String, Integer> steps = new HashMap<String, Integer>();

	/**
	 * Only records the id in a static set; the library sends the unlock to the games service.
	 */
	public void unlock(String id) {
		unlocked.add(id);
	}

	/** Steps never go down. */
	public void setSteps(String id, int numSteps) {
		Integer current = steps.get(id);
		if (current == null || numSteps > current) {
			steps.put(id, numSteps);
		}
	}

	public Task<Intent> getAchievementsIntent() {
		return new Task<Intent>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
	}
}
