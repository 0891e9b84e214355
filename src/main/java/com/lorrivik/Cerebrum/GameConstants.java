/*
 * Holds app-wide settings as public static fields: font asset paths, the app name, ad and billing
 * identifiers, string keys for stored values and achievements, and integer points, level minimums,
 * step sizes and life counts for the games. None of these fields is final, so an assignment
 * anywhere in the app changes the value for every later reader.
 */
package com.lorrivik.Cerebrum;

public class GameConstants {
	
	/**
	 * These paths are relative to the app's assets folder; HelpDialog passes the first one to
	 * Typeface.createFromAsset.
	 */
	public static String FONT_JACK_PATH = "fonts/jack.ttf";
	public static String FONT_RS_PATH = "fonts/rs.otf";	
	public static String FONT_PS_PATH = "fonts/ps.otf";	
	public static String APP_NAME = "BrainGames";	
	public static int MAX_LEVEL_A = 5;
	public static int SPEED_TILE_POINTS = 10;
	public static String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	/**
	 * For each key string below, lookups match the string value, not the field name, so editing a
	 * value means anything already saved under the old text is no longer found.
	 */
	public static String PREFS_NAME = "GAMES_PREFS";
	public static String CONTACT_KEY = "CONTACT";
	public static String INFORMATION_KEY = "INFORMATION";
	public static String NUMBER_LEVEL_REACHED_KEY = "NUMBER_LEVEL_REACHED";
	public static String SIMON_LEVEL_REACHED_KEY = "SIMON_LEVEL_REACHED";
	/**
	 * The stored text reads PAIRES, unlike the field name; keep it as it is so that existing saved
	 * progress stays readable.
	 */
	public static String PAIRS_LEVEL_REACHED_KEY = "PAIRES_LEVEL_REACHED";
	public static String SPEED_LEVEL_REACHED_KEY = "SPEED_LEVEL_REACHED";
	public static String MATCH_LEVEL_REACHED_KEY = "MATCH_LEVEL_REACHED";

	
	/**
	 * Each achievement key's text carries its milestone count, either levels or sequences, and
	 * these keys follow the same rule as the stored keys above.
	 */
	public static String ACHIEVEMENT_WIN_3_LEVEL_KEY = "ACHIEVEMENT_WIN_3_LEVEL";
	public static String ACHIEVEMENT_WIN_5_LEVEL_KEY = "ACHIEVEMENT_WIN_5_LEVEL";
	public static String ACHIEVEMENT_WIN_10_LEVEL_KEY = "ACHIEVEMENT_WIN_10_LEVEL";
	public static String ACHIEVEMENT_WIN_10_SEQUENCES_KEY = "ACHIEVEMENT_WIN_10_SEQUENCES";
	public static String ACHIEVEMENT_WIN_15_SEQUENCES_KEY = "ACHIEVEMENT_WIN_15_SEQUENCES";
	public static String ACHIEVEMENT_WIN_20_SEQUENCES_KEY = "ACHIEVEMENT_WIN_20_SEQUENCES";
	public static String ACHIEVEMENT_WIN_25_SEQUENCES_KEY = "ACHIEVEMENT_WIN_25_SEQUENCES";
	public static String ACHIEVEMENT_WIN_30_SEQUENCES_KEY = "ACHIEVEMENT_WIN_30_SEQUENCES";
	public static int MATCH_WRONG_POINTS = 10;
	/**
	 * With these values GRID_SIZE is 8, which is half of MAX_GRID_SIZE at 16.
	 */
	public static int GRID_SIZE = 8;
	public static int MAX_GRID_SIZE = 16;
	public static int MIN_LEVEL_E = 3;
	public static int MIN_LEVEL_F = 5;
	public static int MIN_LEVEL_G = 5;
	public static int MIN_LEVEL_H = 7;
	public static int MIN_LEVEL_I = 3;
	public static int STEP_J = 1;
	public static int STEP_K = 2;
	public static int STEP_L = 1;
	public static int STEP_M = 1;
	public static int STEP_N = 2;
	public static int BONUS_R = 10;
	public static int BONUS_S = 3;
	public static int POINTS_T = 50;
	public static int SIMON_ROUND_POINTS = 100;
	public static int POINTS_V = 10;
	public static int PAIRS_MATCH_POINTS = 20;
	/**
	 * The two miss values differ: EARLY is 10 and LATE is 5, so the later one is half the earlier.
	 */
	public static int PAIRS_MISS_POINTS_EARLY = 10;
	public static int PAIRS_MISS_POINTS_LATE = 5;
	public static int PAIRS_WIN_POINTS = 50;
	public static int MAX_SCORE_C = 50;
	public static int MATCH_RIGHT_POINTS = 10;
	public static int MAX_ROUNDS_O = 20;
	public static int MAX_ROUNDS_P = 35;
	public static String LIFE_BUY_KEY = "LIFE_BUY";
	public static String SOUND_GAMES_KEY = "SOUND_GAMES";
	public static String BILLING_PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";
	public static String CLOUD_SAVE_KEY = "SAVE_IN_THE_CLOUD";
	/**
	 * These are plain integer counts; the names tie each count to an unlock or win milestone.
	 */
	public static int LIVES_WORLD_UNLOCKED = 3;
	public static int LIVES_WIN_3_LEVELS = 1;
	public static int LIVES_WIN_5_LEVELS = 2;
	public static int LIVES_WIN_10_LEVELS = 3;
	public static int LIVES_WIN_SEQUENCES = 1;
	public static int LIVES_WIN_LONG_SEQUENCES = 2;
}
