/*
 * Robolectric tests that launch MainActivity through StartApp and exercise the paths off the menu.
 * These cover the start-up state, purchases answered with billing unavailable, games sign-in and
 * its result codes, progress upload, the sound toggle and settings screen, the store link,
 * back-key dialogs, the rating prompt and the backup agent. Activity results are faked by taking
 * the next started activity from the shadow and feeding a result back. GameState fields are
 * static, so tests that set hardMode set it back before they end.
 */
package com.lorrivik.Cerebrum;

import static com.lorrivik.Cerebrum.StartApp.back;
import static com.lorrivik.Cerebrum.StartApp.idle;
import static com.lorrivik.Cerebrum.StartApp.press;
import static com.lorrivik.Cerebrum.StartApp.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.backup.BackupHelper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The main menu and what hangs off it, driven through MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;

	/**
	 * controller is kept so a test can drive pause, stop, start and resume on the same activity.
	 */
	@Before
	public void start() {
		controller = StartApp.launch();
		activity = controller.get();
	}

	@Test
	public void startShowsMenuCountsLaunchOpensDatabaseAndAnswersUnpaid() {
		assertTrue(activity.findViewById(R.id.buttonPlay).isShown());
		assertTrue(activity.findViewById(R.id.ButtonGameNumber).isShown());
		assertTrue(activity.findViewById(R.id.sign_in_bar).isShown());
		// The first launch is counted, so launch_count in the apprater preferences is 1.
		assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		assertTrue(GameState.database.loadWorld(1));
		assertTrue(GameState.database.worldInfo.complete);
		assertFalse(GameState.hardMode);
		// With hardMode false the menu shows the buy icon and the ad, and hides the pro icon.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBuyProVersion).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.imgProVersion).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.PubContentAdmobMain).getVisibility());
	}

	@Test
	public void purchasesFromTheMenuAndTheLevelDialogAreAnsweredUnpaidAndTheProIconShowsItsInfo() {
		press("Buy Pro");
		press("Buy");
		// The failure dialog carries the billing message and names the sku that was not bought,
		// version_pro here.
		assertTrue(screen().contains("text: The purchase failed: Billing service unavailable, version_pro was not bought."));
		assertFalse(GameState.hardMode);
		press("OK");

		// hardMode is set while the activity is stopped, so the restart shows the pro icon, and
		// pressing that icon opens the pro info.
		controller.pause().stop();
		GameState.hardMode = true;
		controller.start().resume();
		idle(0);
		press("Pro");
		assertTrue(screen().contains(activity.getString(R.string.InfoVersionPro)));
		press("OK");
		GameState.hardMode = false;

		press("Play");
		press("level_star0");
		press("level_star0");
		press("Play");
		// The first wrong pick shows 3 lives and each Continue spends one, so the fourth wrong
		// pick shows 0 and Continue then offers to buy lives or unlock the next level.
		for (int life = 3; life > 0; life--) {
			FreePlayTest.pickNumber(activity, false);
			press("OK");
			press("Continue");
		}
		FreePlayTest.pickNumber(activity, false);
		press("OK");
		assertTrue(screen().contains("image: Lives [life]\n  text: 0\n"));
		press("Continue");
		press("Buy");
		assertTrue(screen().contains("text: The purchase failed: Billing service unavailable, extra_10_lives was not bought."));
		press("OK");
		press("Unlock next level");
		assertTrue(screen().contains("text: The purchase failed: Billing service unavailable, unlock_next_level was not bought."));
	}

	@Test
	public void signInShowsThePlayerLeaderboardsAndAchievementsThenSignOutHidesThem() {
		press("Leaderboards");
		assertTrue(screen().contains("text: Sign in to see the leaderboards."));
		press("OK");

		press("Sign in");
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		// 9001 is the sign-in request code; a cancelled result shows error 12501.
		assertEquals(9001, signIn.requestCode);
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		idle(0);
		assertTrue(screen().contains("text: 12501: Sign-in was cancelled."));
		press("OK");

		press("Sign in");
		signIn = shadowOf(activity).getNextStartedActivityForResult();
		// An OK result that carries an account name signs in, greets by that name and swaps the
		// sign-in bar for the sign-out bar.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ada"));
		idle(0);
		assertEquals("Hello, Ada", ((TextView) activity.findViewById(R.id.hello)).getText().toString());
		assertTrue(activity.findViewById(R.id.sign_out_bar).isShown());
		assertFalse(activity.findViewById(R.id.sign_in_bar).isShown());
		press("Leaderboards");
		// Once signed in, Leaderboards starts a request with code 5001 and Achievements starts an
		// intent with the games show-achievements action.
		assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		press("Achievements");
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		press("Sign out");
		assertTrue(activity.findViewById(R.id.sign_in_bar).isShown());
		press("Achievements");
		assertTrue(screen().contains("text: Sign in to see the achievements."));
	}

	@Test
	public void aFinishedRoundUploadsTheProgressOfTheSignedInPlayer() {
		// An OK result with an empty intent is enough to sign in for the upload path.
		press("Sign in");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent());
		idle(0);
		press("Find the number");
		press("Play");
		FreePlayTest.pickNumber(activity, false);
		press("OK");
		// Starting the next round after a lost one uploads score 0 to score_number and one step on
		// progress_number, and records level 1 as reached.
		press("Play level 1");
		assertEquals("Your progress will be uploaded.", ShadowToast.getTextOfLatestToast());
		assertEquals(Long.valueOf(0), com.google.android.gms.games.LeaderboardsClient.scores.get("score_number"));
		assertEquals(Integer.valueOf(1), com.google.android.gms.games.AchievementsClient.steps.get("progress_number"));
		assertEquals(1, PrefsHelper.getLevelReached(activity, GameConstants.NUMBER_LEVEL_REACHED_KEY));
	}

	@Test
	public void soundToggleIsKeptAcrossRestartsAndTheSettingsCheckBoxIsReadBack() {
		press("Sound");
		assertFalse(GameState.soundEnabled);
		// A new launch reads the saved sound flag back, so the icon shows the muted drawable.
		MainActivity again = StartApp.launch().get();
		assertFalse(GameState.soundEnabled);
		ImageView sound = (ImageView) again.findViewById(R.id.imgSoundGame);
		assertEquals(R.drawable.volume_mini_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

		press("Settings");
		ShadowActivity.IntentForResult settings = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(111, settings.requestCode);
		assertEquals(Preferences.class.getName(), settings.intent.getComponent().getClassName());
		// The settings screen is built from the started intent and its first item is clicked,
		// which stores false under CLOUD_SAVE_KEY, whose default is true.
		PreferenceActivity screen = Robolectric.buildActivity(Preferences.class, settings.intent).setup().get();
		shadowOf(screen.getListView()).performItemClick(0);
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(again);
		assertFalse(defaults.getBoolean(GameConstants.CLOUD_SAVE_KEY, true));
		// vibrate changes only when the OK result reaches the menu, so settings are read again in
		// the result handler.
		assertTrue(GameState.vibrate);
		shadowOf(again).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertFalse(GameState.vibrate);
	}

	@Test
	public void storeLinkOpensTheStoreOrSaysNoStoreAnswers() {
		// checkActivities(true) makes starting an intent with no resolving activity fail, so with
		// no store installed the app shows its own message.
		shadowOf(activity.getApplication()).checkActivities(true);
		press("More games");
		assertTrue(screen().contains("text: No store app is installed."));
		press("Ok");

		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(activity.getString(R.string.linkMarket)));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Main";
		// Once a store activity resolves the view intent, More games starts it with ACTION_VIEW
		// and the linkMarket data.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, store);
		press("More games");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://search?q=pub:Lorrivik", started.getDataString());
	}

	@Test
	public void backKeyOpensEachScreensQuitDialog() {
		back();
		assertTrue(screen().contains("text: Quit the app?"));
		press("Cancel");

		press("Play");
		back();
		assertTrue(screen().contains("text: Quit the game?"));
		press("OK");
		assertTrue(activity.findViewById(R.id.buttonPlay).isShown());

		// Back from the level map returns to the world map; back during a level round asks before
		// the round is dropped, then returns to the level map.
		press("Play");
		press("level_star0");
		back();
		assertTrue(activity.findViewById(R.id.ImgViewMapWorld1).isShown());
		press("level_star0");
		press("level_star0");
		press("Play");
		back();
		assertTrue(screen().contains("text: Quit the game? This round will not be saved."));
		press("OK");
		assertTrue(activity.findViewById(R.id.ImgViewMapLevel1).isShown());
		press("Back");
		press("Back");

		// For each free-play game, back on its dialog leaves a screen that ends with the Play
		// button, and back during play asks to quit.
		for (String game : new String[] {"Speed", "Simon", "Pairs"}) {
			press(game);
			back();
			assertTrue(game, screen().endsWith("button: Play\n"));
			press("Play");
			back();
			assertTrue(game, screen().contains("text: Quit the game?"));
			press("OK");
		}
		back();
		press("OK");
		// Confirming the quit dialog on the menu finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingPromptShowsFromTheThirdLaunchThreeDaysOnAndItsButtonsAnswer() {
		SharedPreferences rater = activity.getSharedPreferences("apprater", 0);
		// A first launch four days back, together with the launches counted so far, makes the
		// prompt appear from the third launch on.
		long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
		rater.edit().putLong("date_firstlaunch", fourDaysAgo).commit();
		// Launch 2 shows no prompt; launch 3 does, and Remind me later leaves dontshowagain false.
		StartApp.launch();
		assertFalse(screen().contains("Remind me later"));

		StartApp.launch();
		press("Remind me later");
		assertFalse(screen().contains("Remind me later"));
		assertFalse(rater.getBoolean("dontshowagain", false));

		StartApp.launch();
		press("No, thanks");
		assertTrue(rater.getBoolean("dontshowagain", false));
		// After No, thanks, a fifth launch leaves launch_count at 4, so launches are no longer
		// counted once the prompt has been declined.
		StartApp.launch();
		assertFalse(screen().contains("Remind me later"));
		assertEquals(4, rater.getLong("launch_count", 0));

		rater.edit().putBoolean("dontshowagain", false).commit();
		MainActivity last = StartApp.launch().get();
		// "#2" picks the second control with that label; rating opens the store details page and
		// also sets dontshowagain.
		press("Rate the app#2");
		assertEquals("market://details?id=com.lorrivik.Cerebrum", shadowOf(last).getNextStartedActivity().getDataString());
		assertTrue(rater.getBoolean("dontshowagain", false));
	}

	@Test
	public void backupAgentRegistersTheDatabaseAndThePreferences() throws Exception {
		BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
		// The dispatcher's private mHelpers map is read by reflection, because the registered
		// helpers are not exposed any other way.
		Field helpers = agent.getDispatcher().getClass().getDeclaredField("mHelpers");
		helpers.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, BackupHelper> registered = (Map<String, BackupHelper>) helpers.get(agent.getDispatcher());
		assertTrue(registered.get("BrainGames_LorriVik") instanceof android.app.backup.FileBackupHelper);
		for (String key : new String[] {GameConstants.LIFE_BUY_KEY, GameConstants.SOUND_GAMES_KEY,
				GameConstants.ACHIEVEMENT_WIN_3_LEVEL_KEY, GameConstants.ACHIEVEMENT_WIN_5_LEVEL_KEY,
				GameConstants.ACHIEVEMENT_WIN_10_LEVEL_KEY, GameConstants.ACHIEVEMENT_WIN_30_SEQUENCES_KEY}) {
			assertTrue(key, registered.get(key) instanceof android.app.backup.SharedPreferencesBackupHelper);
		}
		// Eleven helpers in all: the database file helper plus the preference helpers, six of
		// which are checked by key above.
		assertEquals(11, registered.size());
	}
}
