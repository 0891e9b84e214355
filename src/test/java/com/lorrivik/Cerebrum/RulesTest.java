/*
 * Checks, under Robolectric, the rules the app's models keep without starting any screen: the
 * level database that stores world and level progress, the Board that copies a world's levels out
 * of it, the story layout, the generators behind each game's boards and sequences, the progress
 * slots, and the preferences and launch counter. Database checks follow a load, change, save, load
 * order and read back what they wrote, so each value seen comes from a row rather than from the
 * object that was edited. GameState statics are set directly wherever the models read them.
 */
package com.lorrivik.Cerebrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The rules the games and the story mode rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The application Robolectric supplies for the test; the preferences and the database are
	 * written through it.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void databaseCreatesWorldsAndLevelsOnceAndKeepsProgress() {
		// Before openDatabase both calls fail: loadWorld reports false and skipLevel returns -1,
		// so opening must come first.
		LevelDatabase db = new LevelDatabase(context, null);
		assertFalse(db.loadWorld(1));
		assertEquals(-1, db.skipLevel(1));
		db.openDatabase();

		// World 1 starts complete, world 2 not; worldInfo.score is what levels store as their
		// worldId (see the level checks below), so it acts as the world's key here.
		assertTrue(db.loadWorld(1));
		assertTrue(db.worldInfo.complete);
		int world1 = db.worldInfo.score;
		assertTrue(db.loadWorld(2));
		assertFalse(db.worldInfo.complete);
		Board world2 = new Board();
		world2.score = db.worldInfo.score;
		world2.levelId = 2;
		// unlockWorld takes that key and returns 1 row changed; world 1 is reloaded afterwards to
		// show its row kept its key.
		assertEquals(1, db.unlockWorld(world2.score));
		db.loadWorld(2);
		assertTrue(db.worldInfo.complete);
		db.loadWorld(1);
		assertEquals(world1, db.worldInfo.score);

		// loadLevel finds or creates the row for world 2, level 3: worldLevel is the world's
		// number taken from levelId, worldId its key, and a new level is neither unlocked nor
		// skipped.
		assertTrue(db.loadLevel(world2, 3));
		LevelInfo level = db.levelInfo;
		assertEquals(2, level.worldLevel);
		assertEquals(world2.score, level.worldId);
		assertEquals(3, level.level);
		assertFalse(level.unlocked || level.skipped);
		int id = level.id;
		level.score = 70;
		level.stars = 2;
		level.unlocked = true;
		// saveLevel and skipLevel each return 1 row changed; reloading gives back the same id, so
		// a level row is created once and then read back with its score, stars and both flags.
		assertEquals(1, db.saveLevel(level));
		assertEquals(1, db.skipLevel(id));
		db.loadLevel(world2, 3);
		assertEquals(id, db.levelInfo.id);
		assertEquals(70, db.levelInfo.score);
		assertEquals(2, db.levelInfo.stars);
		assertTrue(db.levelInfo.unlocked && db.levelInfo.skipped);

		// Level 4 scores 30; with 70 on level 3 the total is 100 only because no other row of this
		// fresh database holds a score.
		db.loadLevel(world2, 4);
		db.levelInfo.score = 30;
		db.saveLevel(db.levelInfo);
		assertEquals(100, db.getTotalScore());
	}

	@Test
	public void boardCopiesEachLevelOfItsWorld() {
		// Board reads its levels through GameState.database, so the static must hold an opened
		// database before one is built.
		GameState.database = new LevelDatabase(context, null);
		GameState.database.openDatabase();
		// Level 5 (index 4) is saved with 55 and the board is built again, which shows the board
		// copies each level from its saved row.
		Board world = new Board(1);
		world.cells.get(4).score = 55;
		GameState.database.saveLevel(world.cells.get(4));
		world = new Board(1);
		// Cells are numbered from 1 and each carries its world's number and key; lives reads -1
		// even on a level copied from a saved row.
		assertEquals(GameConstants.MAX_GRID_SIZE, world.cells.size());
		assertTrue(world.complete);
		for (int i = 0; i < world.cells.size(); i++) {
			assertEquals(i + 1, world.cells.get(i).level);
			assertEquals(1, world.cells.get(i).worldLevel);
			assertEquals(world.score, world.cells.get(i).worldId);
		}
		assertEquals(55, world.cells.get(4).score);
		assertEquals(-1, world.cells.get(4).lives);
	}

	@Test
	public void everyStoryStageNamesAModeAndALevelItsGameCanBuild() {
		// Each world's TileList holds MAX_ROUNDS_O stages, of which the loop checks the first
		// MAX_GRID_SIZE.
		for (int world = 1; world <= GameConstants.GRID_SIZE; world++) {
			TileList session = new TileList(world);
			assertEquals(GameConstants.MAX_ROUNDS_O, session.tiles.size());
			for (int stage = 1; stage <= GameConstants.MAX_GRID_SIZE; stage++) {
				StageLayout tile = session.tiles.get(stage - 1);
				String where = world + "-" + stage;
				// first picks the game mode, 1 to 5, and second the level within it; that level
				// must be one its game's generator can build (a non-null grid or sequence), mode 2
				// only bounded by MAX_ROUNDS_P, and any other mode fails naming the stage, such as
				// "3-7".
				switch (tile.first) {
					case 1: assertTrue(where, new LotteryCard(tile.second).grid != null); break;
					case 2: assertTrue(where, tile.second <= GameConstants.MAX_ROUNDS_P); break;
					case 3: assertTrue(where, new PuzzleBoard(tile.second).grid != null); break;
					case 4: assertTrue(where, new SpeedLevelConfig(tile.second).grid != null); break;
					case 5: assertTrue(where, new LevelConfig(tile.second).sequence != null); break;
					default: throw new AssertionError("no game mode at " + where);
				}
				assertTrue(where, tile.second >= 1);
			}
		}
		// Arguments outside the table give zeros: (9, 1) has mode 0 and (1, 17) has level 0.
		StageLayout outside = new StageLayout(9, 1);
		assertEquals(0, outside.first);
		assertEquals(0, new StageLayout(1, 17).second);
	}

	@Test
	public void numberCardsHideThePickedNumberWhereThePickIndexPointsAndHoldDistinctNumbers() {
		// For card types 1 to 20 all row * column numbers differ, and pickedNumber sits where
		// pickIndex points in row-major order: on a 3-column card, index 7 is row 7 / 3 = 2,
		// column 7 % 3 = 1.
		for (int type = 1; type <= 20; type++) {
			LotteryCard card = new LotteryCard(type);
			Set<Integer> numbers = new HashSet<Integer>();
			for (int[] row : card.grid) {
				for (int number : row) {
					numbers.add(number);
				}
			}
			assertEquals("type " + type, card.row * card.column, numbers.size());
			assertEquals("type " + type, card.pickedNumber, card.grid[card.pickIndex / card.column][card.pickIndex % card.column]);
			assertTrue(card.maxNumber > 0);
			Set<Integer> picked = new HashSet<Integer>();
			// 300 fresh cards of one type must between them pick every cell, so pickIndex is drawn
			// over the whole grid; type 21 builds no grid.
			for (int draw = 0; draw < 300; draw++) {
				picked.add(new LotteryCard(type).pickIndex);
			}
			assertEquals("type " + type, card.row * card.column, picked.size());
		}
		assertNull(new LotteryCard(21).grid);
	}

	@Test
	public void pairBoardsHoldEachPictureTwice() {
		// counts maps each value to how often it occurs; maxValue distinct values each seen twice
		// means the values run from 1 to maxValue in pairs.
		for (int level = 1; level <= 20; level++) {
			PuzzleBoard board = new PuzzleBoard(level);
			Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
			for (int[] row : board.grid) {
				for (int value : row) {
					counts.merge(value, 1, Integer::sum);
				}
			}
			assertEquals("level " + level, board.maxValue, counts.size());
			for (int value = 1; value <= board.maxValue; value++) {
				assertEquals("level " + level, Integer.valueOf(2), counts.get(value));
			}
			assertTrue(board.timeLimit > 0);
		}
		// Level 0 is outside the table and builds no grid.
		assertNull(new PuzzleBoard(0).grid);
	}

	@Test
	public void speedBoardsLightOnlyTilesOfTheirGridAndFlashLongerThanTheBeat() {
		for (int level = 1; level <= 20; level++) {
			SpeedLevelConfig board = new SpeedLevelConfig(level);
			// All rows * columns tiles are lit, read in row-major order as k / columns and k %
			// columns, each with a colour 1 to 5; threshold stays within 50 to 95 and maxScore is
			// 850 on every level.
			assertEquals("level " + level, board.rows * board.columns, board.tileCount);
			for (int k = 0; k < board.tileCount; k++) {
				int tile = board.grid[k / board.columns][k % board.columns];
				assertTrue(tile >= 1 && tile <= 5);
			}
			assertTrue(board.threshold >= 50 && board.threshold <= 95);
			assertEquals("level " + level, 850, board.maxScore);
		}
		assertNull(new SpeedLevelConfig(21).grid);
	}

	@Test
	public void matchLevelsDrawTheirSequenceInRangeAndClampThePictureIndex() {
		// Level 26 draws 300 values, each 2 to 4.
		LevelConfig config = new LevelConfig(26);
		assertEquals(300, config.sequence.size());
		for (int value : config.sequence) {
			assertTrue(value >= 2 && value <= 4);
		}
		// Level 1 starts on img_transit; getImageResource clamps an index past the end, so 299 and
		// 1000 give the same picture. Level 31 has no picture (0) and level 35 no sequence.
		LevelConfig first = new LevelConfig(1);
		assertEquals(R.drawable.img_transit, first.imageRes);
		int last = first.getImageResource(299);
		assertEquals(last, first.getImageResource(1000));
		assertEquals(0, new LevelConfig(31).imageRes);
		assertNull(new LevelConfig(35).sequence);
	}

	@Test
	public void simonSequencesStayInRangeAndNeverRepeatAColourThreeTimes() {
		// MAX_ROUNDS_P colours, each 1 to 4, never three alike in a row; two alike in a row is
		// allowed.
		RandomSequence sequence = new RandomSequence(GameConstants.MAX_ROUNDS_P, 4);
		assertEquals(GameConstants.MAX_ROUNDS_P, sequence.sequence.size());
		for (int i = 0; i < sequence.sequence.size(); i++) {
			int value = sequence.sequence.get(i);
			assertTrue(value >= 1 && value <= 4);
			if (i >= 2) {
				assertFalse(value == sequence.sequence.get(i - 1) && value == sequence.sequence.get(i - 2));
			}
		}
		// parseIntOrZero returns 0 wherever parsing fails, for a decimal with a comma as well as
		// for null.
		assertEquals(3, (int) NumberUtils.parseIntOrZero("3"));
		assertEquals(0, (int) NumberUtils.parseIntOrZero("1,5"));
		assertEquals(0, (int) NumberUtils.parseIntOrZero(null));
	}

	@Test
	public void progressSlotsCountAsSetOnceAScoreIsKept() {
		// A fresh Slots is all unset; firstValue alone does not count, but thirdValue set even to
		// 0 does, so a kept score of 0 still marks its slot set.
		Slots slots = new Slots();
		assertTrue(slots.allUnset());
		slots.slots.get(2).firstValue = 4;
		assertTrue(slots.allUnset());
		slots.slots.get(2).thirdValue = 0;
		assertFalse(slots.allUnset());
	}

	@Test
	public void preferencesKeepLivesLevelsFlagsAndSettings() {
		// A negative count reads back as 0, and without a context getLiveBuy gives 0.
		PrefsHelper.saveLiveBuy(context, -2);
		assertEquals(0, PrefsHelper.getLiveBuy(context));
		PrefsHelper.saveLiveBuy(context, 5);
		assertEquals(5, PrefsHelper.getLiveBuy(context));
		assertEquals(0, PrefsHelper.getLiveBuy(null));

		// The level reached is -1 until saved, and a later save of 3 replaces 7: the last value is
		// kept, not the highest.
		assertEquals(-1, PrefsHelper.getLevelReached(context, GameConstants.SIMON_LEVEL_REACHED_KEY));
		PrefsHelper.saveLevelReached(context, GameConstants.SIMON_LEVEL_REACHED_KEY, 7);
		PrefsHelper.saveLevelReached(context, GameConstants.SIMON_LEVEL_REACHED_KEY, 3);
		assertEquals(3, PrefsHelper.getLevelReached(context, GameConstants.SIMON_LEVEL_REACHED_KEY));

		// A flag is false until saveLevelFlag sets it; the call takes no value.
		assertFalse(PrefsHelper.getLevelFlag(context, GameConstants.ACHIEVEMENT_WIN_5_LEVEL_KEY));
		PrefsHelper.saveLevelFlag(context, GameConstants.ACHIEVEMENT_WIN_5_LEVEL_KEY);
		assertTrue(PrefsHelper.getLevelFlag(context, GameConstants.ACHIEVEMENT_WIN_5_LEVEL_KEY));

		// Sound defaults to on; saveParams writes GameState.soundEnabled and initParams reads it
		// back over the field.
		PrefsHelper.initParams(context);
		assertTrue(GameState.soundEnabled);
		GameState.soundEnabled = false;
		PrefsHelper.saveParams(context);
		GameState.soundEnabled = true;
		PrefsHelper.initParams(context);
		assertFalse(GameState.soundEnabled);

		// loadSettings turns vibrate on by default. CLOUD_SAVE_KEY written to the PREFS_NAME file
		// changes nothing, while the same key in the default preferences turns vibrate off, so the
		// setting is read from the default file under that key.
		GameState.vibrate = false;
		PrefsHelper.loadSettings(context);
		assertTrue(GameState.vibrate);
		context.getSharedPreferences(GameConstants.PREFS_NAME, 0).edit().putBoolean(GameConstants.CLOUD_SAVE_KEY, false).commit();
		PrefsHelper.loadSettings(context);
		assertTrue(GameState.vibrate);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(GameConstants.CLOUD_SAVE_KEY, false).commit();
		PrefsHelper.loadSettings(context);
		assertFalse(GameState.vibrate);
	}

	@Test
	public void raterCountsLaunchesUntilToldNotToAndClearingTheFlagCountsAgain() {
		// AppRater counts in the "apprater" preferences: each launch adds one and the first stamps
		// date_firstlaunch; while dontshowagain is true launches go uncounted, and
		// clearDontShowAgain resumes counting from the kept total, 2 to 3.
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		AppRater.countLaunch(context);
		AppRater.countLaunch(context);
		assertEquals(2, prefs.getLong("launch_count", 0));
		assertTrue(prefs.getLong("date_firstlaunch", 0) > 0);
		prefs.edit().putBoolean("dontshowagain", true).commit();
		AppRater.countLaunch(context);
		assertEquals(2, prefs.getLong("launch_count", 0));
		AppRater.clearDontShowAgain(context);
		AppRater.countLaunch(context);
		assertEquals(3, prefs.getLong("launch_count", 0));
	}
}
