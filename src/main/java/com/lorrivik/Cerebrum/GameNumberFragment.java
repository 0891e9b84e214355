/*
 * Runs a memory round as a support fragment. A LotteryCard grid of numbers is shown face up while
 * a countdown runs for maxNumber seconds, then the cells turn to "?" and the player must tap the
 * cell that held the picked number. onCreateView picks and resets the progress slot, and onStart
 * binds views and shows an intro LevelDialog whose handler calls startRound. A tap scores, then a
 * ResultDialog chains either to another LevelDialog or to endRound, which reports to the
 * GameListener. Level, score and lives live in the shared Slot levelState, and behaviour branches
 * throughout on GameState.singlePlayer.
 */
package com.lorrivik.Cerebrum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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

import java.util.HashMap;

public class GameNumberFragment extends android.support.v4.app.Fragment {

    private TextView levelText;
    private TextView findNumberText;
    private TextView scoreText;
    private ProgressBar timerBar;
    /**
     * Timer of the round in progress. It is replaced by a new RoundTimer on start and on resume,
     * and cancelled on pause and in endRound so that onFinish cannot flip the grid afterwards.
     */
    private RoundTimer countDownTimer = null;
    /**
     * Whole seconds left, written by the RoundTimer constructor and onTick. resumeTimer restarts
     * from this value, so a pause drops the fraction of the current second.
     */
    private int secondsLeft;

    /**
     * Card of the current round; row, column, maxNumber, pickIndex and pickedNumber are read from
     * it when drawing, timing and checking taps.
     */
    private LotteryCard grid;
    private TableLayout gridLayout;

    /**
     * Static, so the value is shared by every instance of this fragment. It is true from onStart
     * until endRound, and showQuitDialog picks its message from it.
     */
    private static boolean timerRunning;
    /**
     * Static flag marking the next LevelDialog as the intro before play. It is set in onCreateView
     * and onStart and cleared when a dialog handler starts a round or a ResultDialog closes.
     */
    private static boolean awaitingResult;
    /**
     * Set only by pauseTimer while a timer runs; cleared by resumeTimer and endRound.
     */
    private boolean timerPaused = false;
    private boolean quitDialogOpen = false;

    private SoundPool soundPool;
    private AudioManager audioManager;
    /**
     * Maps the local keys 1 (buzz) and 2 (win) to the ids that SoundPool.load returned.
     */
    private HashMap<Integer, Integer> soundIds;

    private RelativeLayout adContainer;
    private com.google.android.gms.ads.AdView adView;

    /**
     * Progress slot chosen in onCreateView. By its use here, firstValue is the level drawn,
     * secondValue the last level beaten, thirdValue the score and missCount the lives left.
     */
    private Slot levelState = null;
    /**
     * Looks up the header, timer and grid views and fills in the score and level texts. onStart
     * calls it before initFontAndSounds, which needs these fields set. initAds runs first so that
     * adContainer exists before startRound shows or hides it.
     */
    private void bindViews() {

        // Does nothing while getActivity() returns null, because every view lookup depends on it.
        if (getActivity() == null) {
            return;
        }

         initAds();

        this.gridLayout = (TableLayout) getActivity().findViewById(R.id.TL_GameNumber);
        this.timerBar = (ProgressBar) getActivity().findViewById(R.id.progressBarTemps);

        this.findNumberText = (TextView) getActivity().findViewById(R.id.TV_findNumber);
        this.levelText = (TextView) getActivity().findViewById(R.id.GameNumberprimaryNiveau);
        this.scoreText = (TextView) getActivity().findViewById(R.id.GameNumberScore);

        this.scoreText.setText(String.format("%d", levelState.thirdValue));

        // When singlePlayer is false the header shows the level number; otherwise it shows chapter
        // and stage.
        if (!GameState.singlePlayer) {
            this.levelText.setText(String.format(getString(R.string.TextTitreNiveau), levelState.firstValue));
        } else {
            this.levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage));
        }
    }

    /**
     * Shows the outcome of a tap. Closing it reaches InfoDialogHandler.onResult, which decides
     * between another LevelDialog and endRound.
     */
    private void showResultDialog(int messageId, boolean correct) {
        Dialog dlgResult = new ResultDialog(getActivity(), this.getString(messageId), "",
                correct, 0, this.getActivity(), new InfoDialogHandler());
        // A transparent window background leaves only the dialog layout's own drawing visible.
        dlgResult.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dlgResult.show();
    }

    /**
     * Ends the round for good. It clears all three phase flags and stops the timer before control
     * passes to the listener, so nothing keeps ticking on this fragment.
     */
    private void endRound(boolean completed, boolean finished) {

        timerRunning = false;
        timerPaused = false;
        quitDialogOpen = false;

        if (this.countDownTimer != null)
            this.countDownTimer.cancel();

        if (!GameState.singlePlayer) {
            listener.onClose();
        } else {
            // Passes completed, finished, score, hitCount and missCount in the order that
            // saveProgress declares.
            this.listener.saveProgress(completed, finished, levelState.thirdValue, levelState.hitCount, levelState.missCount);
        }
    }

    /**
     * Réinitialise le niveau
     */
    private void initLevel() {

        levelState.firstValue = 1;
        levelState.secondValue = 1;

        // Bought lives are read here but only used when no stored value is found.
        int buyVies = PrefsHelper.getLiveBuy(getActivity());
        boolean saved = false;

        if (GameState.singlePlayer) {

            int vies = GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives;
            // A stored value of -1 means the stage cell holds no lives yet; any other value,
            // including 0, is used as is.
            if (vies != -1) {
                levelState.missCount = vies;
                saved = true;
            }

        }

        // Otherwise lives are set from a difficulty constant, split between chapters below 4 and
        // chapters 4 and up, plus purchased lives. For example, chapter 3 outside hard mode gives
        // MIN_LEVEL_E + bought.
        if (!saved) {
            if (GameState.hardMode) {

                if (GameState.currentChapter < 4) {
                    levelState.missCount = GameConstants.MIN_LEVEL_F + buyVies;
                } else {
                    levelState.missCount = GameConstants.MIN_LEVEL_H + buyVies;
                }
            } else {

                if (GameState.currentChapter < 4) {
                    levelState.missCount = GameConstants.MIN_LEVEL_E + buyVies;
                } else {
                    levelState.missCount = GameConstants.MIN_LEVEL_G + buyVies;
                }
            }
        }

        levelState.thirdValue = 0;
    }

    /**
     * Applies the asset font to the header texts and prepares sound. It must run after bindViews,
     * because it dereferences the text fields that bindViews sets.
     */
    private void initFontAndSounds() {

        Typeface tf;
        tf = Typeface.createFromAsset(getActivity().getAssets(), GameConstants.FONT_JACK_PATH);
        this.findNumberText.setTypeface(tf);
        this.levelText.setTypeface(tf);
        this.scoreText.setTypeface(tf);
        ((TextView) getActivity().findViewById(R.id.GameNumberTextScore)).setTypeface(tf);

        // Son
        this.soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
        this.audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        this.soundIds = new HashMap<Integer, Integer>();
        this.soundIds.put(1, this.soundPool.load(getActivity(), R.raw.buzz, 1));
        this.soundIds.put(2, this.soundPool.load(getActivity(), R.raw.win, 1));
    }

    /**
     * Démarre une partie
     */
    private void startRound() {

        // The ad banner is hidden in hard mode and shown otherwise; adContainer comes from
        // initAds.
        if (!GameState.hardMode) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // Niveau suivant
        this.grid = new LotteryCard(levelState.firstValue);

        if (!GameState.singlePlayer) {
            this.levelText.setText(String.format(getString(R.string.TextTitreNiveau), levelState.firstValue));
        } else {

            // Niveau
            this.levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage));
        }
        // Score
        this.scoreText.setText(String.format("%d", levelState.thirdValue));

        // Phrase
        this.findNumberText.setText(R.string.TextTitreConcentrate);

        // Chiffres
        this.buildGrid(true);

        // Timer
        this.countDownTimer = new RoundTimer(this.grid.maxNumber * 1000, 1000);
        this.countDownTimer.start();
    }

    /**
     * Plays a loaded sound at the current music volume ratio. For example, volume 6 of a maximum
     * 15 plays at 0.4 on both channels. It does nothing when sound is disabled.
     */
    private void playSound(int soundId) {

        if (!GameState.soundEnabled)
            return;

        // Any exception is swallowed, so an unknown key or a released pool does not stop the tap
        // handling that follows.
        try {
            float volume = (float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            this.soundPool.play(this.soundIds.get(soundId), volume,
                    volume, 1, 0, 1f);
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels the timer but keeps secondsLeft, which resumeTimer continues from. The guard makes
     * repeated calls harmless.
     */
    private void pauseTimer() {
        if (timerRunning && !timerPaused) {
            timerPaused = true;
            if (this.countDownTimer != null)
                this.countDownTimer.cancel();
        }
    }

    private void finishRound() {
        notifyListener();
    }

    /**
     * Starts a fresh timer from secondsLeft only if a pause happened and time remained. A timer
     * that already finished (secondsLeft 0) is not restarted, but the paused flag is still
     * cleared.
     */
    private void resumeTimer() {
        if (timerPaused) {
            if (this.secondsLeft > 0) {
                this.countDownTimer = new RoundTimer((this.secondsLeft * 1000), 1000);
                this.countDownTimer.start();

            }
        }
        timerPaused = false;
    }

    /**
     * Redraws the grid. With solution true it shows the numbers in the Jack font at the smaller
     * size; with solution false it shows "?" in the PS font at the larger size, with the click
     * listener attached.
     */
    private void buildGrid(boolean solution) {

        // A single gradient of two translucent blues is shared by every cell of this draw.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xcc4098ca, 0xcc255ba0});

        gd.setCornerRadius(0f);

        String path = (solution ? GameConstants.FONT_JACK_PATH : GameConstants.FONT_PS_PATH);

        Typeface drawingFont = Typeface.createFromAsset(getActivity().getAssets(), path);

        // Old rows are removed first so that each call replaces the grid instead of appending to
        // it.
        this.gridLayout.removeAllViews();

        int counter = 1;
        for (int i = 0; i < this.grid.row; i++) {

            TableRow row = new TableRow(getActivity());
            TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(rowLayout);

            for (int j = 0; j < this.grid.column; j++) {

                TextView cell = new TextView(getActivity());

                // A weight of 1 splits the row width equally between the cells.
                TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
                rowParams.setMargins(15, 15, 15, 15);
                cell.setPadding(0, 30, 0, 30);

                // Ids run from 1 in row-major order, so row i, column j gets i*column+j+1. With 3
                // columns, row 1 column 2 gets id 6, which matches pickIndex 5 in the click check.
                cell.setId(counter++);
                cell.setGravity(Gravity.CENTER);

                if (!GameState.isTablet) {
                    cell.setTextSize((solution ? 32 : 42));
                } else {
                    cell.setTextSize((solution ? 48 : 62));
                }

                cell.setTypeface(drawingFont);

                if (solution) {
                    cell.setText(String.format("%d", this.grid.grid[i][j]));
                } else {
                    cell.setText("?");
                    cell.setOnClickListener(this.cellClickListener);
                }

                cell.setBackgroundDrawable(gd);

                cell.setLayoutParams(rowParams);
                cell.setTextColor(Color.BLACK);

                row.addView(cell);
            }

            this.gridLayout.addView(row);
        }
    }

    /**
     * Shows the LevelDialog used when singlePlayer is false; ResultDialogHandler receives its
     * answer.
     */
    private void showLevelDialog(boolean previous) {
        String msg = getString(R.string.TextTitreFindNumber);
        String level;
        if (awaitingResult) {
            level = String.format(getString(R.string.TextTitreNiveau), levelState.firstValue);
        } else {
            // After a correct tap firstValue has already been raised, so previous true labels the
            // level just beaten. For example, beating level 3 makes firstValue 4 and the label
            // shows 3.
            if (previous)
                level = String.format(getString(R.string.TextTitreNiveau), levelState.firstValue - 1);
            else
                level = String.format(getString(R.string.TextTitreNiveau), levelState.firstValue);
        }

        // The best level reached is passed only for the intro dialog; otherwise 0 is passed.
        int tmpReachedLevel = 0;
        if (awaitingResult)
            tmpReachedLevel = PrefsHelper.getLevelReached(getActivity(), GameConstants.NUMBER_LEVEL_REACHED_KEY);

        LevelDialog dlgInfo = new LevelDialog(getActivity(),
                levelState.firstValue,
                tmpReachedLevel,
                levelState.thirdValue,
                GameConstants.BONUS_S,
                msg,
                level,
                previous,
                levelState.missCount, new ResultDialogHandler(), getActivity());

        dlgInfo.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlgInfo.show();
    }

    /**
     * Shows the LevelDialog used in singlePlayer; MultiResultHandler receives its answer.
     */
    private void showMultiLevelDialog(boolean completed) {

        String msg = getString(R.string.TextTitreFindNumber);
        String level = String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter,
                GameState.currentStage);

        // The level to play is taken from the session tile of the current stage, overriding
        // firstValue before the next round.
        levelState.firstValue = GameState.session.tiles.get(GameState.currentStage - 1).second;

        int tmpScore;
        // The intro shows the score stored for the stage cell; later dialogs show the running
        // score.
        if (awaitingResult)
            tmpScore = GameState.levels.get(GameState.currentChapter - 1).cells.get(
                    GameState.currentStage - 1).score;
        else
            tmpScore = levelState.thirdValue;

        int bonus = 0;

        // The bonus scales with the card size. For example, a 3 by 4 grid gives 12 times BONUS_S,
        // and before any grid exists it is BONUS_S alone. MultiResultHandler uses the same formula
        // when charging for a continue.
        if (this.grid != null)
            bonus = GameConstants.BONUS_S * this.grid.row * this.grid.column;
        else
            bonus = GameConstants.BONUS_S;

        MultiResultHandler mrh = new MultiResultHandler();
        LevelDialog dlgInfo = new LevelDialog(getActivity(),
                GameState.currentStage,
                0, tmpScore, bonus, msg, level, completed, levelState.missCount, mrh, getActivity());
        dlgInfo.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlgInfo.show();
    }

    private class MultiResultHandler implements
            LevelDialog.LevelFinishedListener {

        @Override
        public void onLevelFinished(boolean finished, boolean lost,
                                    boolean continuePlay, int level, int lives, boolean nextLevel) {

            // Lives reported by the dialog replace the current count before any branch runs.
            levelState.missCount = lives;

            // Moving on records the beaten level, raises the level up to the MAX_ROUNDS_O cap,
            // advances the stage and ends the round as completed.
            if (nextLevel) {
                levelState.secondValue = levelState.firstValue;
                if (levelState.firstValue < GameConstants.MAX_ROUNDS_O) {
                    levelState.firstValue++;
                }

                GameState.currentStage++;
                endRound(true, false);
            } else {
                if (finished) {

                    // Finished without a loss and without continuing: the listener is notified and
                    // the level is reset to 1 with fresh lives and score before replaying.
                    if (!lost && !continuePlay) {
                        finishRound();// On notifie

                        initLevel();

                    } else if (!lost && continuePlay) {
                        // Continuing costs one life and a score penalty. The score can drop below
                        // zero here. A bought life is consumed if any remain.
                        if (levelState.missCount > 0) {

                            if (GameState.singlePlayer) {
                                int bonus = 0;
                                if (grid != null) {
                                    bonus = GameConstants.BONUS_S * grid.row
                                            * grid.column;
                                } else {
                                    bonus = GameConstants.BONUS_S;
                                }

                                levelState.thirdValue = levelState.thirdValue
                                        - bonus;
                            } else {
                                if (levelState.thirdValue > 0) {
                                    levelState.thirdValue = levelState.thirdValue
                                            - GameConstants.BONUS_S;
                                }
                            }

                            int old = PrefsHelper.getLiveBuy(getActivity());
                            if (old > 0) {
                                old--;
                                PrefsHelper.saveLiveBuy(getActivity(), old);
                            }
                            levelState.missCount--;

                            // On enregistre
                            GameState.levels.get(GameState.currentChapter - 1).cells.get(
                                    GameState.currentStage - 1).lives = levelState.missCount;
                        }
                    }

                    awaitingResult = false;
                    startRound();
                } else {
                    // Not finished: the round ends with lost as the completed flag and finished
                    // true.
                    endRound(lost, true);
                }
            }
        }
    }

    /**
     * Handlers d'événements
     */
    private class ResultDialogHandler implements LevelDialog.LevelFinishedListener {

        @Override
        public void onLevelFinished(boolean finished, boolean lost, boolean continuePlay, int level, int lives, boolean nextLevel) {

            levelState.missCount = lives;

            if (finished) {

                if (!lost && !continuePlay) {
                    finishRound();// On notifie

                    initLevel();

                } else if (!lost && continuePlay) {

                    // A continue with lives left costs BONUS_S of score, one bought life if
                    // available, and one life.
                    if (levelState.missCount > 0) {
                        levelState.thirdValue = levelState.thirdValue
                                - GameConstants.BONUS_S;

                        int old = PrefsHelper.getLiveBuy(getActivity());
                        if (old > 0) {
                            old--;
                            PrefsHelper.saveLiveBuy(getActivity(), old);
                        }
                        levelState.missCount--;
                    }

                    levelState.firstValue = level;

                } else if (continuePlay && awaitingResult) {
                    levelState.firstValue = level;
                }

                awaitingResult = false;
                startRound();

            } else {
                finishRound();
                endRound(lost, true);
            }

        }

    }// Fin class ResultDialogHandler

    /**
     * Reacts only when the ResultDialog reports close. When singlePlayer is false it always shows
     * a LevelDialog, with previous equal to the tap's outcome.
     */
    private class InfoDialogHandler implements ResultDialog.ResultListener {

        @Override
        public void onResult(boolean close, boolean correct) {

            if (close) {

                awaitingResult = false;

                if (!GameState.singlePlayer) {
                    showLevelDialog(correct);
                } else {

                    // In singlePlayer a correct tap advances stage and streak and ends the round
                    // as completed. A wrong tap resets the streak and offers the LevelDialog
                    // instead.
                    if (correct) {
                        GameState.currentStage++;
                        GameState.streak++;

                        endRound(correct, false);
                    } else {
                        GameState.streak = 0;
                        showMultiLevelDialog(correct);
                    }
                }
            }
        }
    }

    /**
     * Countdown that drives the progress bar and turns the grid face down at zero. grid must
     * already be set, because the constructor reads grid.maxNumber for the bar maximum.
     */
    public class RoundTimer extends CountDownTimer {

        //region [Constructor]

        public RoundTimer(long total, long ms) {
            super(total, ms);

            // On défini les secondes restantes
            GameNumberFragment.this.secondsLeft = (int) (total / 1000);

            GameNumberFragment.this.timerBar.setVisibility(View.VISIBLE);
            GameNumberFragment.this.timerBar.setMax(GameNumberFragment.this.grid.maxNumber);
            GameNumberFragment.this.timerBar.setProgress(GameNumberFragment.this.secondsLeft);
        }
        //endregion

        //region [Overrides]
        @Override
        public void onFinish() {
            GameNumberFragment.this.secondsLeft = 0;
            GameNumberFragment.this.timerBar.setProgress(GameNumberFragment.this.secondsLeft);

            // Cells receive click listeners only in this face-down draw, so taps are accepted only
            // after the timer ends.
            GameNumberFragment.this.buildGrid(false);

            GameNumberFragment.this.findNumberText.setText(String.format(
                    GameNumberFragment.this.getString(R.string.TextFindNumber),
                    GameNumberFragment.this.grid.pickedNumber));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division: the millisecond count becomes an int and is then
            // divided, so 4999 ms gives 4.
            GameNumberFragment.this.secondsLeft = (int) millisUntilFinished / 1000;
            GameNumberFragment.this.timerBar.setProgress(GameNumberFragment.this.secondsLeft);
        }
        //endregion

    }

    //region [Events]

    private View.OnClickListener cellClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Redrawing face up first reveals the answer and drops the click listeners, so a
            // second tap cannot be counted.
            buildGrid(true);

            boolean correct;
            int messageId;
            // A hit is detected when the tapped cell's id equals the 0-based pickIndex plus 1,
            // following the row-major id scheme of buildGrid.
            if (v.getId() == grid.pickIndex + 1) { // GAGNE

                playSound(2);// On joue le son de victoire

                findNumberText.setText(R.string.TextNumberFindOK);

                levelState.secondValue = levelState.firstValue;

                if (levelState.firstValue < GameConstants.MAX_ROUNDS_O) {
                    levelState.firstValue++;
                }

                // The score grows by BONUS_R per cell; for example, a 4 by 4 grid adds 16 times
                // BONUS_R.
                levelState.thirdValue = levelState.thirdValue
                        + (GameConstants.BONUS_R * grid.row * grid.column);

                // The final message is chosen when the level just beaten is at or above
                // MAX_ROUNDS_O.
                if (levelState.secondValue < GameConstants.MAX_ROUNDS_O) {
                    messageId = R.string.TextNumberFindOK;
                } else {
                    messageId = R.string.TextNumberFindOK_Final;
                }

                correct = true;

            } else {
                playSound(1);// On joue le buzz

                findNumberText.setText(R.string.TextNumberFindKO);

                correct = false;
                messageId = R.string.TextNumberFindKO;
            }

            showResultDialog(messageId, correct);
        }
    };
    //endregion

    @Override
    public void onDestroy() {
        // Frees the ad view and the sound pool along with the fragment.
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
        // The timer is paused after super.onPause, keeping secondsLeft for onResume.
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (adView != null)
                adView.resume();

        } catch (Exception ignored) {
        }

        // While the quit dialog is open the timer stays paused; its Cancel button resumes it
        // instead.
        if (!quitDialogOpen) {
            resumeTimer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Setup runs only for the intro phase that onCreateView marks, and not while a pause is
        // pending.
        if (awaitingResult && !timerPaused) {

            timerRunning = true;

            bindViews();
            initFontAndSounds();
            awaitingResult = true;

            if (!GameState.singlePlayer) {
                // Both intro dialogs are shown with their flag set to true.
                showLevelDialog(true);
            } else {
                showMultiLevelDialog(true);
            }
        }
    }

    /**
     * Public entry point for quitting. It pauses the timer and asks for confirmation. OK ends the
     * round as not completed and finished; Cancel resumes play.
     */
    public void showQuitDialog() {

        pauseTimer();

        // Set after pausing, so that onResume() does not restart the timer while the dialog is showing.
        this.quitDialogOpen = true;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());

        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.infos);
        // The message depends on the shared timerRunning flag: QuitterGame when it is false,
        // QuitterGameNoSave when it is true.
        alertDialog.setMessage((!GameNumberFragment.timerRunning ? R.string.QuitterGame
                : R.string.QuitterGameNoSave));
        alertDialog.setPositiveButton(R.string.ButtonOK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        endRound(false, true);
                    }
                });

        alertDialog.setNegativeButton(R.string.ButtonAnnuler,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        quitDialogOpen = false;
                        resumeTimer();
                    }
                });

        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_number, container, false);

        // Empêche les touches d'atteindre les vues situées dessous
        view.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on the root view.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Takes the first progress slot with id 1. GameState.settings must hold one, since
        // initLevel writes into levelState.
        for (int i = 0; i < GameState.settings.slots.size(); i++) {
            if (GameState.settings.slots.get(i).id == 1) {
                levelState = GameState.settings.slots.get(i);
                break;
            }
        }

        // Resets the chosen slot's level, lives and score each time a view is created.
        initLevel();
        // Marks the next dialog as the pre-round intro. onStart() shows it once the view is attached.
        awaitingResult = true;
        return view;
    }

    /**
     * Wires the promo image to the market link and hands a new AdView and its container to the
     * listener. Any exception is swallowed, so missing views or a missing listener leave the game
     * running without ads.
     */
    private void initAds() {

        try {


            ImageView imagePub = (ImageView) getActivity().findViewById(R.id.imageViewPub_number);
            imagePub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.openLink(getString(R.string.linkMarket));
                }
            });

            adContainer = (RelativeLayout) getActivity().findViewById(R.id.PubContentAdmob_number);
            adView = new com.google.android.gms.ads.AdView(getActivity());
            listener.showAd(adView, adContainer);

        } catch (Exception ignored) {
        }
    }


    //region [Listener]

    public interface GameListener {

        void onRoundFinished();

        void saveProgress(boolean hasError, boolean hasQuit, int score, int hits, int miss);

        void onClose();

        void showAd(com.google.android.gms.ads.AdView mAdView, RelativeLayout mAdContainer);

        void openLink(String url);

        void submitConcentrateAchievement();
    }

    GameListener listener = null;

    /**
     * Sets the host callbacks; call it before the fragment starts.
     */
    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        listener.onRoundFinished();
    }

    //endregion
}
