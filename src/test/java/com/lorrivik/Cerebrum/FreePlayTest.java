/*
 * Robolectric tests that launch MainActivity through StartApp and play the four free-play games.
 * They press buttons by label, let looper time run with idle, and read score and message views.
 * Static helpers flatten a game's table into a list of cells, pick a right or wrong number once
 * the memory phase ends, record and replay a colour sequence, and touch every card pair by view
 * id. Each test starts from the fresh launch made in start().
 */
package com.lorrivik.Cerebrum;

import static com.lorrivik.Cerebrum.StartApp.idle;
import static com.lorrivik.Cerebrum.StartApp.press;
import static com.lorrivik.Cerebrum.StartApp.screen;
import static com.lorrivik.Cerebrum.StartApp.text;
import static com.lorrivik.Cerebrum.StartApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The four free-play games and their level dialog, played from the menu as a user would. */
@RunWith(RobolectricTestRunner.class)
public class FreePlayTest {

	MainActivity activity;

	/**
	 * Every test gets a freshly launched activity; the helpers are static and take the activity as
	 * a parameter, so MainMenuTest can reuse pickNumber.
	 */
	@Before
	public void start() {
		activity = StartApp.launch().get();
	}

	/** The cells of a game's grid, row by row. */
	static List<View> cells(MainActivity activity, int tableId) {
		// Each child of the table is cast to ViewGroup as a row, so a child that is not a row
		// would throw ClassCastException.
		ViewGroup table = (ViewGroup) activity.findViewById(tableId);
		List<View> cells = new ArrayList<View>();
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				cells.add(row.getChildAt(c));
			}
		}
		return cells;
	}

	/** Remembers the numbers shown, waits for them to hide, then taps the asked one or another. */
	static void pickNumber(MainActivity activity, boolean right) {
		List<String> shown = new ArrayList<String>();
		for (View cell : cells(activity, R.id.TL_GameNumber)) {
			shown.add(((TextView) cell).getText().toString());
		}
		// Sixty seconds of looper time end the memory phase, and the progress bar at 0 confirms
		// this before a pick is made.
		idle(60000);
		assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progressBarTemps)).getProgress());
		// Every non-digit is stripped from the prompt to get the asked number, which is then
		// looked up among the remembered texts; at would be -1 if it were not found.
		int at = shown.indexOf(text(activity, R.id.TV_findNumber).replaceAll("\\D", ""));
		// The "?#" label with a 1-based index picks a cell: a right pick presses at + 1 and a
		// wrong pick the next cell, wrapping around, so with 9 cells and at = 8 a wrong pick
		// presses 9 % 9 + 1 = 1.
		press("?#" + ((right ? at : at + 1) % shown.size() + 1));
	}

	@Test
	public void findTheNumberScoresARightPickLevelsUpAndContinuesAWrongOneWithALife() {
		press("Find the number");
		assertTrue(screen().contains("text: Level 1"));
		press("Play");
		assertEquals("Remember the numbers!", text(activity, R.id.TV_findNumber));
		pickNumber(activity, true);
		assertTrue(screen().contains("text: Well done!"));
		press("OK");
		// A right pick at level 1 scores 40 and offers the next level.
		assertTrue(screen().contains("text: 40\n  button: Next level"));
		press("Next level");
		assertEquals("Level 2", text(activity, R.id.GameNumberprimaryNiveau));
		pickNumber(activity, false);
		assertTrue(screen().contains("text: Wrong!"));
		press("OK");
		// A wrong pick shows 3 lives; continuing costs 3 points, 40 - 3 = 37, and stays on level
		// 2.
		assertTrue(screen().contains("image: Lives [life]\n  text: 3\n"));
		press("Continue");
		assertEquals("37", text(activity, R.id.GameNumberScore));
		assertEquals("Level 2", text(activity, R.id.GameNumberprimaryNiveau));
	}

	@Test
	public void speedScoresLitTilesAndShowsTheResultWhenTimeIsUp() {
		press("Speed");
		press("Play");
		List<View> tiles = cells(activity, R.id.TL_GameSpeed);
		assertTrue(tiles.get(0).getHeight() > 0);
		// A touch while no tile is lit costs 10 points, hence -10.
		touch(tiles.get(0));
		assertEquals("-10", text(activity, R.id.GameSpeedScore));
		// Polls every 50 ms for 61 seconds, just past the 60-second round, and touches each tile
		// shown as pressed, which counts as a hit.
		for (int t = 0; t < 61000; t += 50) {
			idle(50);
			for (View tile : tiles) {
				if (tile.isPressed()) {
					touch(tile);
				}
			}
		}
		int hits = Integer.parseInt(text(activity, R.id.TV_NbreClickSpeed).split("/")[0]);
		assertTrue(hits >= 70);
		// The score is 10 per hit minus the opening miss: 75 hits give 740.
		assertEquals(String.valueOf(hits * 10 - 10), text(activity, R.id.GameSpeedScore));
		assertTrue(screen().contains("text: Fast enough!\n  text: Needed 70 hits. You hit " + hits + " of"));
	}

	/** The colours the computer lights, in order, until it is the player's turn. */
	static List<String> watch(MainActivity activity) {
		String[] names = {"Red", "Green", "Blue", "Yellow"};
		int[] ids = {R.id.bt_simon_red, R.id.bt_simon_green, R.id.bt_simon_blue, R.id.bt_simon_yellow};
		// lit keeps each button's state from the previous poll, so a colour is recorded once, when
		// it turns from unpressed to pressed; the same colour counts again only if it goes dark
		// between polls.
		boolean[] lit = new boolean[4];
		for (int i = 0; i < 4; i++) {
			lit[i] = activity.findViewById(ids[i]).isPressed();
		}
		List<String> seen = new ArrayList<String>();
		while (!"Your turn".equals(text(activity, R.id.buttonStartSimon))) {
			idle(50);
			for (int i = 0; i < 4; i++) {
				boolean pressed = activity.findViewById(ids[i]).isPressed();
				if (pressed && !lit[i]) {
					seen.add(names[i]);
				}
				lit[i] = pressed;
			}
		}
		return seen;
	}

	/** Watches the computer's sequence and presses it back. */
	static List<String> repeatSequence(MainActivity activity) {
		List<String> sequence = watch(activity);
		for (String colour : sequence) {
			press(colour);
		}
		return sequence;
	}

	@Test
	public void simonPlaysAGrowingSequenceAndCatchesAWrongColour() {
		press("Simon");
		press("Play");
		assertTrue(activity.findViewById(R.id.bt_simon_yellow).getHeight() > 0);
		press("Start");
		for (int round = 1; round <= 3; round++) {
			// Round n lights n colours and each right round adds 100, so the score after round 3
			// is 300; 35 is the length of the sequence shown.
			assertEquals(round, repeatSequence(activity).size());
			assertEquals("Right! Press Next", text(activity, R.id.TV_findSimon));
			assertEquals(round + "/35", text(activity, R.id.TV_TextSeqSimon));
			assertEquals(String.valueOf(100 * round), text(activity, R.id.GameSimonScore));
			press("Next");
		}
		String first = watch(activity).get(0);
		// Any colour other than the first one shown makes the first input wrong; the loss dialog
		// appears after a second more of looper time.
		press(first.equals("Red") ? "Green" : "Red");
		assertEquals("Wrong colour!", text(activity, R.id.TV_findSimon));
		idle(1000);
		assertTrue(screen().contains("text: Wrong!"));
	}

	@Test
	public void pairsTurnsCardsScoresAMissAndWinsWhenAllPairsAreFound() {
		press("Pairs");
		press("Play");
		List<View> cards = cells(activity, R.id.TL_GamePaire);
		View first = cards.get(0);
		assertTrue(first.getHeight() > 0);
		// Cards that share a view id form a pair, so the second card touched must have a different
		// id to force a miss.
		View other = cards.get(1).getId() != first.getId() ? cards.get(1) : cards.get(2);
		touch(first);
		touch(other);
		assertEquals("-10", text(activity, R.id.GamePaireScore));
		// After 700 ms both missed cards are enabled again for later turns.
		idle(700);
		assertTrue(first.isEnabled() && other.isEnabled());
		matchAll(cards);
		// Starting from -10, the matches bring the score to 120 and the win dialog appears.
		assertEquals("120", text(activity, R.id.GamePaireScore));
		assertTrue(screen().contains("text: All pairs found!"));
	}

	static void matchAll(List<View> cards) {
		for (View card : cards) {
			for (View twin : cards) {
				// Cards are paired by equal view id; the isEnabled checks keep cards that no
				// longer take input out of later touches.
				if (card != twin && card.isEnabled() && twin.isEnabled() && card.getId() == twin.getId()) {
					touch(card);
					touch(twin);
				}
			}
		}
	}

	/** The last tick can come late, as on a busy device, and show 0 seconds before time is up. */
	@Test
	public void pairsFoundInTheLastSecondStillWin() {
		press("Pairs");
		press("Play");
		// timeLimit is multiplied by 1000 for idle, which stops 2 seconds before time is up; 1.5
		// seconds then pass before idle(0) handles the due tick, so the bar reads 0 while the
		// round is still open.
		idle(new PuzzleBoard(1).timeLimit * 1000 - 2000);
		SystemClock.sleep(1500);
		idle(0);
		assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progressBarTempsPaire)).getProgress());
		matchAll(cells(activity, R.id.TL_GamePaire));
		assertTrue(screen().contains("text: All pairs found!"));
	}

	@Test
	public void levelDialogGatesPlayMaxBehindProShowsTheGamesHelpAndConfirmsClose() {
		// Setting the reached level to 4 makes the dialog offer Play level 4, which asks for the
		// pro version unless hardMode is set.
		PrefsHelper.saveLevelReached(activity, GameConstants.NUMBER_LEVEL_REACHED_KEY, 4);
		press("Find the number");
		press("Help");
		assertTrue(screen().contains(activity.getString(R.string.HelpGameNumber)));
		press("OK");
		press("Play level 4");
		assertTrue(screen().contains(activity.getString(R.string.BuyVersionPro)));
		press("Cancel");
		GameState.hardMode = true;
		press("Play level 4");
		assertEquals("Level 4", text(activity, R.id.GameNumberprimaryNiveau));
		// hardMode is static, so it is cleared before the rest of the test runs.
		GameState.hardMode = false;

		StartApp.back();
		press("OK");
		press("Speed");
		press("Help");
		assertTrue(screen().contains(activity.getString(R.string.HelpGameSpeed)));
		press("OK");
		// Close asks first: Cancel keeps the game dialog open and OK returns to the menu.
		press("Close");
		press("Cancel");
		assertTrue(screen().contains("text: Speed"));
		press("Close");
		press("OK");
		assertTrue(activity.findViewById(R.id.buttonPlay).isShown());
	}

	@Test
	public void continuingCostsPointsAndABoughtLife() {
		// Two bought lives plus three show as 5; Continue spends a bought one, leaving 1, and
		// takes 3 points off a score of 0.
		PrefsHelper.saveLiveBuy(activity, 2);
		press("Find the number");
		press("Play");
		pickNumber(activity, false);
		press("OK");
		assertTrue(screen().contains("image: Lives [life]\n  text: 5\n"));
		press("Continue");
		assertEquals(1, PrefsHelper.getLiveBuy(activity));
		assertEquals("-3", text(activity, R.id.GameNumberScore));
	}
}
