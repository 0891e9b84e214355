/*
 * Runs a timed reaction round on a grid of image tiles. startRound builds a SpeedLevelConfig for
 * the current level, fills the table with tiles, then starts a RoundTimer that counts
 * board.seconds down and a Handler chain that lights a random tile every board.timeLimit
 * milliseconds. Taps on lit tiles add points and count toward board.threshold, taps on idle tiles
 * subtract, and each tile's view id carries its lit state. When the timer ends, showResult opens a
 * ResultDialog whose listener leads to a LevelDialog (showLevelDialog when GameState.singlePlayer
 * is false, showMultiDialog otherwise), and those listeners start another round, reset, or call
 * finishGame, which reports to GameCallbacks. Score, level and lives live in the Slot with id 4
 * from GameState.settings; onCreateView binds it, onStart sets up views and sound before the first
 * dialog, and onPause/onResume cancel and rebuild the timer from timeLeft.
 */
package com.lorrivik.Cerebrum;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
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
import java.util.Random;

public class GameSpeedFragment extends Fragment {
    // --- Timer (CountDownTimer) ---
	private RoundTimer roundTimer = null;
    /**
     * Posts tickRunnable; startTicking replaces both handler and runnable together, so
     * removeCallbacks elsewhere reaches only the latest chain.
     */
    private Handler handler;
    private Runnable tickRunnable;
    // --- Configuration ---
    private Slot state = null;
    /**
     * Current level's layout and timing, replaced by each startRound; flashTile uses maxScore as
     * the flash length in milliseconds and the ticker uses timeLimit as the gap between flashes.
     */
    private SpeedLevelConfig board;
    /**
     * Seconds left in the round, written by the RoundTimer constructor, onTick and onFinish;
     * resumeTimer restarts the countdown from it.
     */
    private int timeLeft;
    /**
     * Score at the start of the round; SpeedRetryListener restores it before applying a retry
     * penalty.
     */
    private int savedScore = 0;
    private int correctClicks = 0;
    /**
     * Counts flashes shown (incremented in flashTile), not taps, so showResult's percentage is
     * hits per flash.
     */
    private int totalClicks = 0;
    /**
     * Index of the previous flash, passed to pickRandomIndex so the same tile is never lit twice
     * in a row.
     */
    private int lastIndex = 0;
    // --- Views ---
    private TableLayout speedTable;
    private TextView levelText,scoreText;
    private TextView clicksText, findSpeedText;
    private ProgressBar progressBar;
    /**
     * Tiles in row-major order as buildBoard adds them, so index row * columns + col maps to
     * board.grid[row][col].
     */
    private ArrayList<ImageView> tiles;
    // --- Random generation ---
    private Random random;
    // --- Sound (SoundPool) ---
    private SoundPool soundPool;
    /**
     * Maps key 1 to the SoundPool sample id of the beep; playSound looks samples up by that key.
     */
    private HashMap<Integer, Integer> soundIds;
    private AudioManager audioManager;
    // --- AdMob ---
    private AdView adView;
    private RelativeLayout adContainer;
    // --- State flags ---
    private static boolean wasResumed, gameRunning;
    /**
     * Set by pauseTimer and cleared by resumeTimer and finishGame; while set, onStart skips setup
     * so the paused round is not restarted.
     */
    private boolean timerPaused = false;
    /**
     * True while the quit dialog is up, so onPause and onResume leave the timer alone.
     */
    private boolean dialogOpen = false;

    /**
     * Must be set through setCallbacks before a round can end, since finishGame, showResult and
     * the dialog listeners call it directly.
     */
    GameSpeedFragment.GameCallbacks callbacks = null;

    /**
     * Inflates the layout, binds the slot with id 4 as the round state and resets it.
     * GameState.settings.slots must contain that slot, because resetState reads state right away.
     * Setting wasResumed lets onStart() start the first round.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(
                R.layout.fragment_game_speed, container, false);
        // Consuming every touch on the root keeps taps that miss a tile from reaching views behind
        // this fragment.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // True if the listener has consumed the event, false otherwise.
            }
        });
        for (int i = 0; i < GameState.settings.slots.size(); i++) {
            if (GameState.settings.slots.get(i).id == 4) {
                state = GameState.settings.slots.get(i);
                break;
            }
        }
        resetState();
        wasResumed = true;
        return root;
    }

    public void setCallbacks(GameSpeedFragment.GameCallbacks callbacks)
    {
        this.callbacks = callbacks;

    }

    /**
     * Looks views up through the activity rather than the inflated root, so it only works once the
     * fragment's view is attached, which is why onStart calls it; a detached fragment returns
     * early.
     */
    private void setupViews() {

        if (getActivity() == null) {
            return;
        }
        setupAds();
        speedTable = (TableLayout) getActivity()
                .findViewById(R.id.TL_GameSpeed);
        progressBar = (ProgressBar) getActivity()
                .findViewById(R.id.progressBarTempsSpeed);
        findSpeedText = (TextView) getActivity().findViewById(
                R.id.TV_findSpeed);
        levelText = (TextView) getActivity().findViewById(
                R.id.GameSpeedprimaryNiveau);
        scoreText = (TextView) getActivity().findViewById(R.id.GameSpeedScore);
        clicksText = (TextView) getActivity().findViewById(
                R.id.TV_NbreClickSpeed);

        scoreText.setText(String.format("%d", state.thirdValue));

        if (!GameState.singlePlayer) {
            levelText.setText(String
                    .format(getString(R.string.TextTitreNiveau), state.firstValue));
        } else {
            levelText.setText(String.format(
                    getString(R.string.TextTitreNiveauMulti),
                    GameState.currentChapter,
                    GameState.currentStage));
        }
    }


    /**
     * Rejection sampling: draws from [0, max) and retries until the value is at least min and
     * differs from last. With min 0, max 4, last 2, a draw of 2 is rejected and a following 3 is
     * returned. Callers must leave at least one value in range other than last, and random must
     * already be set by startTicking.
     */
    private int pickRandomIndex(int min, int max, int last) {
        int value = 1;
        boolean ok = false;
        while (!ok) {
            value = random.nextInt(max);
            ok = (value >= min) && (last != value);
        }
        return value;
    }


    private void flashTile(final ImageView tile) {

        // Counted when the flash starts, whether or not the player hits it.
        totalClicks++;
        // The view id doubles as tile state: 0 idle, 1 lit, 2 lit and already scored;
        // touchListener reads it.
        tile.setId(1);
        // Set the pressed state color.
        tile.setPressed(true);
        // Changed this view, so trigger a redraw.
        tile.invalidate();
        // Release the tile after the flash delay.
        tile.postDelayed(new Runnable() {

            @Override
            public void run() {
                tile.setPressed(false);
                tile.invalidate();
                // Resets to 0 whether the tile was still lit (1) or already scored (2), ending
                // that flash for touchListener.
                tile.setId(0);
            }
        }, board.maxScore);
    }

    /**
     * Stops the round and hands the result over to the callbacks.
     */
    private void finishGame(boolean win, boolean notify) {
        // Clearing timerPaused makes a later resumeTimer do nothing, since it only restarts the
        // countdown while that flag is set.
        gameRunning = false;
        timerPaused = false;
        dialogOpen = false;
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        // Removing the pending flash stops the Handler chain, which otherwise reposts itself
        // forever.
        if (handler != null)
            handler.removeCallbacks(tickRunnable);
        if (!GameState.singlePlayer) {
            callbacks.onClose();
        } else {
            // Single-player saves score, hitCount and lives; otherwise the host is only told to
            // close.
            callbacks.saveProgress(win, notify, state.thirdValue, state.hitCount, state.missCount);
        }
    }

    /**
     * Starts a fresh run at level 1 with score 0. Lives are those saved in the stage, else a base
     * constant chosen by mode and by chapter (below 4 versus later), plus the getLiveBuy count.
     */
    private void resetState() {
        // secondValue holds the previously cleared level; a fresh run starts both at 1.
        state.firstValue = 1;
        state.secondValue = 1;
        // Bought lives are read here and added only to the base constants below, not to a stored
        // stage count.
        int liveBuy = PrefsHelper.getLiveBuy(getActivity());
        boolean saved = false;
        if (GameState.singlePlayer) {
            int lives = GameState.levels.get(GameState.currentChapter - 1).cells
                    .get(GameState.currentStage - 1).lives;
            // A stored value of -1 means no saved lives for this stage; any other value, including
            // 0, is used unchanged.
            if (lives != -1) {
                state.missCount = lives;
                saved = true;
            }
        }
        if (!saved) {
            if (!GameState.hardMode) {
                if (GameState.currentChapter < 4) {
                    state.missCount = GameConstants.MIN_LEVEL_E
                            + liveBuy;
                } else {
                    state.missCount = GameConstants.MIN_LEVEL_G
                            + liveBuy;
                }
            } else {
                if (GameState.currentChapter < 4) {
                    state.missCount = GameConstants.MIN_LEVEL_F
                            + liveBuy;
                } else {
                    state.missCount = GameConstants.MIN_LEVEL_H
                            + liveBuy;
                }
            }
        }
        state.thirdValue = 0;
    }

    /**
     * Also applies the asset font to the text views, so it must run after setupViews has assigned
     * them.
     */
    private void initSound() {
        String fontPath = GameConstants.FONT_JACK_PATH;
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        findSpeedText.setTypeface(tf);
        levelText.setTypeface(tf);
        clicksText.setTypeface(tf);
        scoreText.setTypeface(tf);

        TextView textView = (TextView) getActivity().findViewById(
                R.id.GameSpeedTextScore);
        textView.setTypeface(tf);

        // --- Initialize SoundPool for playing the beep sound ---
        soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        soundIds = new HashMap<Integer, Integer>();
        soundIds.put(1, soundPool.load(getActivity(), R.raw.bip_med, 1));
    }

    private void startRound() {

        if (!GameState.hardMode) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // Snapshot taken before any tap so SpeedRetryListener can roll the score back to the start
        // of this round.
        savedScore = state.thirdValue;
        correctClicks = 0;
        totalClicks = 0;
        // Must come before the RoundTimer, whose constructor reads board.seconds and
        // board.threshold, and before startTicking, which reads timeLimit and tileCount.
        board = new SpeedLevelConfig(state.firstValue);
        if (!GameState.singlePlayer) {
            levelText.setText(String
                    .format(getString(R.string.TextTitreNiveau), state.firstValue));
        } else {
            levelText.setText(String.format(
                    getString(R.string.TextTitreNiveauMulti),
                    GameState.currentChapter, GameState.currentStage));
        }
        scoreText.setText(String.format("%d", state.thirdValue));
        findSpeedText.setText(String.format(
                getString(R.string.TextTitreConcentrateSpeed), board.seconds));
        buildBoard(true);

        // Start the countdown timer
        roundTimer = new RoundTimer(board.seconds * 1000, 1000);
        roundTimer.start();

        startTicking();
    }



    /**
     * Maps a grid cell value to its drawable: 0 is the card back, 1 to 5 the speed buttons,
     * anything else falls back to bt_speed_1.
     */
    private int speedDrawable(int level) {
        switch (level) {
            case 0:
                return R.drawable.back_card;
            case 1:
                return R.drawable.bt_speed_1;
            case 2:
                return R.drawable.bt_speed_2;
            case 3:
                return R.drawable.bt_speed_3;
            case 4:
                return R.drawable.bt_speed_4;
            case 5:
                return R.drawable.bt_speed_5;
            default:
                return R.drawable.bt_speed_1;
        }
    }

    // --- Show result dialog after round ends ---
    private void showResult() {
        String message;
        boolean completed;

        // The round passes when hits reach board.threshold; both branches open a ResultDialog with
        // SpeedCloseListener.
        if (correctClicks >= board.threshold) {
            message = getString(R.string.TextSpeedOK);
            // The division is integer, so 7 hits out of 9 flashes gives 700 / 9 = 77, stored as
            // 77.0.
            float percent = correctClicks * 100 / totalClicks;
            String detail = String.format(getString(R.string.TextSpeedDetail),
                    board.threshold, correctClicks, totalClicks, percent);
            completed = true;
            GameState.streak++;
            // Records the cleared level, then advances firstValue unless it already equals
            // MAX_ROUNDS_O.
            state.secondValue = state.firstValue;
            if (state.firstValue < GameConstants.MAX_ROUNDS_O) {
                state.firstValue++;
            }
            // Reached only when correctClicks is at least totalClicks, that is every flash of the
            // round was hit.
            if (percent >= 100.0f) {
                callbacks.onPerfectScore();
            }
            ResultDialog cd = new ResultDialog(getActivity(), message, detail,
                    completed, 0, getActivity(),
                    new SpeedCloseListener());
            cd.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            cd.show();
        } else {
            message = getString(R.string.TextSpeedKO);
            float percent = correctClicks * 100 / totalClicks;
            String detail = String.format(getString(R.string.TextSpeedDetail),
                    board.threshold, correctClicks, totalClicks, percent);
            completed = false;
            // A failed round ends the streak; level and score are left for the retry dialog to
            // adjust.
            GameState.streak = 0;
            ResultDialog cd = new ResultDialog(getActivity(), message, detail,
                    completed, 0, getActivity(),
                    new SpeedCloseListener());

            cd.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            cd.show();
        }

    }

    // --- Play a sound through SoundPool ---
    private void playSound(int soundId) {
        if (!GameState.soundEnabled) {
            return;
        }
        try {
            // Get the current volume level as a fraction
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVol = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Plays at the music stream's current level as a fraction, for example 6 of 15 gives
            // 0.4 on both channels.
            float volume = (float) vol / maxVol;
            soundPool.play(soundIds.get(soundId), volume, volume, 1, 0, 1);
        } catch (Exception e) {
            // Sound playback is optional, do not crash on exception
        }
    }

    private void pauseTimer() {
        // Acts only on a running, unpaused round; timeLeft is kept so resumeTimer can continue
        // from it.
        if (gameRunning && !timerPaused) {
            timerPaused = true;
            if (roundTimer != null)
                roundTimer.cancel();
            if (handler != null)
                handler.removeCallbacks(tickRunnable);
        }
    }

    private void startTicking() {
        // Creates a fresh Random and Handler each call; the first flash comes after one timeLimit
        // delay, not immediately.
        random = new Random();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Show a random button periodically
                int randomIndex = pickRandomIndex(0, board.tileCount, lastIndex);
                lastIndex = randomIndex;
                // Rescheduling before flashing keeps the cadence steady and keeps the chain going
                // until removeCallbacks is called.
                handler.postDelayed(this, board.timeLimit);
                ImageView tile2 = tiles.get(randomIndex);
                flashTile(tile2);
            }
        };

        handler = new Handler();
        handler.postDelayed(tickRunnable, board.timeLimit);
    }

    // --- Build the grid of ImageView tiles for the game board ---
    private void buildBoard(boolean shuffle) {
        // Clearing the table and list first keeps tiles in step with the rows added below for the
        // new board.
        speedTable.removeAllViews();
        tiles = new ArrayList<>();
        for (int row = 0; row < board.rows; row++) {
            TableRow tr = new TableRow(getActivity());
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT, 0.0f);
            tr.setGravity(Gravity.CENTER);
            tr.setLayoutParams(params);
            for (int col = 0; col < board.columns; col++) {

                ImageView tile = new ImageView(getActivity());
                TableRow.LayoutParams pL = new TableRow.LayoutParams(
                        0, TableLayout.LayoutParams.MATCH_PARENT);
                // Margins are in pixels, not dp.
                pL.setMargins(15, 15, 15, 15);
                // Every tile starts idle (id 0) so the first tap before any flash costs points.
                tile.setId(0);
                tile.setImageResource(speedDrawable(board.grid[row][col]));
                tile.setScaleType(ImageView.ScaleType.FIT_CENTER);
                tile.setAdjustViewBounds(true);
                tile.setLayoutParams(pL);
                // Disables the view's own click sound so only the SoundPool beep plays on a hit.
                tile.setSoundEffectsEnabled(false);
                tile.setOnTouchListener(touchListener);
                tile.setBackgroundColor(Color.BLACK);
                tr.addView(tile);
                tiles.add(tile);
            }
            speedTable.addView(tr);
        }
    }

    // Touch listener for each ImageView
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Only ACTION_DOWN is handled, so one tap counts once. A lit tile gives SPEED_TILE_POINTS
        // and is marked 2, so further taps during the same flash neither score nor cost. A tap on
        // an idle tile subtracts SPEED_TILE_POINTS, and the score may drop below zero.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking removes the pointer-index bits from the action before the comparison.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action != MotionEvent.ACTION_DOWN) {
                return true;
            }

            ImageView img = (ImageView) v;

            if (img.getId() == 1) {
                playSound(1);
                state.thirdValue += GameConstants.SPEED_TILE_POINTS;
                correctClicks++;
                scoreText.setText(String.format("%d", state.thirdValue));
                clicksText.setText(String.format("%d/%d", correctClicks,
                        board.threshold));
                img.setId(2);
            } else if (img.getId() == 0) {
                state.thirdValue -= GameConstants.SPEED_TILE_POINTS;
                scoreText.setText(String.format("%d", state.thirdValue));
            }
            return false;
        }
    };

    /**
     * Scores a click by the tile's id like touchListener, but any id other than 1 costs points and
     * a hit does not mark the tile as 2.
     */
    private View.OnClickListener tileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int action = v.getId();
            if (action == 1) {
                playSound(1);
                state.thirdValue += GameConstants.SPEED_TILE_POINTS;
                correctClicks++;
                scoreText.setText(String.format("%d", state.thirdValue));
                clicksText.setText(String.format("%d/%d", correctClicks,
                        board.threshold));
            } else {
                state.thirdValue -= GameConstants.SPEED_TILE_POINTS;
                scoreText.setText(String.format("%d", state.thirdValue));
            }
        }
    };

    // Forwards to the host's round-finished callback
    private void notifyBoardReady() {
        notifyGameReady();
    }

    // --- Dialog at start: level info ---
    private void showLevelDialog(boolean retry) {
        String title = getString(R.string.TextTitreSpeed);
        String set;

        // After a passed round, showResult has already advanced firstValue, so the retry text
        // shows firstValue - 1: clearing level 3 leaves firstValue at 4 and the dialog names level
        // 3.
        if (wasResumed) {
            set = String.format(getString(R.string.TextTitreNiveau),
                    state.firstValue);
        } else if (retry) {
            set = String.format(getString(R.string.TextTitreNiveau),
                    state.firstValue - 1);
        } else {
            set = String.format(getString(R.string.TextTitreNiveau),
                    state.firstValue);
        }

        // The stored highest level is shown only on the first dialog of the session; later dialogs
        // pass 0.
        int reached = wasResumed
                ? PrefsHelper.getLevelReached(getActivity(), GameConstants.SPEED_LEVEL_REACHED_KEY)
                : 0;

        LevelDialog cd = new LevelDialog(getActivity(), state.firstValue,
                reached, state.thirdValue, GameConstants.BONUS_S,
                title, set, retry,
                state.missCount,
                new GameSpeedFragment.SpeedRetryListener(),
                getActivity());

        cd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cd.show();
    }

    private void resumeTimer() {
        // Rebuilds the countdown only if paused with time left; pausing at 12 seconds restarts a
        // 12000 ms timer, while the progress bar maximum stays board.seconds.
        if (timerPaused) {
            if (timeLeft > 0) {
                roundTimer = new RoundTimer(timeLeft * 1000, 1000);
                roundTimer.start();
                startTicking();
            }
        }
        timerPaused = false;
    }

    // --- CountDownTimer for the round ---
    public class RoundTimer extends CountDownTimer {
        /**
         * The constructor updates the progress bar and labels, so board and the views must already
         * be set.
         */
        public RoundTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timeLeft = (int) (millisInFuture / 1000);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(board.seconds);
            progressBar.setProgress(timeLeft);
            findSpeedText.setText(String.format(
                    getString(R.string.TextTitreConcentrateSpeed), timeLeft));
            clicksText.setText(String.format("%d/%d", correctClicks,
                    board.threshold));
        }

        @Override
        public void onFinish() {
            // Timer expired — stop flashing tiles and show the result.
            timeLeft = 0;
            progressBar.setProgress(timeLeft);
            findSpeedText.setText(String.format(
                    getString(R.string.TextTitreConcentrateSpeed), timeLeft));
            if (handler != null)
                handler.removeCallbacks(tickRunnable);
            showResult();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, so 11999 ms becomes 11 seconds.
            timeLeft = (int) millisUntilFinished / 1000;
            progressBar.setProgress(timeLeft);
            findSpeedText.setText(String.format(
                    getString(R.string.TextTitreConcentrateSpeed), timeLeft));
        }
    }

    // --- Dialog at start: chapter and stage info ---
    private void showMultiDialog(boolean retry) {
        String title = getString(R.string.TextTitreSpeed);
        String set = String.format(
                getString(R.string.TextTitreNiveauMulti),
                GameState.currentChapter, GameState.currentStage);
        // The level comes from the session tile for the current stage (stages are 1-based), not
        // from the running slot value.
        state.firstValue = GameState.session.tiles
                .get(GameState.currentStage - 1).second;

        // The first dialog shows the stage's stored score; later ones show the running score.
        int score = wasResumed
                ? GameState.levels.get(GameState.currentChapter - 1).cells
                        .get(GameState.currentStage - 1).score
                : state.thirdValue;

        LevelDialog cd = new LevelDialog(getActivity(), state.firstValue,
                0, score, GameConstants.MAX_SCORE_C, title,
                set, retry, state.missCount,
                new SpeedResultListener(), getActivity());

        cd.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        cd.show();
    }

    /**
     * Handles the ResultDialog close; nothing happens unless accepted. With singlePlayer false it
     * reopens showLevelDialog; otherwise replay advances the stage and finishes with a win, and no
     * replay opens showMultiDialog.
     */
    private class SpeedCloseListener
            implements
                ResultDialog.ResultListener {
        @Override
        public void onResult(boolean accepted, boolean replay) {
            if (accepted) {
                wasResumed = false;
                if (replay) {
                    state.thirdValue += timeLeft;
                }
                if (!GameState.singlePlayer) {
                    showLevelDialog(replay);
                } else {
                    if (replay) {
                        GameState.currentStage++;
                        finishGame(replay, false);
                    } else {
                        showMultiDialog(false);
                    }
                }
            }
        }
    }

    /**
     * Handles the LevelDialog from showMultiDialog. nextLevel advances level and stage and
     * finishes with a win; share starts another round, after a reset or a retry penalty; no share
     * notifies the host and finishes with finish as the result.
     */
    private class SpeedResultListener
            implements
                LevelDialog.LevelFinishedListener {
        @Override
        public void onLevelFinished(boolean share, boolean finish,
                boolean retry, int level, int missCount, boolean nextLevel) {
            state.missCount = missCount;
            if (nextLevel) {
                state.secondValue = state.firstValue;
                if (state.firstValue < GameConstants.MAX_ROUNDS_O) {
                    state.firstValue++;
                }
                GameState.currentStage++;
                finishGame(true, false);
            } else {
                if (share) {
                    if (!finish && !retry) {
                        notifyBoardReady();
                        resetState();
                    } else if (!finish && retry) {
                        // Deduct score, consume a life and retry same level
                        if (state.missCount > 0) {
                            // With singlePlayer false the penalty applies only to a positive
                            // score; otherwise the score is set to 0 minus MAX_SCORE_C whatever it
                            // was.
                            if (!GameState.singlePlayer) {
                                if (state.thirdValue > 0) {
                                    state.thirdValue -= GameConstants.MAX_SCORE_C;
                                }
                            } else {
                                state.thirdValue = 0;
                                state.thirdValue -= GameConstants.MAX_SCORE_C;
                            }

                            // Consumes one bought life if any remain, separately from the stage's
                            // missCount below.
                            int lives = PrefsHelper.getLiveBuy(getActivity());

                            if (lives > 0) {
                                lives--;
                                PrefsHelper.saveLiveBuy(getActivity(), lives);
                            }
                            state.missCount--;
                            // Writing the count into the stage lets resetState use it next time,
                            // since any value other than -1 overrides the base constants.
                            GameState.levels
                                    .get(GameState.currentChapter - 1).cells
                                            .get(GameState.currentStage - 1).lives = state.missCount;
                        }
                    }
                    wasResumed = false;
                    startRound();
                } else {
                    notifyBoardReady();
                    finishGame(finish, true);
                }
            }
        }
    }

    /**
     * Handles the LevelDialog from showLevelDialog. The last branch runs only when finish is true
     * and retry and wasResumed are set. On a retry with lives left, a round that started at 120
     * restarts at 120 - MAX_LEVEL_A and consumes a life.
     */
    private class SpeedRetryListener implements LevelDialog.LevelFinishedListener {

        @Override
        public void onLevelFinished(boolean share, boolean finish,
                boolean retry, int level, int missCount, boolean nextLevel) {

            state.missCount = missCount;

            if (share) {
                if (!finish && !retry) {
                    notifyBoardReady();
                    resetState();
                } else if (!finish && retry) {
                    if (state.missCount > 0) {
                        state.thirdValue = savedScore;
                        if (state.thirdValue > 0) {
                            state.thirdValue -= GameConstants.MAX_LEVEL_A;
                        }
                        int lives = PrefsHelper.getLiveBuy(getActivity());
                        if (lives > 0) {
                            lives--;
                            PrefsHelper.saveLiveBuy(getActivity(), lives);
                        }
                        state.missCount--;
                    }
                    // The level chosen in the dialog replaces the current one before startRound
                    // builds the board.
                    state.firstValue = level;
                } else if (retry && wasResumed) {
                    state.firstValue = level;
                }
                wasResumed = false;
                startRound();
            } else {
                notifyBoardReady();
                finishGame(finish, true);
            }
        }
    }
    /**
     * Releases the ad and the SoundPool samples that initSound loaded.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (soundPool != null)
            soundPool.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();

        // The quit dialog has already paused the round, and its buttons decide whether to resume.
        if (!dialogOpen) {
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
        } catch (Exception ignored) {}

        // resumeTimer does nothing unless pauseTimer ran earlier.
        if (!dialogOpen) {
            resumeTimer();
        }
    }

    /**
     * Starts a round only after onCreateView() has set wasResumed and only if no pause is pending; a paused
     * round continues through onResume() instead. Views, then sound, then the first dialog are set up in
     * that order.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (wasResumed) {
            if (!timerPaused) {

                gameRunning = true;
                setupViews();
                initSound();
                wasResumed = true;
                if (!GameState.singlePlayer) {
                    showLevelDialog(true);
                } else {
                    showMultiDialog(true);
                }
            }
        }
    }

    // --- Show quit confirmation dialog when back is pressed ---
    public void showQuitDialog() {
        // Pausing first stops the timer and flashes while the dialog is up. dialogOpen keeps onPause()
        // and onResume() from changing that.
        pauseTimer();
        dialogOpen = true;
        AlertDialog.Builder verification = new AlertDialog.Builder(getActivity());
        verification.setCancelable(false);
        verification.setIcon(R.drawable.infos);
        // While gameRunning is true the message warns that progress will not be saved.
        verification.setMessage(gameRunning ? R.string.QuitterGameNoSave
                : R.string.QuitterGame);
        verification.setPositiveButton(R.string.ButtonOK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        // Quitting counts as a loss and asks the host to notify.
                        finishGame(false, true);
                    }
                });
        verification.setNegativeButton(R.string.ButtonAnnuler,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        // Cleared before resuming so later onPause and onResume calls manage the
                        // timer again.
                        dialogOpen = false;
                        resumeTimer();
                    }
                });
        verification.show();
    }

    private void notifyGameReady(){
        callbacks.onRoundFinished();
    }

    /**
     * Host hooks: saveProgress receives the score, the slot's hitCount and missCount from
     * finishGame; openLink gets the linkMarket string; showAd gets a new AdView and its container
     * to fill.
     */
    public interface GameCallbacks{
        void saveProgress(boolean won,boolean shouldNotify,int score,int previousLevel,int lives);

        void openLink(String link);

        void showAd(AdView adView, RelativeLayout adContainer);

        void onRoundFinished();

        void onPerfectScore();

        void onClose();
    }
    /**
     * Wires the promo image to openLink, creates an AdView and hands it to the host; any exception
     * while doing so is caught and ignored.
     */
    private void setupAds(){
        try {
            ImageView imageView = (ImageView) getActivity()
                    .findViewById(R.id.imageViewPub_speed);
            imageView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callbacks.openLink(
                                    getString(R.string.linkMarket));
                        }
                    });

            adContainer = (RelativeLayout) getActivity()
                    .findViewById(R.id.PubContentAdmob_speed);
            // Create a new ad
            adView = new AdView(getActivity());

            callbacks.showAd(adView,adContainer);



        } catch (Exception e) {
        }
    }
}
