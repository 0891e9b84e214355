/*
 * Runs a timed match round. LevelConfig supplies an image sequence for the current level, and the
 * player presses Match or No match depending on whether the two most recent entries are equal,
 * gaining or losing points. The first Match press starts a RoundTimer. When it finishes,
 * showResult scores the round and a ResultDialog leads into a LevelDialog, whose listener either
 * starts another round or ends the game through finishGame and the MatchListener. Level, score and
 * lives live on a shared Slot taken from GameState, and lifecycle callbacks pause the timer and
 * rebuild it on resume.
 */
package com.lorrivik.Cerebrum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * setListener must be called before play, because finishGame, showResult and the market link call
 * listener without a null check.
 */
public class MatchFragment extends android.support.v4.app.Fragment {

    private ProgressBar timerBar;
    /**
     * Replaced by a new instance on each start and each resume, since a cancelled timer is not
     * restarted here.
     */
    private RoundTimer countDownTimer = null;
    /**
     * Whole seconds left in the round, written by RoundTimer. resumeTimer restarts from it, and
     * DialogResultListener adds it to the score when isLoss is set.
     */
    private int secondsLeft;
    /**
     * The Slot with id 5 from GameState.settings, found in onCreateView. firstValue is the level
     * handed to LevelConfig, secondValue receives the level just passed, thirdValue is the score,
     * missCount is the lives count and hitCount is reported as the correct count.
     */
    private Slot state = null;
    /**
     * Score at the start of the round, restored by a paid retry in LevelResultListener.
     */
    private int startScore = 0;
    private LevelConfig board;
    /**
     * Correct answers this round, compared against board.threshold in showResult.
     */
    private int matchCount = 0;
    /**
     * Position in board's sequence of the image now shown. The click handlers compare the entries
     * at currentIndex - 1 and currentIndex - 2.
     */
    private int currentIndex;
    private SoundPool soundPool;
    private AudioManager audioManager;
    private HashMap<Integer, Integer> soundIds;
    /**
     * Static, so its value is shared across fragment instances. It is set in onCreateView and
     * cleared once a dialog result starts a round, and onStart only initialises and opens the
     * level dialog while it is set.
     */
    private static boolean gameStarted = false;
    /**
     * True from onStart until finishGame. pauseTimer acts only while it is set, and the quit
     * dialog picks its message from it.
     */
    private static boolean timerActive = false;
    /**
     * Set by pauseTimer and cleared by resumeTimer. It also keeps onStart from re-initialising
     * after a stop and restart.
     */
    private boolean timerPaused = false;
    private boolean quitting = false;
    private com.google.android.gms.ads.AdView adView;
    private RelativeLayout adLayout;
    private TextView titleText;
    private TextView levelText;
    private TextView clickCountText;
    private TextView scoreText;
    private ImageView matchImage;
    private Button matchButton;
    private Button noMatchButton;
    private Handler handler;
    private Runnable timeoutRunnable;
    MatchListener listener = null;

    /**
     * Callbacks to the host. finishGame reports through onClose outside singlePlayer and through
     * saveProgress in singlePlayer.
     */
    public interface MatchListener {
        void showAd(com.google.android.gms.ads.AdView adView, RelativeLayout adLayout);
        void openLink(String url);
        void onRoundFinished();
        void onPerfectScore();
        void saveProgress(boolean success, boolean fromDialog, int score, int correct, int wrong);
        void onClose();
    }

    /**
     * Receives the ResultDialog outcome after showResult. A false success is ignored. Otherwise it
     * ends the started phase and routes to the next dialog or, in singlePlayer with isLoss,
     * straight to the next stage.
     */
    private class DialogResultListener implements ResultDialog.ResultListener {
        @Override
        public void onResult(boolean success, boolean isLoss) {
            if (success) {
                gameStarted = false;
                if (isLoss) {
                    // Adds the seconds still recorded on the timer to the score.
                    state.thirdValue += secondsLeft;
                }
                if (!GameState.singlePlayer) {
                    showSoloDialog(isLoss);
                } else if (isLoss) {
                    // Moves to the next stage before finishGame saves progress.
                    GameState.currentStage += 1;
                    finishGame(isLoss, false);
                } else {
                    showLevelDialog(false);
                }
            }
        }
    }

    /**
     * Drives the per-round countdown and its display, and calls showResult when it finishes.
     * Constructing one resets the bar and the titles to the given duration, so resumeTimer can
     * reuse it for the remaining seconds.
     */
    public class RoundTimer extends CountDownTimer {
        public RoundTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            secondsLeft = (int) (millisInFuture / 1000);
            timerBar.setVisibility(View.VISIBLE);
            timerBar.setMax(board.timeLimit);
            timerBar.setProgress(secondsLeft);
            titleText.setText(String.format(getString(R.string.TextTitreConcentrateMatch), secondsLeft));
            clickCountText.setText(String.format("%d/%d", matchCount, board.threshold));
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, so the value is truncated to whole seconds;
            // for example, 17950 ms gives 17.
            secondsLeft = (int) millisUntilFinished / 1000;
            timerBar.setProgress(secondsLeft);
            titleText.setText(String.format(getString(R.string.TextTitreConcentrateMatch), secondsLeft));
        }
        @Override
        public void onFinish() {
            // Forces the display to zero at the end, whatever the last tick recorded.
            secondsLeft = 0;
            timerBar.setProgress(secondsLeft);
            titleText.setText(String.format(getString(R.string.TextTitreConcentrateMatch), secondsLeft));
            showResult();
        }
    }

    /**
     * Common exit for quitting and for finished rounds. It clears the timer flags and stops
     * pending callbacks, then reports to the host. success and fromDialog reach saveProgress only
     * in singlePlayer.
     */
    private void finishGame(boolean success, boolean fromDialog) {
        timerActive = false;
        timerPaused = false;
        quitting = false;
        if (countDownTimer != null) countDownTimer.cancel();
        if (handler != null) handler.removeCallbacks(timeoutRunnable);
        if (!GameState.singlePlayer) {
            listener.onClose();
        } else {
            listener.saveProgress(success, fromDialog, state.thirdValue, state.hitCount, state.missCount);
        }
    }

    /**
     * Besides loading sounds, this applies the asset font to the round's text views, so it must
     * run after bindViews has found them. Sound key 1 is the bip played on a right answer, and key
     * 2 is the buzz played on a wrong one.
     */
    private void setupSounds() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), GameConstants.FONT_JACK_PATH);
        titleText.setTypeface(typeface);
        levelText.setTypeface(typeface);
        clickCountText.setTypeface(typeface);
        scoreText.setTypeface(typeface);
        ((TextView) getActivity().findViewById(R.id.GameMatchTextScore)).setTypeface(typeface);
        // Up to 9 simultaneous streams on stream type 3, the same stream that playSound reads its
        // volume from.
        soundPool = new SoundPool(9, 3, 0);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        soundIds = new HashMap<>();
        soundIds.put(1, soundPool.load(getActivity(), R.raw.bip_med, 1));
        soundIds.put(2, soundPool.load(getActivity(), R.raw.buzz_ko_court, 1));
    }

    /**
     * missCount is the lives count. In singlePlayer, a stage's lives other than -1 overrides
     * the computed value. Otherwise the value is a base picked by hardMode and by chapter below 4,
     * plus the purchased lives. Chapter and stage are 1-based indexes here.
     */
    private void setupLevel() {
        // Every setup restarts at level 1 and, below, resets the score to 0, so it wipes the
        // session's progress.
        state.firstValue = 1;
        state.secondValue = 1;
        int lives = PrefsHelper.getLiveBuy(getActivity());
        boolean allowed = true;
        if (GameState.singlePlayer) {
            // Stored lives for this chapter and stage. SoloResultListener writes this after a paid
            // retry, so the value carries across rounds.
            int saved = GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives;
            if (saved != -1) {
                state.missCount = saved;
                allowed = false;
            }
        }
        if (allowed) {
            if (!GameState.hardMode) {
                state.missCount = (GameState.currentChapter < 4) ? GameConstants.MIN_LEVEL_E + lives : GameConstants.MIN_LEVEL_G + lives;
            } else {
                state.missCount = (GameState.currentChapter < 4) ? GameConstants.MIN_LEVEL_F + lives : GameConstants.MIN_LEVEL_H + lives;
            }
        }
        state.thirdValue = 0;
    }

    /**
     * Looks up the views from the activity, wires the two answer buttons and shows the starting
     * score and level. The buttons start disabled until prepareNextTurn enables them. Nothing
     * happens if the fragment has no activity.
     */
    private void bindViews() {
        if (getActivity() != null) {
            setupAds();
            timerBar = (ProgressBar) getActivity().findViewById(R.id.progressBarTempsMatch);
            titleText = (TextView) getActivity().findViewById(R.id.TV_findMatch);
            levelText = (TextView) getActivity().findViewById(R.id.GameMatchprimaryNiveau);
            scoreText = (TextView) getActivity().findViewById(R.id.GameMatchScore);
            clickCountText = (TextView) getActivity().findViewById(R.id.TV_NbreClickMatch);
            matchImage = (ImageView) getActivity().findViewById(R.id.img_match);
            noMatchButton = (Button) getActivity().findViewById(R.id.buttonNoMatch);
            matchButton = (Button) getActivity().findViewById(R.id.buttonMatch);
            noMatchButton.setOnClickListener(noMatchClickListener);
            matchButton.setOnClickListener(matchClickListener);
            noMatchButton.setEnabled(false);
            matchButton.setEnabled(false);
            scoreText.setText(String.format("%d", state.thirdValue));
            if (!GameState.singlePlayer) {
                levelText.setText(String.format(getString(R.string.TextTitreNiveau), state.firstValue));
            } else {
                levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage));
            }
        }
    }

    /**
     * Starts a fresh round at level state.firstValue. It snapshots the score, resets the counters,
     * builds a new LevelConfig and shows the first image. The timer does not start here; the first
     * Match press starts it.
     */
    private void startRound() {
        // The ad area shows only outside hardMode.
        if (!GameState.hardMode) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        startScore = state.thirdValue;
        matchCount = 0;
        currentIndex = 0;
        board = new LevelConfig(state.firstValue);
        if (!GameState.singlePlayer) {
            levelText.setText(String.format(getString(R.string.TextTitreNiveau), state.firstValue));
        } else {
            levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage));
        }
        scoreText.setText(String.format("%d", state.thirdValue));
        titleText.setText(String.format(getString(R.string.TextTitreConcentrateMatch), board.timeLimit));
        prepareNextTurn();
    }

    /**
     * At first only Match is shown, with its go background; No match appears once that first press
     * starts the timer. This step moves currentIndex from 0 to 1 and shows that image.
     */
    private void prepareNextTurn() {
        noMatchButton.setEnabled(true);
        noMatchButton.setVisibility(View.GONE);
        matchButton.setEnabled(true);
        matchButton.setBackgroundResource(R.drawable.match_yes_go);
        currentIndex++;
        matchImage.setImageResource(board.getImageResource(currentIndex));
    }

    /**
     * Scores the round from matchCount and the number of images shown. For example, 8 correct with
     * currentIndex 12 becomes 10 after the adjustment, giving 800 / 10 = 80 percent. Integer
     * division truncates the result before it is stored as a float.
     */
    private void showResult() {
        // Above 3, two are taken off the image count before the percentage is computed.
        if (currentIndex > 3) {
            currentIndex -= 2;
        }
        float percent = 0;
        try {
            // A currentIndex of 0 throws ArithmeticException, which leaves percent at 0.
            percent = (matchCount * 100) / currentIndex;
        } catch (Exception e) {
            // This is not error, DivByZero
        }
        boolean success;
        String title;
        String msg;
        // Both the threshold count and the bonus percentage must be met.
        if (matchCount >= board.threshold && percent >= board.bonus) {
            success = true;
            title = getString(R.string.TextMatchOK);
            msg = String.format(getString(R.string.TextMatchDetail), board.threshold, board.bonus, matchCount, currentIndex, percent);
            GameState.streak++;
            // On success the level rises by one, capped at MAX_ROUNDS_O, and the previous level is
            // kept in secondValue.
            state.secondValue = state.firstValue;
            if (state.firstValue < GameConstants.MAX_ROUNDS_O) {
                state.firstValue++;
            }
            if (percent >= 100) {
                listener.onPerfectScore();
            }
        } else {
            success = false;
            title = getString(R.string.TextMatchKO);
            msg = String.format(getString(R.string.TextMatchDetail), board.threshold, board.bonus, matchCount, currentIndex, percent);
            GameState.streak = 0;
        }
        // The outcome continues in DialogResultListener.
        ResultDialog dialog = new ResultDialog(getActivity(), title, msg, success, 0, getActivity(), new DialogResultListener());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Plays the sound stored under type at the current stream volume as a fraction of its maximum;
     * for example, 6 of 15 gives 0.4 on both channels. Any exception, such as a null audioManager
     * before setupSounds, is swallowed.
     */
    private void playSound(int type) {
        if (!GameState.soundEnabled) return;
        try {
            float vol = (float) audioManager.getStreamVolume(3) / (float) audioManager.getStreamMaxVolume(3);
            soundPool.play(soundIds.get(type), vol, vol, 1, 0, 1.0f);
        } catch (Exception e) {
            // This is not error
        }
    }

    /**
     * Briefly shows board.imageRes, or clears the image when it is not positive. 25 ms later it
     * advances currentIndex and shows the next sequence image, so each answer reveals one new
     * image.
     */
    private void showNextImage() {
        if (board.imageRes > 0) {
            matchImage.setImageResource(board.imageRes);
        } else {
            matchImage.setImageResource(0);
        }
        matchImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentIndex++;
                matchImage.setImageResource(board.getImageResource(currentIndex));
            }
        }, 25L);
    }

    private void onRoundDone() {
        showInterstitial();
    }

    /**
     * This button only becomes visible after the first Match press. Each click refreshes the score
     * and counter and advances the image, even when no comparison was made.
     */
    private View.OnClickListener noMatchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentIndex - 2 >= 0) {
                // "No match" is correct when the two most recent sequence entries differ. A
                // right answer adds MATCH_RIGHT_POINTS, a wrong one subtracts MATCH_WRONG_POINTS, with no
                // floor, so the score can go below zero.
                if (board.sequence.get(currentIndex - 1) != board.sequence.get(currentIndex - 2)) {
                    playSound(1);
                    matchCount++;
                    state.thirdValue += GameConstants.MATCH_RIGHT_POINTS;
                } else {
                    playSound(2);
                    state.thirdValue -= GameConstants.MATCH_WRONG_POINTS;
                }
            }
            scoreText.setText(String.format("%d", state.thirdValue));
            clickCountText.setText(String.format("%d/%d", matchCount, board.threshold));
            showNextImage();
        }
    };

    /**
     * Scores a Match answer, which is correct when the two most recent entries are the same. On
     * the first press, before two entries have been shown, it starts the round instead: it shows
     * No match, switches the button background and starts the timer.
     */
    private View.OnClickListener matchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentIndex - 2 >= 0) {
                if (board.sequence.get(currentIndex - 1) == board.sequence.get(currentIndex - 2)) {
                    playSound(1);
                    matchCount++;
                    state.thirdValue += GameConstants.MATCH_RIGHT_POINTS;
                } else {
                    playSound(2);
                    state.thirdValue -= GameConstants.MATCH_WRONG_POINTS;
                }
            } else {
                noMatchButton.setVisibility(View.VISIBLE);
                matchButton.setBackgroundResource(R.drawable.match_yes);
                // timeLimit is in seconds; for example, 30 gives a 30000 ms countdown ticking each
                // second.
                countDownTimer = new RoundTimer(board.timeLimit * 1000, 1000L);
                countDownTimer.start();
            }
            scoreText.setText(String.format("%d", state.thirdValue));
            clickCountText.setText(String.format("%d/%d", matchCount, board.threshold));
            showNextImage();
        }
    };

    /**
     * Public so the host can open it. OK ends the game without success through finishGame, and
     * Cancel resumes the round.
     */
    public void showQuitDialog() {
        pauseTimer();
        // While quitting is set, onPause() and onResume() leave the timer alone, so the round stays paused
        // behind the dialog. Cancel clears the flag before resuming.
        quitting = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setIcon(R.drawable.infos);
        // The message depends on whether the round timer is active.
        builder.setMessage(!timerActive ? R.string.QuitterGame : R.string.QuitterGameNoSave);
        builder.setPositiveButton(R.string.ButtonOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishGame(false, true);
            }
        });
        builder.setNegativeButton(R.string.ButtonAnnuler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitting = false;
                resumeTimer();
            }
        });
        builder.show();
    }

    /**
     * Opens the LevelDialog outside singlePlayer, and LevelResultListener handles the outcome. The
     * level line shows firstValue, except when gameStarted is clear and show is set, when it shows
     * firstValue - 1. The reached level comes from preferences only while gameStarted is set;
     * otherwise 0 is passed.
     */
    private void showSoloDialog(boolean show) {
        String title = getString(R.string.TextTitreMatch);
        String msg = gameStarted ? String.format(getString(R.string.TextTitreNiveau), state.firstValue) : show ? String.format(getString(R.string.TextTitreNiveau), state.firstValue - 1) : String.format(getString(R.string.TextTitreNiveau), state.firstValue);
        int levelReached = gameStarted ? PrefsHelper.getLevelReached(getActivity(), GameConstants.MATCH_LEVEL_REACHED_KEY) : 0;
        LevelDialog dialog = new LevelDialog(getActivity(), state.firstValue, levelReached, state.thirdValue, GameConstants.BONUS_S, title, msg, show, state.missCount, new LevelResultListener(), getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Opens the LevelDialog for the current chapter and stage in singlePlayer, and
     * SoloResultListener handles the outcome. The level comes from the session tile for the stage
     * and replaces firstValue. The score shown is the stage's saved score while gameStarted is
     * set, and the live score otherwise.
     */
    private void showLevelDialog(boolean show) {
        String playerName = getString(R.string.TextTitreMatch);
        String msg = String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage);
        state.firstValue = GameState.session.tiles.get(GameState.currentStage - 1).second;
        int score = gameStarted ? GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).score : state.thirdValue;
        LevelDialog dialog = new LevelDialog(getActivity(), state.firstValue, 0, score, GameConstants.POINTS_T, playerName, msg, show, state.missCount, new SoloResultListener(), getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Wires the ad image to open the market link, then hands a new AdView and its container to the
     * host. Exceptions are swallowed, so a failure part-way leaves later fields such as adLayout
     * unassigned.
     */
    private void setupAds() {
        try {
            ImageView adSkip = (ImageView) getActivity().findViewById(R.id.imageViewPub_match);
            adSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openLink(getString(R.string.linkMarket));
                }
            });
            adLayout = (RelativeLayout) getActivity().findViewById(R.id.PubContentAdmob_match);
            adView = new com.google.android.gms.ads.AdView(getActivity());
            listener.showAd(adView, adLayout);
        } catch (Exception e) {
            // This is not error
        }
    }

    private void showInterstitial() {
        listener.onRoundFinished();
    }

    /**
     * Releases the ad view and the sound pool.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Pauses the timer unless the quit dialog already holds it paused. onResume() mirrors this on
        // resume.
        if (!quitting) {
            pauseTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            // This is not error
        }
        if (!quitting) {
            resumeTimer();
        }
    }

    /**
     * Binds the views, loads the sounds and opens the first level dialog. This runs only on the
     * first start: once a round begins, gameStarted is cleared, and after a pause timerPaused
     * stays set until onResume, so a stop and restart does not reopen the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (gameStarted && !timerPaused) {
            timerActive = true;
            bindViews();
            setupSounds();
            gameStarted = true;
            if (!GameState.singlePlayer) {
                showSoloDialog(true);
            } else {
                showLevelDialog(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_match, container, false);
        // Consume all touches so they don't reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Takes the first settings slot whose id is 5 as the state for this game.
        for (int i = 0; i < GameState.settings.slots.size(); i++) {
            if (GameState.settings.slots.get(i).id == 5) {
                state = GameState.settings.slots.get(i);
                break;
            }
        }
        // setupLevel runs before gameStarted is set, so onStart sees a prepared state.
        setupLevel();
        gameStarted = true;
        return view;
    }

    public void setListener(MatchListener listener) {
        this.listener = listener;
    }

    /**
     * Handles the LevelDialog outcome outside singlePlayer, storing newLevel as the lives count.
     * When didLose is set, one of the branches below prepares the state and a new round starts.
     * Otherwise the game ends through finishGame, with isTimeout passed as success.
     */
    private class LevelResultListener implements LevelDialog.LevelFinishedListener {
        @Override
        public void onLevelFinished(boolean didLose, boolean isTimeout, boolean showAd, int score, int newLevel, boolean advanceChapter) {
            state.missCount = newLevel;
            if (didLose) {
                // With neither flag set, it first fires the host's round-finished callback, then
                // setupLevel resets level, score and lives to their starting values.
                if (!isTimeout && !showAd) {
                    onRoundDone();
                    setupLevel();
                } else if (!isTimeout && showAd) {
                    // A retry costs one life only when lives remain. The score returns to the
                    // start-of-round value, minus MAX_LEVEL_A if that value is positive. The
                    // purchased-lives count is lowered but never below zero.
                    if (state.missCount > 0) {
                        state.thirdValue = startScore;
                        if (state.thirdValue > 0) {
                            state.thirdValue -= GameConstants.MAX_LEVEL_A;
                        }
                        int buys = PrefsHelper.getLiveBuy(getActivity());
                        if (buys > 0) {
                            buys--;
                            PrefsHelper.saveLiveBuy(getActivity(), buys);
                        }
                        state.missCount--;
                    }
                    state.firstValue = score;
                } else if (showAd && gameStarted) {
                    // A timeout with showAd while gameStarted is set only takes the level from
                    // score.
                    state.firstValue = score;
                }
                // Cleared before startRound so that onStart does not reopen a dialog.
                gameStarted = false;
                startRound();
            } else {
                onRoundDone();
                finishGame(isTimeout, true);
            }
        }
    }

    /**
     * Handles the LevelDialog outcome in singlePlayer, storing newLevel as the lives count.
     * advanceChapter takes priority: it raises the level as showResult does, moves to the next
     * stage and saves progress as a success.
     */
    private class SoloResultListener implements LevelDialog.LevelFinishedListener {
        @Override
        public void onLevelFinished(boolean didWin, boolean isTimeout, boolean showAd, int score, int newLevel, boolean advanceChapter) {
            state.missCount = newLevel;
            if (advanceChapter) {
                state.secondValue = state.firstValue;
                if (state.firstValue < GameConstants.MAX_ROUNDS_O) {
                    state.firstValue++;
                }
                GameState.currentStage += 1;
                finishGame(true, false);
            } else if (didWin) {
                if (!isTimeout && !showAd) {
                    onRoundDone();
                    setupLevel();
                } else if (!isTimeout && showAd && state.missCount > 0) {
                    // A paid retry costs POINTS_T and one life. In singlePlayer the score is first
                    // set to 0, so it ends at -POINTS_T.
                    if (!GameState.singlePlayer) {
                        if (state.thirdValue > 0) {
                            state.thirdValue -= GameConstants.POINTS_T;
                        }
                    } else {
                        state.thirdValue = 0;
                        state.thirdValue -= GameConstants.POINTS_T;
                    }
                    int buys = PrefsHelper.getLiveBuy(getActivity());
                    if (buys > 0) {
                        buys--;
                        PrefsHelper.saveLiveBuy(getActivity(), buys);
                    }
                    state.missCount--;
                    // Storing the lives on the stage's cell makes setupLevel use them instead of
                    // recomputing.
                    GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives = state.missCount;
                }
                gameStarted = false;
                startRound();
            } else {
                // Neither a win nor an advance, so the game ends with isTimeout passed as success.
                onRoundDone();
                finishGame(isTimeout, true);
            }
        }
    }

    /**
     * Builds a new countdown from secondsLeft rather than restarting the cancelled one. It resumes
     * from the last whole second onTick recorded; for example, a pause 0.6 s after a tick showing
     * 18 resumes with 18 s. Nothing starts if no time is left or the timer was not paused, but the
     * paused flag is always cleared.
     */
    private void resumeTimer() {
        if (timerPaused && secondsLeft > 0) {
            countDownTimer = new RoundTimer(secondsLeft * 1000, 1000L);
            countDownTimer.start();
        }
        timerPaused = false;
    }

    /**
     * The timerPaused check stops a second call, such as the quit dialog followed by onPause, from
     * repeating the work. It does nothing before onStart sets timerActive or after finishGame
     * clears it.
     */
    private void pauseTimer() {
        if (timerActive && !timerPaused) {
            timerPaused = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    }
}
