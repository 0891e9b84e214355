/*
 * Plays the story mode through the screen with StartApp's helpers: each test launches a fresh
 * MainActivity, seeds GameState.database where earlier progress is needed, presses labels as a
 * user would, and then checks the screen text, the saved level rows and the lives kept in
 * preferences. cleared and worldOpen write progress before Play opens the maps, and saved reloads
 * a row to see what a game wrote. The games themselves are played by FreePlayTest's helpers.
 */
package com.lorrivik.Cerebrum;

import static com.lorrivik.Cerebrum.StartApp.back;
import static com.lorrivik.Cerebrum.StartApp.idle;
import static com.lorrivik.Cerebrum.StartApp.press;
import static com.lorrivik.Cerebrum.StartApp.screen;
import static com.lorrivik.Cerebrum.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The story mode: world and level maps, stages, the match game and won lives. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	MainActivity activity;

	@Before
	public void start() {
		activity = StartApp.launch().get();
	}

	/** What an earlier session left in the database: the level cleared with that score. */
	static void cleared(int world, int level, int score) {
		// The world is loaded first because loadLevel takes its Board; an unlocked row with a
		// score is what the maps show as a cleared level with that score.
		GameState.database.loadWorld(world);
		GameState.database.loadLevel(GameState.database.worldInfo, level);
		GameState.database.levelInfo.unlocked = true;
		GameState.database.levelInfo.score = score;
		GameState.database.saveLevel(GameState.database.levelInfo);
	}

	static void worldOpen(int world) {
		GameState.database.loadWorld(world);
		// unlockWorld takes the world's key, which the loaded Board holds in score.
		GameState.database.unlockWorld(GameState.database.worldInfo.score);
	}

	/**
	 * Returns the database's shared levelInfo, which the next load replaces, so its fields must be
	 * read before loading again.
	 */
	LevelInfo saved(int world, int level) {
		GameState.database.loadWorld(world);
		GameState.database.loadLevel(GameState.database.worldInfo, level);
		return GameState.database.levelInfo;
	}

	@Test
	public void mapsShowWorldOneAndLevelOneOpenTheLockedOnesInfoAndClearedScores() {
		cleared(1, 5, 120);
		// Only world 1 shows its number and locked worlds show nothing; the third locked icon
		// opens the unlock info, which is hidden again once 2000 ms have passed.
		press("Play");
		assertEquals("1", text(activity, R.id.TV_World1));
		for (int id : new int[] {R.id.TV_World2, R.id.TV_World8}) {
			assertEquals("", text(activity, id));
		}
		press("level_lock#3");
		assertTrue(activity.findViewById(R.id.InfoUnlock).isShown());
		idle(2000);
		assertFalse(activity.findViewById(R.id.InfoUnlock).isShown());

		// On world 1's map level 1 shows 0, the seeded level 5 shows 120, and level 2, still
		// locked, shows no number.
		press("level_star0");
		assertEquals("1", text(activity, R.id.TV_Level1));
		assertEquals("0", text(activity, R.id.TV_Level1_score));
		assertEquals("120", text(activity, R.id.TV_Level5_score));
		assertEquals("", text(activity, R.id.TV_Level2));
		press("level_lock");
		assertTrue(activity.findViewById(R.id.InfoUnlock).isShown());
	}

	@Test
	public void aWonStageIsSavedAndTheNextStartsALostOneKeepsItsLives() {
		press("Play");
		// The first level_star0 opens world 1 and the second its level 1, whose info card then
		// shows.
		press("level_star0");
		press("level_star0");
		assertTrue(screen().contains("text: World 1 - Level 1\n  text: High score"));
		press("Play");
		// A right pick wins with 40, saved as unlocked, and the card moves on to level 2.
		FreePlayTest.pickNumber(activity, true);
		press("OK");
		assertTrue(saved(1, 1).unlocked);
		assertEquals(40, saved(1, 1).score);
		assertTrue(screen().contains("text: World 1 - Level 2"));

		press("Play");
		// Two wrong picks with Continue between them leave 2 lives; closing keeps that count on
		// the board's cell while the row stays locked and the level map returns.
		FreePlayTest.pickNumber(activity, false);
		press("OK");
		press("Continue");
		FreePlayTest.pickNumber(activity, false);
		press("OK");
		assertTrue(screen().contains("image: Lives [life]\n  text: 2\n"));
		press("Close");
		press("OK");
		assertEquals(2, GameState.levels.get(0).cells.get(1).lives);
		assertFalse(saved(1, 2).unlocked);
		assertTrue(activity.findViewById(R.id.ImgViewMapLevel1).isShown());
	}

	/** A won stage hands its lives on to the next, whichever game that one is. */
	@Test
	public void eachGameStartsTheNextStageWithTheLivesLeftInTheWonOne() {
		press("Play");
		press("level_star0");
		for (int stage : new int[] {2, 3, 5, 7}) {
			// saveProgress(true, ...) is called for each stage, and once Play starts the following
			// game, the slot whose id is the mode at tiles index stage - 1 must hold missCount 1;
			// back and OK then quit it before the next stage.
			GameState.currentStage = stage;
			activity.saveProgress(true, false, 0, 0, 1);
			idle(0);
			press("Play");
			int mode = GameState.session.tiles.get(stage - 1).first;
			for (Slot slot : GameState.settings.slots) {
				if (slot.id == mode) {
					assertEquals("stage " + stage, 1, slot.missCount);
				}
			}
			back();
			press("OK");
		}
	}

	@Test
	public void clearingStageSixteenOpensTheNextWorldWithItsBonusLives() {
		// Level 16 seeded as cleared makes the second level_star0 on the map its star, a Simon
		// stage.
		cleared(1, 16, 0);
		press("Play");
		press("level_star0");
		press("level_star0#2");
		assertTrue(screen().contains("text: Simon\n  image: Close [close]\n  text: World 1 - Level 16"));
		press("Play");
		press("Start");
		// Seven rounds, each repeated by the helper, with Next between them but not after the
		// last.
		for (int round = 1; round <= 7; round++) {
			FreePlayTest.repeatSequence(activity);
			if (round < 7) {
				press("Next");
			}
		}
		press("OK");
		// Winning the world's last stage opens world 2, adds 3 lives and marks the world complete
		// in the database.
		assertTrue(screen().contains("text: World 1 cleared! World 2 is open and you win 3 lives."));
		assertEquals(3, PrefsHelper.getLiveBuy(activity));
		GameState.database.loadWorld(2);
		assertTrue(GameState.database.worldInfo.complete);
		press("OK");
		press("Back");
		assertEquals("2", text(activity, R.id.TV_World2));
	}

	int shownImage() {
		// The resource id the match picture was loaded from, compared to tell whether two pictures
		// are the same.
		return shadowOf(((ImageView) activity.findViewById(R.id.img_match)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void matchScoresEachAnswerAgainstThePreviousPictureAndShowsTheResultWhenTimeIsUp() {
		worldOpen(2);
		press("Play");
		press("level_star0#2");
		press("level_star0");
		assertTrue(screen().contains("text: Match\n  image: Close [close]\n  text: World 2 - Level 1"));
		press("Play");
		int previous = shownImage();
		// The first Match press starts the round: the No match button appears and the picture has
		// a height. Back asks before quitting, and Cancel resumes.
		press("Match");
		assertTrue(activity.findViewById(R.id.buttonNoMatch).isShown());
		assertTrue(activity.findViewById(R.id.img_match).getHeight() > 0);
		back();
		assertTrue(screen().contains("text: Quit the game? This round will not be saved."));
		press("Cancel");
		// Each answer compares the picture after 30 ms with the one before. For answer 0 the
		// condition flips the choice, so that answer is wrong and 39 of 40 are right.
		for (int answer = 0; answer < 40; answer++) {
			idle(30);
			int shown = shownImage();
			boolean same = shown == previous;
			press(same == (answer != 0) ? "Match" : "No match");
			previous = shown;
		}
		assertEquals("380", text(activity, R.id.GameMatchScore));
		assertEquals("39/30", text(activity, R.id.TV_NbreClickMatch));
		// 61000 ms runs the round's clock out; 39 of 40 is 97.5%, shown as 97%, against the 30
		// right at 80% needed, and OK moves on to level 2, a Pairs stage.
		idle(61000);
		assertTrue(screen().contains("text: Well matched!\n  text: Needed 30 right at 80%. You had 39 right of 40 (97%)."));
		press("OK");
		assertTrue(screen().contains("text: Pairs\n  image: Close [close]\n  text: World 2 - Level 2"));
	}

	@Test
	public void stageStreaksAndLongSequencesGrantLivesOnceEach() {
		// Run twice: a streak of 2 plus a win grants 1 life with a toast the first time, and the
		// count stays 1 the second time, so the grant is given once.
		for (int time = 0; time < 2; time++) {
			press("Play");
			press("level_star0");
			press("level_star0");
			GameState.streak = 2;
			press("Play");
			FreePlayTest.pickNumber(activity, true);
			press("OK");
			if (time == 0) {
				assertEquals("You win 1 lives!", ShadowToast.getTextOfLatestToast());
			}
			assertEquals(1, PrefsHelper.getLiveBuy(activity));
			press("Close");
			press("OK");
			press("Back");
			press("Back");
		}
		assertTrue(PrefsHelper.getLevelFlag(activity, GameConstants.ACHIEVEMENT_WIN_3_LEVEL_KEY));

		// onLevelWon(10) grants 1 life only once though called twice, taking lives to 2; 25 grants
		// 2 more, to 4.
		activity.onLevelWon(10);
		activity.onLevelWon(10);
		assertEquals(2, PrefsHelper.getLiveBuy(activity));
		activity.onLevelWon(25);
		assertEquals("You win 2 lives!", ShadowToast.getTextOfLatestToast());
		assertEquals(4, PrefsHelper.getLiveBuy(activity));
	}
}
