/*
 * Stand-in for the games service's achievements client (obfuscated name): unlocks and steps are
 * kept in memory; the show-intent is a plain Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.c.e;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class a_2 {

	public static final Set<String> unlocked = new HashSet<String>();
	public static final Map<String, Integer> steps = new HashMap<String, Integer>();

	/** unlock */
	public void a(String id) {
		unlocked.add(id);
	}

	/** setSteps: steps never go down */
	public void a(String id, int numSteps) {
		Integer current = steps.get(id);
		if (current == null || numSteps > current) {
			steps.put(id, numSteps);
		}
	}

	/** getAchievementsIntent */
	public e<Intent> h() {
		return new e<Intent>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
	}
}
