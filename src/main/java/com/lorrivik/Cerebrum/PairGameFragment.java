/*
 * Runs a timed memory game in which the player turns over two cards at a time on a grid, looking
 * for cards with the same value. onCreateView picks the slot with id 3 and resets its lives and
 * score. onStart finds the views, loads the font and sounds and shows a level dialog, whose
 * listener calls startLevel to build a PuzzleBoard, lay out the cards and start a GameTimer.
 * Clicks on cards change the score. A full board or an expired timer opens a ResultDialog, whose
 * listener either opens the next level dialog or ends the game through GameCallback. The fields
 * awaitingDialog and gameRunning are static, so every instance of the fragment shares them.
 */
package com.lorrivik.Cerebrum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class PairGameFragment extends android.support.v4.app.Fragment {

	/**
	 * Counts the round down in whole seconds and shows each tick on the bar and the title text.
	 * secondsLeft is the value that pauseTimer, resumeTimer and showResultDialog read afterwards.
	 */
	public class GameTimer extends CountDownTimer {

		/**
		 * i is the total in milliseconds, so 45000 gives 45 seconds. The bar's maximum comes from
		 * board.timeLimit, so board must already be set. resumeTimer builds a new timer from the
		 * remaining seconds, and the bar then carries on from that point.
		 */
		public GameTimer(long i, long aInterval) {
			super(i, aInterval);

			secondsLeft = (int) (i / 1000L);
			timeBar.setVisibility(View.VISIBLE);
			timeBar.setMax(board.timeLimit);
			timeBar.setProgress(secondsLeft);
			findText.setText(String.format(getString(R.string.TextTitreConcentratePaire), secondsLeft));
		}

		@Override
		public void onFinish() {
			secondsLeft = 0;
			timeBar.setProgress(secondsLeft);
			findText.setText(String.format(getString(R.string.TextTitreConcentratePaire), secondsLeft));
			if (matchCount != board.maxValue)
				showResultDialog(R.string.TextPaireFindKO, false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds only: 12400 ms left is shown as 12.
			secondsLeft = (int) millisUntilFinished / 1000;
			timeBar.setProgress(secondsLeft);
			findText.setText(String.format(getString(R.string.TextTitreConcentratePaire), secondsLeft));
		}

	}

	/**
	 * The host's hooks into the game. endGame and requestAd call them with no null check, so
	 * setCallback has to run before any round can end.
	 */
	public interface GameCallback {
		/** Called once the user leaves the game. */
		void onClose();

		/** Called when we want to open an URL. */
		void openLink(String link);

		/** Called when we want to save progress. */
		void saveProgress(boolean hasWon, boolean ignoreStats, int score, int replies, int positiveReplies);

		/** Called when we want to show an AdMob ad. */
		void showAd(AdView adView, RelativeLayout container);

		/** Called when a level is over, before it is restarted or the game is left. */
		void onRoundFinished();

		/** Called when a level is won with no time left. */
		void onGameEnd();
	}

	/**
	 * Handles the ResultDialog. A lost result does nothing here. The timeout failure dialog only
	 * leaves the screen to this listener.
	 */
	private class LevelDialogListener implements ResultDialog.ResultListener {

		@Override
		public void onResult(boolean hasWon, boolean isFinalLevel) {
			if (hasWon) {
				awaitingDialog = false;
				// The two modes open different dialogs. The branch where singlePlayer is false
				// opens the per-level dialog. The other branch ends the game after the last stage,
				// counting it as cleared, or else opens the stage dialog.
				if (!GameState.singlePlayer) {
					showSoloLevelDialog(isFinalLevel);
				} else {
					if (isFinalLevel) {
						GameState.currentStage++;
						endGame(isFinalLevel, false);
					} else {
						/** Si le niveau de la partie n'est pas le dernier, on lance le niveau spécifique. */
						showMultiLevelDialog(false);
					}
				}
			}
		}
	}

	/**
	 * Handles the LevelDialog opened by showMultiLevelDialog. Its outcome flags decide whether to
	 * move to the next stage, replay or end.
	 */
	private class MultiResultListener implements LevelDialog.LevelFinishedListener {

		@Override
		public void onLevelFinished(boolean hasWon, boolean isFinished, boolean canReplay, int level, int mistakes,
				boolean advanceLevel) {
			gameState.missCount = mistakes;
			// Moves to the next stage and saves through endGame(true, false), keeping the level
			// just played in secondValue.
			if (advanceLevel) {
				gameState.secondValue = gameState.firstValue;
				if (gameState.firstValue < GameConstants.MAX_ROUNDS_O)
					gameState.firstValue++;
				GameState.currentStage++;
				endGame(true, false);
			} else if (hasWon) {
				// A fresh run: the ad hook fires, then resetLevel sets lives and score and puts
				// firstValue back to 1 before startLevel builds the board.
				if (!isFinished && !canReplay) {
					continueAfterAd();
					resetLevel();
				} else {
					// A replay with lives left costs one life. In this branch the score is set to
					// minus the board maximum: a 4 by 4 board gives -16 times GameConstants.MAX_LEVEL_A, and
					// with no board it is -GameConstants.MAX_LEVEL_A.
					if (!isFinished && canReplay && gameState.missCount > 0) {
						if (GameState.singlePlayer) {
							gameState.thirdValue = 0;
							int maxScore = board != null ? GameConstants.MAX_LEVEL_A * board.rows * board.columns
									: GameConstants.MAX_LEVEL_A;
							gameState.thirdValue -= maxScore;
						} else {
							if (gameState.thirdValue > 0)
								gameState.thirdValue -= GameConstants.MAX_LEVEL_A;
						}
						// Each paid replay uses up one bought life, and the stored count never
						// goes below zero.
						int liveBuy = PrefsHelper.getLiveBuy(getActivity());
						if (liveBuy > 0) {
							liveBuy--;
							PrefsHelper.saveLiveBuy(getActivity(), liveBuy);
						}
						gameState.missCount--;
						// Writes the remaining lives into the current chapter and stage cell.
						// resetLevel then reads them back instead of the defaults, because only -1
						// means nothing is saved.
						GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives = gameState.missCount;
					}
				}
				awaitingDialog = false;
				startLevel();
			} else {
				// A loss fires the ad hook and then saves or closes through endGame with isFinal
				// set.
				continueAfterAd();
				endGame(isFinished, true);
			}
		}
	}

	/**
	 * Handles the LevelDialog opened by showSoloLevelDialog. The level chosen there becomes
	 * firstValue, and startLevel builds that level.
	 */
	private class SoloResultListener implements LevelDialog.LevelFinishedListener {

		@Override
		public void onLevelFinished(boolean hasWon, boolean isFinished, boolean canReplay, int level, int mistakes,
				boolean retry) {
			gameState.missCount = mistakes;
			if (hasWon) {
				gameState.missCount = mistakes;
				if (!isFinished && !canReplay) {
					continueAfterAd();
					resetLevel();
				} else if (!isFinished && canReplay) {
					if (gameState.missCount > 0) {
						// A replay restores the score held at the start of the level, minus one
						// MAX_LEVEL_A if it is positive. For example, a savedScore of 300 becomes
						// 300 - MAX_LEVEL_A.
						gameState.thirdValue = savedScore;
						if (gameState.thirdValue > 0)
							gameState.thirdValue -= GameConstants.MAX_LEVEL_A;
						int liveBuy = PrefsHelper.getLiveBuy(getActivity());
						if (liveBuy > 0) {
							liveBuy--;
							PrefsHelper.saveLiveBuy(getActivity(), liveBuy);
						}
						gameState.missCount--;
					}
					gameState.firstValue = level;
				} else if (canReplay && awaitingDialog) {
					gameState.firstValue = level;
				}
				awaitingDialog = false;
				startLevel();
			} else {
				continueAfterAd();
				endGame(isFinished, true);
			}
		}
	}

	/**
	 * onCreateView sets awaitingDialog to true and onStart reads it to decide whether to show the
	 * opening dialog. gameRunning picks the quit message and gates pauseTimer.
	 */
	private static boolean awaitingDialog = false;
	private static boolean gameRunning = false;

	/**
	 * The slot with id 3. In this code firstValue is the level, secondValue the level last
	 * cleared, thirdValue the score and missCount the lives left.
	 */
	private Slot gameState = null;
	/**
	 * Turns a card face up and adds it to the pending pair. Once two cards are pending, it scores
	 * them as a match or a miss.
	 */
	private View.OnClickListener cardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Index 0 takes the first card of a pair and index 1 the second. Both read null again
			// after a pair is scored.
			if (selectedCards.get(0) != null) {
				if (selectedCards.get(1) == null)
					selectedCards.add(1, (ImageView) v);
			} else
				selectedCards.add(0, (ImageView) v);
			playCardSound(1);
			final ImageView innerSelect = (ImageView) v;
			innerSelect.setImageResource(getCardImage(innerSelect.getId()));
			innerSelect.setBackgroundColor(Color.WHITE);
			// Disabling the card stops a second tap on the same card from counting as its own
			// match.
			innerSelect.setEnabled(false);
			if (selectedCards.get(0) != null && selectedCards.get(1) != null) {
				final ImageView first = selectedCards.get(0);
				final ImageView second = selectedCards.get(1);
				// Each card's id is its value from board.grid, so two cards with equal values
				// match.
				boolean match = first.getId() == second.getId();
				if (!match) {
					// The miss penalty depends on the level: levels up to 10 lose
					// GameConstants.PAIRS_MISS_POINTS_EARLY, higher levels PAIRS_MISS_POINTS_LATE.
					if (gameState.firstValue <= 10)
						gameState.thirdValue -= GameConstants.PAIRS_MISS_POINTS_EARLY;
					else
						gameState.thirdValue -= GameConstants.PAIRS_MISS_POINTS_LATE;
					scoreText.setText(String.format("%d", gameState.thirdValue));
					// Both cards flip back after 600 ms, so the player can see the mismatch before
					// the cards become clickable again.
					first.postDelayed(new Runnable() {
						@Override
						public void run() {
							first.setImageResource(getCardImage(0));
							first.setBackgroundColor(Color.WHITE);
							first.setEnabled(true);
						}
					}, 600);
					second.postDelayed(new Runnable() {
						@Override
						public void run() {
							second.setImageResource(getCardImage(0));
							second.setBackgroundColor(Color.WHITE);
							second.setEnabled(true);
						}
					}, 600);
				} else {
					matchCount++;
					gameState.thirdValue += GameConstants.PAIRS_MATCH_POINTS;
					scoreText.setText(String.format("%d", gameState.thirdValue));
					// A win needs every one of board.maxValue pairs found before the timer finishes;
					// in its last second the seconds shown are already zero.
					if (matchCount == board.maxValue) {
						countTimer.cancel();
						// secondValue keeps the level just cleared while firstValue moves to the
						// next one, capped at GameConstants.MAX_ROUNDS_O; the final-level text is shown only
						// when the cleared level has reached that cap.
						gameState.secondValue = gameState.firstValue;
						gameState.thirdValue += GameConstants.PAIRS_WIN_POINTS;
						scoreText.setText(String.format("%d", gameState.thirdValue));
						if (gameState.firstValue < GameConstants.MAX_ROUNDS_O)
							gameState.firstValue++;
						if (gameState.secondValue < GameConstants.MAX_ROUNDS_O)
							showResultDialog(R.string.TextPaireFindOK, true);
						else
							showResultDialog(R.string.TextPaireFindOK_Final, true);
					}
				}
				// Two nulls are put in front so that indexes 0 and 1 read as empty for the next
				// pair.
				selectedCards.add(0, null);
				selectedCards.add(1, null);
			}
		}
	};
	private TableLayout gameTable;
	private GameCallback callback = null;
	private RelativeLayout adContainer;
	private AdView adView;
	private TextView findText, levelText, scoreText;
	private int matchCount = 0;
	private ProgressBar timeBar;
	private PuzzleBoard board;
	private int savedScore = 0;
	private GameTimer countTimer = null;
	private int secondsLeft;
	private ArrayList<ImageView> selectedCards;
	private boolean timerPaused = false;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private AudioManager audioManager;
	private boolean quitDialogOpen = false;

	/**
	 * Builds one face-down ImageView for each grid cell, with the cell's value as its id, then
	 * clears the pending pair and matchCount for the new board.
	 */
	private void buildBoard(boolean toggleCards) {
		gameTable.removeAllViews();
		for (int row = 0; row < board.rows; row++) {
			TableRow roww = new TableRow(getActivity());
			TableLayout.LayoutParams trP = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			roww.setGravity(Gravity.CENTER);
			roww.setLayoutParams(trP);
			for (int col = 0; col < board.columns; col++) {
				ImageView img = new ImageView(getActivity());
				TableRow.LayoutParams layoutParamsImage = new TableRow.LayoutParams(0,
						ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParamsImage.setMargins(15, 15, 15, 15);
				img.setId(board.grid[row][col]);
				img.setBackgroundColor(Color.WHITE);
				img.setImageResource(getCardImage(0));
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				img.setLayoutParams(layoutParamsImage);
				img.setSoundEffectsEnabled(false);
				img.setOnClickListener(cardClickListener);
				roww.addView(img);
			}
			gameTable.addView(roww);
		}
		// The first build creates the two-entry selection list. Later builds only empty indexes 0
		// and 1.
		if (selectedCards == null) {
			selectedCards = new ArrayList<ImageView>();
			selectedCards.add(null);
			selectedCards.add(null);
		} else {
			selectedCards.add(0, null);
			selectedCards.add(1, null);
		}
		matchCount = 0;
	}

	/**
	 * Asks before leaving and pauses the timer while the question is open. OK ends the game as a
	 * loss with isFinal set, and Cancel resumes from the remaining seconds.
	 */
	public void confirmQuit() {
		pauseTimer();
		// With this flag set, onResume does not restart the timer behind the open dialog.
		quitDialogOpen = true;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(false);
		alertDialog.setIcon(R.drawable.infos);
		alertDialog.setMessage(!gameRunning ? R.string.QuitterGame : R.string.QuitterGameNoSave);
		alertDialog.setPositiveButton(R.string.ButtonOK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int yes) {
				endGame(false, true);
			}
		});
		alertDialog.setNegativeButton(R.string.ButtonAnnuler, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int no) {
				quitDialogOpen = false;
				resumeTimer();
			}
		});
		alertDialog.show();
	}

	private void continueAfterAd() {
		requestAd();
	}

	/**
	 * Clears the running, paused and dialog flags and stops the timer, then either closes or saves
	 * the score with hitCount and missCount through the callback.
	 */
	private void endGame(boolean hasWon, boolean isFinal) {
		gameRunning = false;
		timerPaused = false;
		quitDialogOpen = false;
		if (countTimer != null)
			countTimer.cancel();
		if (!GameState.singlePlayer)
			callback.onClose();
		else
			callback.saveProgress(hasWon, isFinal, gameState.thirdValue, gameState.hitCount, gameState.missCount);
	}

	/**
	 * Maps a card value to a drawable. 0 is the card back, 1 to 16 are faces, and any other value
	 * shows the face of 1.
	 */
	private int getCardImage(int value) {
		switch (value) {
		case 0:
			return R.drawable.back_card;
		case 1:
			return R.drawable.paire1;
		case 2:
			return R.drawable.paire2;
		case 3:
			return R.drawable.paire3;
		case 4:
			return R.drawable.paire4;
		case 5:
			return R.drawable.paire5;
		case 6:
			return R.drawable.paire6;
		case 7:
			return R.drawable.paire7;
		case 8:
			return R.drawable.paire8;
		case 9:
			return R.drawable.paire9;
		case 10:
			return R.drawable.paire10;
		case 11:
			return R.drawable.paire11;
		case 12:
			return R.drawable.paire12;
		case 13:
			return R.drawable.paire13;
		case 14:
			return R.drawable.paire14;
		case 15:
			return R.drawable.paire15;
		case 16:
			return R.drawable.paire16;
		}
		return R.drawable.paire1;
	}

	private void initFontAndSounds() {
		String fontPath = GameConstants.FONT_JACK_PATH;
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		findText.setTypeface(tf);
		levelText.setTypeface(tf);
		scoreText.setTypeface(tf);
		((TextView) getActivity().findViewById(R.id.GamePaireTextScore)).setTypeface(tf);
		// The pool plays up to 9 sounds at once. Key 1 is the card flip and key 2 the win sound.
		soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		soundIds = new HashMap<Integer, Integer>();
		soundIds.put(1, soundPool.load(getActivity(), R.raw.carte, 1));
		soundIds.put(2, soundPool.load(getActivity(), R.raw.win, 1));
	}

	/**
	 * Does nothing without an activity. It must run before startLevel, which uses levelText,
	 * scoreText, findText, timeBar and the adContainer that setupAds finds.
	 */
	private void initViews() {
		if (getActivity() == null)
			return;
		setupAds();
		gameTable = (TableLayout) getActivity().findViewById(R.id.TL_GamePaire);
		timeBar = (ProgressBar) getActivity().findViewById(R.id.progressBarTempsPaire);
		findText = (TextView) getActivity().findViewById(R.id.TV_findPaire);
		levelText = (TextView) getActivity().findViewById(R.id.GamePaireprimaryNiveau);
		if (!GameState.singlePlayer)
			levelText.setText(String.format(getString(R.string.TextTitreNiveau), gameState.firstValue));
		else
			levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter,
					GameState.currentStage));
		scoreText = (TextView) getActivity().findViewById(R.id.GamePaireScore);
		scoreText.setText(String.format("%d", gameState.thirdValue));
	}

	private void pauseTimer() {
		if (gameRunning && !timerPaused) {
			timerPaused = true;
			if (countTimer != null)
				countTimer.cancel();
		}
	}

	private void playCardSound(int valeur) {
		if (!GameState.soundEnabled)
			return;
		try {
			float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The music stream's volume becomes a fraction: level 5 of 15 plays at about 0.33. Any
			// exception during playback is dropped.
			streamVolume = streamVolume / maxVolume;
			soundPool.play(soundIds.get(valeur), streamVolume, streamVolume, 1, 0, 1);
		} catch (Exception e) {
		}
	}

	private void requestAd() {
		callback.onRoundFinished();
	}

	/**
	 * Puts the slot back at level 1 with a score of zero. Lives come from the saved cell when one
	 * exists, or else from the defaults below.
	 */
	private void resetLevel() {
		gameState.firstValue = gameState.secondValue = 1;
		int liveBuy = PrefsHelper.getLiveBuy(getActivity());
		boolean saved = false;
		if (GameState.singlePlayer) {
			// A stored value of -1 means this chapter and stage has no saved lives.
			int tmpMiss = GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives;
			if (tmpMiss != -1) {
				gameState.missCount = tmpMiss;
				saved = true;
			}
		}
		// Without saved lives, they come from difficulty and chapter plus bought lives: chapters
		// below 4 use MIN_LEVEL_E or MIN_LEVEL_F, later chapters MIN_LEVEL_G or MIN_LEVEL_H.
		if (!saved) {
			if (!GameState.hardMode)
				if (GameState.currentChapter < 4)
					gameState.missCount = GameConstants.MIN_LEVEL_E + liveBuy;
				else
					gameState.missCount = GameConstants.MIN_LEVEL_G + liveBuy;
			else if (GameState.currentChapter < 4)
				gameState.missCount = GameConstants.MIN_LEVEL_F + liveBuy;
			else
				gameState.missCount = GameConstants.MIN_LEVEL_H + liveBuy;
		}
		gameState.thirdValue = 0;
	}

	/**
	 * Restarts a paused round from the remaining seconds, so a pause at 17 seconds starts a new
	 * 17000 ms timer. At 0 seconds the round is over and no timer starts.
	 */
	private void resumeTimer() {
		if (timerPaused && secondsLeft > 0) {
			countTimer = new GameTimer(secondsLeft * 1000, 1000L);
			countTimer.start();
		}
		timerPaused = false;
	}

	private void setupAds() {
		try {
			((ImageView) getActivity().findViewById(R.id.imageViewPub_paires)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.openLink(getString(R.string.linkMarket));
				}
			});
			adContainer = (RelativeLayout) getActivity().findViewById(R.id.PubContentAdmob_paires);
			adView = new AdView(getActivity());
			callback.showAd(adView, adContainer);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the stage dialog. The level to play comes from the session tile of the current stage,
	 * and the maximum score scales with the board size.
	 */
	private void showMultiLevelDialog(boolean complete) {
		String titre = getString(R.string.TextTitrePaire);
		String niveau = String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter,
				GameState.currentStage);
		gameState.firstValue = GameState.session.tiles.get(GameState.currentStage - 1).second;
		int maxScore = board != null ? GameConstants.MAX_LEVEL_A * board.rows * board.columns : GameConstants.MAX_LEVEL_A;
		Dialog dialog = new LevelDialog(getActivity(), GameState.currentStage, 0, gameState.thirdValue, maxScore, titre, niveau,
				complete, gameState.missCount, new MultiResultListener(), getActivity());
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * On a win, the seconds still left go to the dialog and the streak grows. A win with no
	 * seconds left also calls onGameEnd. A loss resets the streak.
	 */
	private void showResultDialog(int messageId, boolean hasWon) {
		String titre = getString(messageId);
		int secondsToAdd = 0;
		if (hasWon) {
			secondsToAdd = secondsLeft;
			GameState.streak++;
			if (secondsToAdd == 0)
				callback.onGameEnd();
		} else
			GameState.streak = 0;
		Dialog dialog = new ResultDialog(getActivity(), titre, "", hasWon, secondsToAdd, getActivity(), new LevelDialogListener());
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * While a game waits to start, the title shows firstValue. Otherwise a complete flag shows the
	 * level before it, so a firstValue of 7 reads as 6. The best level reached is read from
	 * preferences only while waiting.
	 */
	private void showSoloLevelDialog(boolean complete) {
		String titre = getString(R.string.TextTitrePaire);
		String niveau;
		if (awaitingDialog)
			niveau = String.format(getString(R.string.TextTitreNiveau), gameState.firstValue);
		else
			niveau = String.format(getString(R.string.TextTitreNiveau),
					complete ? gameState.firstValue - 1 : gameState.firstValue);
		int bestScore = 0;
		if (awaitingDialog)
			bestScore = PrefsHelper.getLevelReached(getActivity(), GameConstants.PAIRS_LEVEL_REACHED_KEY);
		Dialog dialog = new LevelDialog(getActivity(), gameState.firstValue, bestScore, gameState.thirdValue, GameConstants.BONUS_S, titre,
				niveau, complete, gameState.missCount, new SoloResultListener(), getActivity());
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/** Destroys the ad view. */
	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (soundPool != null)
			soundPool.release();
		super.onDestroy();
	}

	/** Pauses the ad view and the timer. */
	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
		// Pausing saves nothing. secondsLeft keeps the last tick, and onResume starts a new timer
		// from it.
		pauseTimer();
	}

	/** Resumes the ad view and, unless the quit dialog is open, the timer. */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (adView != null)
				adView.resume();
		} catch (Exception e) {
		}
		if (!quitDialogOpen)
			resumeTimer();
	}

	/** Sets the screen up and shows the level dialog when a game is waiting to start. */
	@Override
	public void onStart() {
		super.onStart();
		// Runs only while a game waits for its opening dialog, so coming back from a pause does
		// not rebuild the views or reload the sounds.
		if (awaitingDialog && !timerPaused) {
			gameRunning = true;
			initViews();
			initFontAndSounds();
			awaitingDialog = true;
			if (!GameState.singlePlayer)
				showSoloLevelDialog(true);
			else
				showMultiLevelDialog(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_game_paires, container, false);
		// The root consumes every touch so that touches do not pass through to views behind the
		// fragment.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Takes the first slot with id 3; such a slot must exist, because resetLevel reads
		// gameState right after.
		for (int i = 0; i < GameState.settings.slots.size(); i++)
			if (GameState.settings.slots.get(i).id == 3) {
				gameState = GameState.settings.slots.get(i);
				break;
			}
		resetLevel();
		awaitingDialog = true;
		return rootView;
	}

	public void setCallback(GameCallback gameCallback) {
		this.callback = gameCallback;
	}

	/**
	 * Starts a level from firstValue. savedScore keeps the score at this point for a solo replay
	 * to restore. The ad area shows only outside hard mode. The timer starts last, after the board
	 * is built, because the GameTimer constructor reads board.timeLimit.
	 */
	private void startLevel() {
		if (!GameState.hardMode)
			adContainer.setVisibility(View.VISIBLE);
		else
			adContainer.setVisibility(View.GONE);
		savedScore = gameState.thirdValue;
		board = new PuzzleBoard(gameState.firstValue);
		if (!GameState.singlePlayer)
			levelText.setText(String.format(getString(R.string.TextTitreNiveau), gameState.firstValue));
		else
			levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter,
					GameState.currentStage));
		scoreText.setText(String.format("%d", gameState.thirdValue));
		findText.setText(String.format(getString(R.string.TextTitreConcentratePaire), board.timeLimit));
		buildBoard(true);
		// The timer ticks once per second for the board's time limit, so a limit of 60 runs for
		// 60000 ms.
		countTimer = new GameTimer(board.timeLimit * 1000, 1000L);
		countTimer.start();
	}
}
