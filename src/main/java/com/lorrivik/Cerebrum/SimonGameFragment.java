/*
 * Runs a Simon memory round in a fragment: the computer flashes a growing prefix of a random
 * colour sequence, and the player must repeat it on four colour buttons. A shared Slot from
 * GameState holds the round length, the last completed length, the score and the lives. Static
 * GameState fields choose between free play and stage mode, where GameState.singlePlayer is set
 * and each stage has a target length. Control runs from the start button to startComputerSequence
 * (a Handler loop that flashes each step), then to startPlayerTurn and buttonClickListener, which
 * judges each press and either advances the round or flashes the expected colour and reports a
 * loss. Result dialogs call back into the nested listeners, which adjust lives, score and round,
 * rebuild or keep the sequence through refreshLevel, or hand control to the GameListener through
 * endGame.
 */
package com.lorrivik.Cerebrum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class SimonGameFragment extends Fragment {
    private TextView levelText;
    /**
     * Slot with id 2 from GameState.settings. firstValue is the number of steps shown this round,
     * secondValue is the last completed length, thirdValue is the score and missCount is the
     * lives.
     */
    private Slot gameState = null;
    private AudioManager audioManager;
    private SoundPool soundPool;
    /**
     * Keys 1 to 4 match the colour numbers used by flashButton and the button tags; key 5 is the
     * buzz played on a failed step.
     */
    private HashMap<Integer, Integer> soundIds;
    private TextView scoreText;
    private TextView instructionText;
    private TextView sequenceCounterText;
    private Button startButton;
    /**
     * Set in onPause while progress is unsaved, so the following onStart, which runs before
     * onResume clears the flag, does not rebuild the views and reopen the start dialog.
     */
    private boolean wasPaused = false;
    private Button redButton;
    private Button greenButton;
    private Button blueButton;
    private Button yellowButton;
    private com.google.android.gms.ads.AdView adView;
    private RelativeLayout adContainer;
    private RandomSequence sequence;
    /**
     * During computer playback this is the next step to flash; during the player's turn it is the
     * next step the player must press. Both phases reset it to 0.
     */
    private int sequenceIndex;
    /**
     * Only while true are button clicks compared with the sequence; flashes made by the code
     * itself reach buttonClickListener while it is false.
     */
    private Boolean playerTurn = false;
    private Handler handler;
    private Runnable sequenceRunnable;
    /**
     * How long a flashed button stays pressed. refreshLevel sets it from the round length, and a
     * failure flash raises it to 800 until the next refreshLevel.
     */
    private long flashDelay = 400;
    /**
     * True only after flashButton is called for a failed step. Clicks then play the buzz, and the
     * delayed release shows the loss message.
     */
    private boolean computerPlaying = false;
    GameListener listener = null;
    /**
     * Static, so it is shared by every instance of this fragment; it also chooses the wording of
     * the quit confirmation.
     */
    private static boolean hasUnsavedProgress;
    /**
     * Static; set in onCreateView and cleared once any result dialog has been answered or a move
     * has failed. It changes the level title and the record shown by showSingleResult.
     */
    private static boolean freshGame;
    /**
     * Each press of the start button replays the current prefix from its first step.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            instructionText.setText(R.string.text_Simon_Play);
            startComputerSequence();
        }
    };
    private void initViews() {
        // With no activity attached, the views cannot be looked up, and the fields stay unset.
        if (getActivity() == null) {
            return;
        }

        // Runs first so the ad view exists before the game views are wired; its failures are
        // swallowed inside setupAds.
        setupAds();

        levelText = (TextView) getActivity().findViewById(R.id.GameSimonprimaryNiveau);
        scoreText = (TextView) getActivity().findViewById(R.id.GameSimonScore);
        instructionText = (TextView) getActivity().findViewById(R.id.TV_findSimon);
        sequenceCounterText = (TextView) getActivity().findViewById(R.id.TV_TextSeqSimon);

        // currentStage is 1-based, hence the -1. The counter starts at 0 of the stage target; free
        // play has no stage, so it counts towards the whole sequence.
        sequenceCounterText.setText(String.format("%d/%d", 0, GameState.singlePlayer ? GameState.session.tiles.get(GameState.currentStage - 1).second : GameConstants.MAX_ROUNDS_P));

        startButton = (Button) getActivity().findViewById(R.id.buttonStartSimon);
        startButton.setOnClickListener(startClickListener);

        // The score comes from the shared slot, so a score carried over from an earlier round is
        // shown at once.
        scoreText.setText(String.format("%d", gameState.thirdValue));

        // Free play shows the round length; stage mode shows chapter and stage numbers instead.
        if (!GameState.singlePlayer) {
            levelText.setText(String.format(getString(R.string.TextTitreNiveau), gameState.firstValue));
        } else {
            levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage));
        }

        redButton = (Button) getActivity().findViewById(R.id.bt_simon_red);
        greenButton = (Button) getActivity().findViewById(R.id.bt_simon_green);
        blueButton = (Button) getActivity().findViewById(R.id.bt_simon_blue);
        yellowButton = (Button) getActivity().findViewById(R.id.bt_simon_yellow);

        // One listener serves all four buttons; it tells them apart by view id for the sound and
        // by tag for the colour value.
        redButton.setOnClickListener(buttonClickListener);
        greenButton.setOnClickListener(buttonClickListener);
        blueButton.setOnClickListener(buttonClickListener);
        yellowButton.setOnClickListener(buttonClickListener);

        // Colour buttons stay off until the computer has played the sequence and startPlayerTurn
        // enables them.
        setButtonsEnabled(false);

        // Up to 9 sounds can play at the same time on the music stream.
        soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        soundIds = new HashMap<>();
        soundIds.put(1, soundPool.load(getActivity(), R.raw.synthe1, 1));
        soundIds.put(2, soundPool.load(getActivity(), R.raw.synthe2, 1));
        soundIds.put(3, soundPool.load(getActivity(), R.raw.synthe3, 1));
        soundIds.put(4, soundPool.load(getActivity(), R.raw.synthe4, 1));
        soundIds.put(5, soundPool.load(getActivity(), R.raw.buzz_ko, 1));
    }

    /**
     * success adds one to the streak and reports secondValue, the length just completed, to the
     * listener; failure resets the streak. Either way, the ResultDialog continues through
     * ContinueListener.
     */
    private void showMessage(int resId, boolean success) {
        if (success) {
            GameState.streak = GameState.streak + 1;
            listener.onLevelWon(gameState.secondValue);
        } else {
            GameState.streak = 0;
        }
        ResultDialog resDialog = new ResultDialog(getActivity(), getString(resId), "", success, 0, getActivity(), new ContinueListener());
        resDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        resDialog.show();
    }

    // Lights up a colour button; when the computer shows the failed step, the loss message follows the flash
    private void flashButton(Integer index, boolean fromComputer) {
        // The field, not the parameter, is read later by the delayed release, so whichever call
        // last set it decides whether a loss message follows.
        computerPlaying = fromComputer;
        if (fromComputer) {
            // Only the failure flash uses the longer 800 ms hold; playback flashes keep the value
            // set by refreshLevel.
            flashDelay = 800;
        }
        Button button = null;
        Runnable action = null;
        switch (index) {
            case 1:
                // In each case performClick runs buttonClickListener, which plays the tone or,
                // when computerPlaying is set, the buzz. playerTurn is false on every path that
                // reaches here, so the click is not judged as a move.
                redButton.performClick();
                redButton.setPressed(true);
                redButton.invalidate();

                button = redButton;

                action = new Runnable() {
                    @Override
                    public void run() {
                        redButton.setPressed(false);
                        redButton.invalidate();
                        Log.d(GameConstants.APP_NAME, "postDelayed bt_simon_red");
                        // Reached only after a failure flash; a normal playback flash just
                        // releases the button.
                        if (computerPlaying) {
                            showMessage(R.string.TextNumberFindKO, false);
                        }
                    }
                };
                break;
            case 2:
                greenButton.performClick();
                greenButton.setPressed(true);
                greenButton.invalidate();

                button = greenButton;
                action = new Runnable() {
                    @Override
                    public void run() {
                        greenButton.setPressed(false);
                        greenButton.invalidate();
                        Log.d(GameConstants.APP_NAME, "postDelayed bt_simon_green");
                        if (computerPlaying) {
                            showMessage(R.string.TextNumberFindKO, false);
                        }
                    }
                };
                break;
            case 3:
                blueButton.performClick();
                blueButton.setPressed(true);
                blueButton.invalidate();

                button = blueButton;
                action = new Runnable() {
                    @Override
                    public void run() {
                        blueButton.setPressed(false);
                        blueButton.invalidate();
                        Log.d(GameConstants.APP_NAME, "postDelayed bt_simon_blue");
                        if (computerPlaying) {
                            showMessage(R.string.TextNumberFindKO, false);
                        }
                    }
                };
                break;
            case 4:
                yellowButton.performClick();
                yellowButton.setPressed(true);
                yellowButton.invalidate();

                button = yellowButton;
                action = new Runnable() {
                    @Override
                    public void run() {
                        yellowButton.setPressed(false);
                        yellowButton.invalidate();
                        Log.d(GameConstants.APP_NAME, "postDelayed bt_simon_yellow");
                        if (computerPlaying) {
                            showMessage(R.string.TextNumberFindKO, false);
                        }
                    }
                };
                break;
        }

        // For an index outside 1 to 4, no button is chosen and nothing is posted.
        if (button != null) {
            button.postDelayed(action, flashDelay);
        }
    }

    /**
     * Clears the static progress flags, then stops any pending playback step so no flash fires
     * after the game is handed back.
     */
    private void endGame(boolean goToNextStage, boolean askToQuit) {
        hasUnsavedProgress = false;
        wasPaused = false;

        if (handler != null) {
            handler.removeCallbacks(sequenceRunnable);
        }

        // Free play just closes; stage mode passes the score, hit and miss counts, along with
        // whether to advance and whether to ask to quit.
        if (!GameState.singlePlayer) {
            listener.onClose();
        } else {
            listener.saveProgress(goToNextStage, askToQuit, gameState.thirdValue, gameState.hitCount, gameState.missCount);
        }
    }

    private void initLevel() {
        // A new level restarts at a one-step round.
        gameState.firstValue = gameState.secondValue = 1;

        int liveBonus = PrefsHelper.getLiveBuy(getActivity());
        boolean saved = false;

        if (GameState.singlePlayer) {
            // A stage's lives value of -1 means no saved count; any other value, such as one
            // stored by MultiResultListener, is used as is, without the bought-lives bonus.
            int stage = GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives;
            if (stage != -1) {
                gameState.missCount = stage;
                saved = true;
            }
        }
        if (!saved) {
            if (GameState.hardMode) {
                // The base lives count depends on hard mode and on whether the chapter is below 4.
                gameState.missCount = GameState.currentChapter < 4 ? GameConstants.MIN_LEVEL_F : GameConstants.MIN_LEVEL_H;
            } else {
                gameState.missCount = GameState.currentChapter < 4 ? GameConstants.MIN_LEVEL_E : GameConstants.MIN_LEVEL_G;
            }

            // Bought lives are added only to the default count, never to a stored stage count.
            gameState.missCount += liveBonus;
        }
        // The score resets, but hitCount is left untouched here.
        gameState.thirdValue = 0;
    }

    /**
     * Must run after initViews, which looks up every view used here except the score label.
     */
    private void applyFont() {
        String fontPath = GameConstants.FONT_JACK_PATH;
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        levelText.setTypeface(tf);
        instructionText.setTypeface(tf);
        sequenceCounterText.setTypeface(tf);
        startButton.setTypeface(tf);
        scoreText.setTypeface(tf);

        TextView tv = (TextView) getActivity().findViewById(R.id.GameSimonTextScore);
        tv.setTypeface(tf);
    }

    private void restartGame() {
        // Only tells the listener that the round is over; the state itself is reset by the caller
        // through initLevel or endGame.
        notifyGameOver();
    }

    private void playSound(int soundId) {
        if (!GameState.soundEnabled) {
            return;
        }

        try {
            // The volume is the music stream's current level as a fraction of its maximum; for
            // example 6 of 15 gives 0.4 on both channels.
            float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            soundPool.play(soundIds.get(soundId), volume, volume, 1, 0, 1f);
        } catch (Exception e) {

        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The colour tone plays for each button press; the buzz replaces it while a failed
            // step is being shown.
            if (!computerPlaying) {
                switch (v.getId()) {
                    case R.id.bt_simon_red:
                        playSound(1);
                        break;
                    case R.id.bt_simon_green:
                        playSound(2);
                        break;
                    case R.id.bt_simon_blue:
                        playSound(3);
                        break;
                    case R.id.bt_simon_yellow:
                        playSound(4);
                        break;
                }
            } else {
                playSound(5);
            }

            if (playerTurn) {
                // Each button's tag holds its colour number
                int buttonValue = NumberUtils.parseIntOrZero((String) v.getTag());

                // The tag value is compared with the expected step; a non-numeric tag gives 0
                // through parseIntOrZero.
                if (buttonValue == sequence.sequence.get(sequenceIndex)) {
                    // Checks for the last step of the round. With firstValue 3, the steps are
                    // indexes 0, 1 and 2, so a correct press at index 2 completes the round.
                    if (sequenceIndex >= gameState.firstValue - 1) {
                        playerTurn = false;

                        // Records the completed length before firstValue grows; showMessage
                        // reports it.
                        gameState.secondValue = gameState.firstValue;

                        // The counter shows the rounds completed against the stage target or
                        // against MAX_ROUNDS_P, for example 3/5.
                        sequenceCounterText.setText(String.format("%d/%d", gameState.firstValue, GameState.singlePlayer ? GameState.session.tiles.get(GameState.currentStage - 1).second : GameConstants.MAX_ROUNDS_P));
                        // The cap keeps firstValue, and with it every sequence index read, within
                        // the MAX_ROUNDS_P steps the sequence was created with.
                        if (gameState.firstValue < GameConstants.MAX_ROUNDS_P) {
                            gameState.firstValue++;
                        }

                        gameState.thirdValue = gameState.thirdValue + GameConstants.SIMON_ROUND_POINTS;

                        if (!GameState.singlePlayer) {
                            levelText.setText(String.format(getString(R.string.TextTitreNiveau), gameState.firstValue));
                        } else {
                            levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage));
                        }

                        scoreText.setText(String.format("%d", gameState.thirdValue));

                        instructionText.setText(R.string.text_Simon_Win);

                        // The colours are locked and the start button re-armed, so the next,
                        // longer round begins only when the player asks for it.
                        sequenceIndex = 0;

                        setButtonsEnabled(false);
                        startButton.setEnabled(true);

                        startButton.setText(getString(R.string.bt_Start_Next));

                        if (GameState.singlePlayer) {
                            // A stage is won once the next round would exceed its target; with a
                            // target of 5, clearing round 5 raises firstValue to 6, which is more
                            // than 5.
                            if (gameState.firstValue > GameState.session.tiles.get(GameState.currentStage - 1).second) {
                                showMessage(R.string.TextSimonMultiOK, true);
                            }
                        }
                    } else {
                        // A correct press that is not the last step only moves on to the next
                        // expected step.
                        sequenceIndex++;
                    }
                } else {
                    // Input stops at once, so further presses and the flash below are not judged.
                    playerTurn = false;
                    instructionText.setText(R.string.text_Simon_Lose);

                    // Shows the colour that was expected. Passing true makes the flash buzz and
                    // then opens the loss dialog after 800 ms.
                    flashButton(sequence.sequence.get(sequenceIndex), true);

                    setButtonsEnabled(false);
                    startButton.setEnabled(true);

                    startButton.setText(getString(R.string.bt_Start));
                    // Marks the game as no longer fresh, which changes how showSingleResult titles
                    // and scores the next dialog.
                    freshGame = false;
                }
            }
        }
    };

    private void startPlayerTurn() {
        // Drops the playback runnable that the last step had already re-posted.
        if (handler != null) {
            handler.removeCallbacks(sequenceRunnable);
        }
        playerTurn = true;
        sequenceIndex = 0;

        setButtonsEnabled(true);
        startButton.setText(getString(R.string.bt_Start_You));
    }

    private void setupAds() {
        try {
            // Tapping the image asks the listener to open the market link. The listener also
            // places the new AdView in its container, and any failure here leaves the game without
            // ads.
            ImageView iv = (ImageView) getActivity().findViewById(R.id.imageViewPub_simon);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openLink(getString(R.string.linkMarket));
                }
            });

            adContainer = (RelativeLayout) getActivity().findViewById(R.id.PubContentAdmob_simon);
            adView = new com.google.android.gms.ads.AdView(getActivity());
            listener.showAd(adView, adContainer);
        } catch (Exception e) {

        }
    }

    private void showSingleResult(boolean success) {
        String sectionTitle = getString(R.string.TextTitreSimon);
        String levelTitle;

        // firstValue is raised after each cleared round, so after a win the title shows firstValue
        // - 1, the length actually cleared.
        if (freshGame) {
            levelTitle = String.format(getString(R.string.TextTitreNiveau), gameState.firstValue);
        } else {
            levelTitle = success ? String.format(getString(R.string.TextTitreNiveau), gameState.firstValue - 1) : String.format(getString(R.string.TextTitreNiveau), gameState.firstValue);
        }

        int currentRecord = 0;
        // The saved best level is shown only on the first dialog of a fresh game; later dialogs
        // pass 0.
        if (freshGame) {
            currentRecord = PrefsHelper.getLevelReached(getActivity(), GameConstants.SIMON_LEVEL_REACHED_KEY);
        }

        // SingleResultListener receives the player's choice; missCount is passed as the lives
        // count.
        LevelDialog dialog = new LevelDialog(getActivity(), gameState.firstValue, currentRecord, gameState.thirdValue, GameConstants.POINTS_V, sectionTitle, levelTitle, success, gameState.missCount, new SingleResultListener(), getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    private void notifyGameOver() {
        listener.onRoundFinished();
    }

    private void showMultiResult(boolean success) {
        String sectionTitle = getString(R.string.TextTitreSimon);
        String levelTitle = String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage);
        // The points on offer are POINTS_V for each step of the stage target; a target of 5 gives
        // 5 × POINTS_V.
        int record = GameConstants.POINTS_V * GameState.session.tiles.get(GameState.currentStage - 1).second;

        LevelDialog dialog = new LevelDialog(getActivity(), gameState.firstValue, 0, gameState.thirdValue, record, sectionTitle, levelTitle, success, gameState.missCount, new MultiResultListener(), getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    private void startComputerSequence() {
        playerTurn = false;
        sequenceIndex = 0;

        startButton.setEnabled(false);
        startButton.setText(getString(R.string.bt_Start_Computer));

        setButtonsEnabled(false);

        // Plays one step of the sequence every 500 ms, then hands over to the player
        sequenceRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(GameConstants.APP_NAME, String.format("postDelayed myRunnableSequence %d", sequenceIndex));

                // Each run re-posts itself before acting, so the loop runs every 500 ms until
                // startPlayerTurn or endGame removes it.
                handler.postDelayed(this, 500);

                // With firstValue 3, runs at 500, 1000 and 1500 ms flash steps 0, 1 and 2; the
                // third run raises sequenceIndex to 3 and hands over to the player.
                if (sequenceIndex < gameState.firstValue) {
                    flashButton(sequence.sequence.get(sequenceIndex), false);
                    sequenceIndex++;
                }

                if (sequenceIndex >= gameState.firstValue) {
                    startPlayerTurn();
                }
            }
        };

        // A new Handler is made per sequence; the removals in startPlayerTurn and endGame act on
        // the latest handler and runnable.
        handler = new Handler();
        handler.postDelayed(sequenceRunnable, 500);
    }

    private void refreshLevel(boolean keepState) {
        // Ads are shown only outside hard mode.
        if (!GameState.hardMode) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // keepState (sub from the result dialog) keeps the same colours, so a continued game
        // replays the sequence it failed on; otherwise a new sequence of MAX_ROUNDS_P steps over 4
        // colours is drawn.
        if (!keepState || sequence == null) {
            sequence = new RandomSequence(GameConstants.MAX_ROUNDS_P, 4);
        }

        if (!GameState.singlePlayer) {
            levelText.setText(String.format(getString(R.string.TextTitreNiveau), gameState.firstValue));
        } else {
            levelText.setText(String.format(getString(R.string.TextTitreNiveauMulti), GameState.currentChapter, GameState.currentStage));
        }

        scoreText.setText(String.format("%d", gameState.thirdValue));

        // Longer rounds flash faster: firstValue 12 gives 300 ms, and 15 or more gives 250 ms.
        // Steps still come every 500 ms, so this is only how long each button stays pressed.
        if (gameState.firstValue < 10) {
            flashDelay = 400;
        } else if (gameState.firstValue < 15) {
            flashDelay = 300;
        } else {
            flashDelay = 250;
        }
    }

    private void setButtonsEnabled(boolean value) {
        redButton.setEnabled(value);
        greenButton.setEnabled(value);
        blueButton.setEnabled(value);
        yellowButton.setEnabled(value);
    }

    @Override
    public void onDestroy() {
        // The ad view and sound pool are created in initViews and released here.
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

        // Only pauses during an unsaved game are noted; onResume clears the flag.
        if (hasUnsavedProgress) {
            wasPaused = true;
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

        }

        // Cleared after onStart has already run, so a resumed fragment skips the fresh-game setup
        // only once.
        wasPaused = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs the setup and opens the starting result dialog only for a game just created in
        // onCreateView, not on a return from a pause.
        if (freshGame && !wasPaused) {
            hasUnsavedProgress = true;

            initViews();
            applyFont();

            freshGame = true;

            if (!GameState.singlePlayer) {
                showSingleResult(true);
            } else {
                showMultiResult(true);
            }
        }
    }

    public void confirmQuit() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setCancelable(false);
        ab.setIcon(R.drawable.infos);
        // The cancel button does nothing, and the dialog cannot be dismissed otherwise; OK ends
        // the game without advancing.
        ab.setMessage(!hasUnsavedProgress ? R.string.QuitterGame : R.string.QuitterGameNoSave);
        ab.setPositiveButton(R.string.ButtonOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                endGame(false, true);
            }
        });
        ab.setNegativeButton(R.string.ButtonAnnuler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        ab.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated here; its views are looked up later, through the activity,
        // in initViews.
        View contentView = inflater.inflate(R.layout.fragment_game_simon, container, false);

        // Consume touches so they do not reach the views underneath
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A slot with id 2 must exist, or gameState stays null when initLevel reads it.
        for (int i = 0; i < GameState.settings.slots.size(); i++) {
            if (GameState.settings.slots.get(i).id == 2) {
                gameState = GameState.settings.slots.get(i);
                break;
            }
        }

        initLevel();
        freshGame = true;

        return contentView;
    }

    /**
     * Must be called before the fragment starts; most events are passed to the listener without a
     * null check.
     */
    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public interface GameListener {
        void onClose();

        void showAd(com.google.android.gms.ads.AdView adView, RelativeLayout adContainer);

        void openLink(String url);

        void saveProgress(boolean goToNextStage, boolean askToQuit, int score, int countHits, int countMiss);

        void onRoundFinished();

        void onLevelWon(int level);
    }

    private class SingleResultListener implements LevelDialog.LevelFinishedListener {
        @Override
        public void onLevelFinished(boolean ok, boolean quit, boolean sub, int level, int lives, boolean nextStage) {
            // The lives count chosen in the dialog replaces the current one before any branch
            // runs.
            gameState.missCount = lives;

            if (ok) {
                // A plain restart without continuing resets the level through initLevel.
                if (!quit && !sub) {
                    restartGame();
                    initLevel();
                } else if (!quit && sub) {
                    // Continuing costs one life when any are left: POINTS_V comes off a positive
                    // score, and one bought life is used up if there is one.
                    if (gameState.missCount > 0) {
                        if (gameState.thirdValue > 0) {
                            gameState.thirdValue = gameState.thirdValue - GameConstants.POINTS_V;
                        }

                        int liveBuy = PrefsHelper.getLiveBuy(SimonGameFragment.this.getActivity());
                        if (liveBuy > 0) {
                            liveBuy--;
                            PrefsHelper.saveLiveBuy(SimonGameFragment.this.getActivity(), liveBuy);
                        }

                        gameState.missCount--;
                    }
                    // Resumes at the level the dialog passes back, even when no life was left to
                    // spend.
                    gameState.firstValue = level;
                } else if (sub) {
                    if (freshGame) {
                        gameState.firstValue = level;
                    }
                }

                freshGame = false;

                // sub decides whether refreshLevel keeps the current sequence or draws a new one.
                refreshLevel(sub);
            } else {
                // A declined dialog ends the game; quit is passed on as the flag that decides
                // whether to move to the next stage.
                restartGame();
                endGame(quit, true);
            }
        }
    }

    private class MultiResultListener implements LevelDialog.LevelFinishedListener {
        @Override
        public void onLevelFinished(boolean ok, boolean quit, boolean sub, int level, int lives, boolean nextStage) {
            gameState.missCount = lives;

            // Advancing completes the current length, grows the round within the MAX_ROUNDS_P cap
            // and moves to the next stage before saving.
            if (nextStage) {
                gameState.secondValue = gameState.firstValue;

                if (gameState.firstValue < GameConstants.MAX_ROUNDS_P) {
                    gameState.firstValue++;
                }

                GameState.currentStage++;

                endGame(true, false);
            } else {
                if (ok) {
                    if (!quit && !sub) {
                        restartGame();
                        initLevel();
                    } else if (!quit && sub) {
                        if (gameState.missCount > 0) {
                            // In stage mode the full stage value is taken off the score, with no
                            // check that it stays positive; free play takes BONUS_S only from a
                            // positive score.
                            if (GameState.singlePlayer) {
                                int record = GameConstants.POINTS_V * GameState.session.tiles.get(GameState.currentStage - 1).second;
                                gameState.thirdValue = gameState.thirdValue - record;
                            } else if (gameState.thirdValue > 0) {
                                gameState.thirdValue = gameState.thirdValue - GameConstants.BONUS_S;
                            }

                            int liveBuy = PrefsHelper.getLiveBuy(SimonGameFragment.this.getActivity());
                            if (liveBuy > 0) {
                                liveBuy--;
                                PrefsHelper.saveLiveBuy(SimonGameFragment.this.getActivity(), liveBuy);
                            }

                            gameState.missCount--;
                            // Stores the remaining lives on the stage cell, so a later initLevel
                            // uses this count instead of the default.
                            GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives = gameState.missCount;
                        }
                    }

                    freshGame = false;

                    refreshLevel(sub);
                } else {
                    restartGame();
                    endGame(quit, true);
                }
            }
        }
    }

    private class ContinueListener implements ResultDialog.ResultListener {
        @Override
        public void onResult(boolean showAds, boolean success) {
            // Nothing happens unless the dialog reports showAds.
            if (showAds) {
                freshGame = false;

                if (!GameState.singlePlayer) {
                    showSingleResult(success);
                } else {
                    // In stage mode a win moves to the next stage and saves at once, while a loss
                    // opens the stage result dialog.
                    if (success) {
                        GameState.currentStage++;
                        endGame(success, false);
                    } else {
                        showMultiResult(false);
                    }
                }
            }
        }
    }
}
