/*
 * Hosts every game screen as a fragment in one container and receives all their callbacks, routing
 * them to billing, Google Play Games sign-in, ads and saved progress. switchFragment replaces the
 * shown screen and records it in currentFragment, while showFragment stacks a game on top and
 * records it in backFragment; the back key and closeCurrentFragment depend on both fields. A
 * finished game calls saveProgress, which updates GameState.levels, saves through
 * GameState.database and may open the next stage. The billing helper lives in GameState.bgMusic,
 * and the Games clients are set only by onSignedIn and cleared by onSignedOut.
 */
package com.lorrivik.Cerebrum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lorrivik.Cerebrum.common.AdSettings;
import com.lorrivik.Cerebrum.common.IabResult;
import com.lorrivik.Cerebrum.common.Inventory;
import com.lorrivik.Cerebrum.common.Purchase;

/**
 * Implements every fragment's listener interface so each screen reports to this one activity; the
 * fragment fields below are the identities that currentFragment and backFragment are compared
 * against with ==.
 */
public class MainActivity extends android.support.v4.app.FragmentActivity
		implements MainMenuFragment.MainMenuListener, MapWorldFragment.MapWorldListener,
		MapLevelFragment.MapLevelCallback, GameNumberFragment.GameListener, SimonGameFragment.GameListener, PairGameFragment.GameCallback, GameSpeedFragment.GameCallbacks,
		MatchFragment.MatchListener {
	/**
	 * Created once in onCreate and never replaced; onSignedIn and onSignedOut update its sign-in
	 * display, and onClose returns to it.
	 */
	MainMenuFragment mainMenuFragment;
	MapWorldFragment mapWorldFragment;
	MapLevelFragment mapLevelFragment;
	/**
	 * The five game fragments can be set to null by closeCurrentFragment after a stacked game
	 * ends, and the matching startMode method then builds a new one on demand.
	 */
	GameNumberFragment gameNumberFragment;
	PairGameFragment pairGameFragment;
	SimonGameFragment simonGameFragment;
	GameSpeedFragment gameSpeedFragment;
	MatchFragment matchFragment;
	/**
	 * Support fragment manager cached on first use by switchFragment or closeCurrentFragment;
	 * other paths call getSupportFragmentManager directly.
	 */
	private android.support.v4.app.FragmentManager fragmentManager = null;
	/**
	 * currentFragment is the last screen put in by switchFragment; backFragment is the game added
	 * on top by showFragment and stays non-null until closeCurrentFragment pops it. onKeyDown
	 * checks backFragment before currentFragment.
	 */
	android.support.v4.app.Fragment currentFragment = null, backFragment = null;
	/**
	 * Built in onCreate with the default games sign-in options and used for silent sign-in, the
	 * interactive sign-in intent and sign-out.
	 */
	private GoogleSignInClient signInClient;
	/**
	 * Achievements client to use to load achievements and submit unlocks.
	 */
	private AchievementsClient achievementsClient;

	/**
	 * Leaderboards client to use to load leaderboards and submit scores.
	 */
	private LeaderboardsClient leaderboardsClient;

	/**
	 * Client used to access Player information. This is null if the user is not signed
	 * in, or is otherwise unable to sign in.
	 */
	private PlayersClient playersClient;
	/**
	 * Receives inventory results from createBillingHelper and from buyListener after a pro
	 * purchase. It sets GameState.hardMode from ownership of the pro item, sends any owned
	 * extra-lives item to consumption, and otherwise shows or hides the pro badges and the banner
	 * container to match hardMode.
	 */
	AdSettings.InventoryListener purchaseListener = new AdSettings.InventoryListener() {
		@Override
		public void onInventoryLoaded(IabResult result, Inventory inventory) {
			// On failure hardMode keeps its previous value and no view is touched.
			if (result.isFailure()) {
				showMessage(String.format(getString(R.string.MessBillingErrorInventary), result));
				return;
			} else {
				// hardMode becomes true exactly when the inventory holds a purchase for the pro
				// SKU; it later hides banners and blocks interstitials.
				GameState.hardMode = (inventory.getPurchase(getString(R.string.Billing_version_pro)) == null) ? false : true;
				Purchase purchase = inventory.getPurchase(getString(R.string.Billing_extra_3_lives));
				// consumePurchase always returns true, so any owned extra-lives item is consumed
				// here and consumeListener adds its lives; the early return skips the view updates
				// for this pass.
				if (purchase != null && consumePurchase(purchase)) {
					Log.d(GameConstants.APP_NAME, "We have gas. Consuming it.");
					GameState.bgMusic.consume(inventory.getPurchase(getString(R.string.Billing_extra_3_lives)), consumeListener);
					return;
				}

				// findViewById returns null when an id is not in the current view hierarchy, so
				// the resulting exception is swallowed and the views keep their previous
				// visibility.
				try {
					ImageView img = (ImageView) findViewById(R.id.imgBuyProVersion);
					img.setVisibility(GameState.hardMode ? View.GONE : View.VISIBLE);
					img = (ImageView) findViewById(R.id.imgProVersion);
					img.setVisibility(GameState.hardMode ? View.VISIBLE : View.GONE);
					RelativeLayout rl = (RelativeLayout) findViewById(R.id.PubContentAdmobMain);
					rl.setVisibility(GameState.hardMode ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
				}
				return;
			}
		}
	};

	/**
	 * Credits bought lives after a successful consume. Only the extra-lives SKU adds anything: the
	 * stored bought-lives count grows by 3, e.g. 2 becomes 5; any other SKU is consumed with no
	 * effect here.
	 */
	AdSettings.PurchaseConsumedListener consumeListener = new AdSettings.PurchaseConsumedListener() {
		@Override
		public void onPurchaseConsumed(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				if (purchase.getSku().equals(getString(R.string.Billing_extra_3_lives))) {
					int liveBuy = PrefsHelper.getLiveBuy(getApplicationContext());
					liveBuy += 3;
					PrefsHelper.saveLiveBuy(getApplicationContext(), liveBuy);
				}
			} else {
				// On failure nothing is credited and the result is appended to the error text.
				showMessage(getString(R.string.MessBillingErrorConsuming) + result);
			}
		}
	};

	/**
	 * Completion of the purchase flow started in buyProVersion. A pro purchase triggers a new
	 * inventory query so purchaseListener updates hardMode and the views; an extra-lives purchase
	 * goes straight to consumption. Failures only show the billing error dialog.
	 */
	AdSettings.PurchaseFinishedListener buyListener = new AdSettings.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				showBillingError(result);
				return;
			}
			if (purchase.getSku().equals(getString(R.string.Billing_version_pro))) {
				GameState.bgMusic.queryInventory(purchaseListener);
			} else if (purchase.getSku().equals(getString(R.string.Billing_extra_3_lives))) {
				GameState.bgMusic.consume(purchase, consumeListener);
			}
		}
	};

	/**
	 * Menu callback that delegates to buyProVersion.
	 */
	@Override
	public void buyPro() {
		buyProVersion();
	}

	/**
	 * Shows an info dialog instead of purchasing when hardMode already marks the pro version as
	 * owned.
	 */
	private void buyProVersion() {
		Log.d(GameConstants.APP_NAME, "Buy PRO Version.");
		if (GameState.hardMode) {
			DialogUtils.showTitledDialog(R.string.TitreInfo, getString(R.string.MessBillingAlreadyVersionPro), this);
			return;
		}
		// Any pending asynchronous operation on the helper is ended before the purchase flow
		// starts; an IllegalStateException from the launch is reported as a short toast rather
		// than propagated.
		if (GameState.bgMusic != null) GameState.bgMusic.endAsyncOperation();
		try {
			// 12001 is the request code of the purchase flow; onActivityResult does not match it
			// and only logs it.
			GameState.bgMusic.launchPurchaseFlow(this, getString(R.string.Billing_version_pro),
					12001, buyListener, "");
		} catch (IllegalStateException e) {
			Toast.makeText(this, getString(R.string.MessBillingErrorWhenBuy), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Announces that the next world opened and grants its bonus lives. The message takes the
	 * current chapter, the next chapter and the bonus, e.g. chapter 2 fills in 2, 3 and
	 * LIVES_WORLD_UNLOCKED; DialogCallback refreshes the level map when the dialog reports back.
	 */
	private void showLevelUnlocked() {
		String message = String.format(getString(R.string.LevelUnLocked), GameState.currentChapter, GameState.currentChapter + 1, GameConstants.LIVES_WORLD_UNLOCKED);
		Dialog dialog = new ResultDialog(this, message, "", true, 0, this, new DialogCallback());
		// A transparent window background replaces the default one so only the dialog's own layout
		// is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The lives are credited to the stored bought-lives count right after the dialog is shown,
		// not when it is closed.
		PrefsHelper.saveLiveBuy(this, PrefsHelper.getLiveBuy(this) + GameConstants.LIVES_WORLD_UNLOCKED);
	}

	/**
	 * Refreshes the level list of mapLevelFragment only when the dialog asks for a menu update;
	 * finishFlag is not read.
	 */
	private class DialogCallback implements ResultDialog.ResultListener {
		@Override
		public void onResult(boolean notifyMenu, boolean finishFlag) {
			if (notifyMenu) {
				mapLevelFragment.populateLevels();
			}
		}
	}

	/**
	 * Creates the billing helper with the key from GameConstants, stores it in GameState.bgMusic
	 * and starts its setup asynchronously; once setup succeeds the inventory is queried and
	 * purchaseListener applies the result. A setup failure only shows a message, leaving hardMode
	 * at its previous value.
	 */
	private void createBillingHelper() {
		String base64EncodedPublicKey = GameConstants.BILLING_PUBLIC_KEY;
		Log.d(GameConstants.APP_NAME, "Creating IAB helper.");
		GameState.bgMusic = new AdSettings(this, base64EncodedPublicKey);
		if (GameState.bgMusic != null) {
			GameState.bgMusic.setDebugLogging(false);
			GameState.bgMusic.startSetup(new AdSettings.SetupFinishedListener() {
				@Override
				public void onSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						showMessage(String.format(getString(R.string.MessBillingProblem), result));
						return;
					}
					// The query runs inside the setup callback, so it never starts before setup
					// has reported success.
					GameState.bgMusic.queryInventory(false, purchaseListener);
				}
			});
		} else {
			Log.d(GameConstants.APP_NAME, "mHelper is null.");
			finish();
		}
	}

	/**
	 * Starts the game for the stage in GameState.currentStage by reading the session tile at index
	 * currentStage - 1 and using its first value as the mode 1 to 5; e.g. currentStage 3 reads
	 * tile index 2. Any other value does nothing, and an out-of-range index or missing session is
	 * swallowed by the catch.
	 */
	private void openNextScreen() {
		try {
			switch (GameState.session.tiles.get(GameState.currentStage - 1).first) {
				case 1:
					startModeOne();
					break;
				case 2:
					startModeTwo();
					break;
				case 3:
					startModeThree();
					break;
				case 4:
					startModeFour();
					break;
				case 5:
					startModeFive();
					break;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reads the last account GoogleSignIn remembers rather than the client fields, which are only
	 * filled in onSignedIn.
	 */
	private boolean isSignedIn() {
		return GoogleSignIn.getLastSignedInAccount(this) != null;
	}

	/**
	 * Update the UI status based on whether or not the user is signed in.
	 */
	private void onSignedOut() {
		// Dropping the three clients makes later achievement calls wrapped in try blocks do
		// nothing; setSignedIn receives true here and false in onSignedIn, and the status text
		// reverts to the sign-in explanation.
		Log.d(GameConstants.APP_NAME, "onDisconnected()");

		achievementsClient = null;
		leaderboardsClient = null;
		playersClient = null;
		mainMenuFragment.setSignInStatus(getString(R.string.sign_in_explanation));

		mainMenuFragment.setSignedIn(true);
	}

	/**
	 * For each completed world among the first eight, sets the steps of the next world's unlock
	 * achievement to the level number of every unlocked cell in it, one call per cell, so the last
	 * unlocked cell's level is the final value sent. Incomplete worlds and locked cells are
	 * skipped, and any exception, including a null achievementsClient, ends both loops silently.
	 */
	private void submitUnlockedLeaderboards() {
		try {
			for (int i = 0; i < GameState.levels.size(); i++) {
				for (int j = 0; j < GameState.levels.get(i).cells.size(); j++) {
					// (i + 1) turns the zero-based index into a world number; completing world n
					// is reported under the id for world n + 1, and world 8 under the final one.
					if ((i + 1) == 1 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_World2_Unlock), GameState.levels.get(i).cells.get(j).level);
					} else if ((i + 1) == 2 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_World3_Unlock), GameState.levels.get(i).cells.get(j).level);
					} else if ((i + 1) == 3 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_World4_Unlock), GameState.levels.get(i).cells.get(j).level);
					} else if ((i + 1) == 4 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_World5_Unlock), GameState.levels.get(i).cells.get(j).level);
					} else if ((i + 1) == 5 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_World6_Unlock), GameState.levels.get(i).cells.get(j).level);
					} else if ((i + 1) == 6 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_World7_Unlock), GameState.levels.get(i).cells.get(j).level);
					} else if ((i + 1) == 7 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_World8_Unlock), GameState.levels.get(i).cells.get(j).level);
					} else if ((i + 1) == 8 && GameState.levels.get(i).complete) {
						if (GameState.levels.get(i).cells.get(j).unlocked)
							achievementsClient.setSteps(getString(R.string.leaderboard_WorldFinal_Unlock), GameState.levels.get(i).cells.get(j).level);
					}
				}
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Sends pending per-game results from GameState.settings.slots when signed in. Slot ids 1 to 4
	 * go to the number, Simon, pairs and speed leaderboards and progression achievements;
	 * thirdValue holds a score to submit and secondValue a level reached. After each upload
	 * thirdValue is set to -1 and firstValue and secondValue to 1.
	 */
	private void uploadProgress() {
		if (isSignedIn()) {
			for (int i = 0; i < GameState.settings.slots.size(); i++) {
				if (GameState.settings.slots.get(i).id == 1) {
					// Number and Simon scores are sent when thirdValue is 0 or more.
					if (GameState.settings.slots.get(i).thirdValue >= 0) {
						leaderboardsClient.submitScore(getString(R.string.leaderboard_score_Game_Number), GameState.settings.slots.get(i).thirdValue);
						GameState.settings.slots.get(i).thirdValue = -1;
					}
					if (GameState.settings.slots.get(i).secondValue >= 0) {
						// The stored best level for this game only grows: stored 4 with
						// secondValue 6 saves 6, while secondValue 3 keeps 4. mCurrentLevel ends
						// as the larger value and is passed to submitReachedLevels.
						int mCurrentLevel = PrefsHelper.getLevelReached(this, GameConstants.NUMBER_LEVEL_REACHED_KEY);
						if (mCurrentLevel < GameState.settings.slots.get(i).secondValue) {
							PrefsHelper.saveLevelReached(this, GameConstants.NUMBER_LEVEL_REACHED_KEY, GameState.settings.slots.get(i).secondValue);
							mCurrentLevel = GameState.settings.slots.get(i).secondValue;
						}
						// The progression achievement gets secondValue itself, not the stored
						// maximum.
						achievementsClient.setSteps(getString(R.string.leaderboard_progression_Number), GameState.settings.slots.get(i).secondValue);
						GameState.settings.slots.get(i).firstValue = 1;
						GameState.settings.slots.get(i).secondValue = 1;
						submitReachedLevels(mCurrentLevel);
					}
				}
				if (GameState.settings.slots.get(i).id == 2) {
					if (GameState.settings.slots.get(i).thirdValue >= 0) {
						leaderboardsClient.submitScore(getString(R.string.leaderboard_score_Game_Simon), GameState.settings.slots.get(i).thirdValue);
						GameState.settings.slots.get(i).thirdValue = -1;
					}
					if (GameState.settings.slots.get(i).secondValue >= 0) {
						int mCurrentLevel = PrefsHelper.getLevelReached(this, GameConstants.SIMON_LEVEL_REACHED_KEY);
						if (mCurrentLevel < GameState.settings.slots.get(i).secondValue) {
							PrefsHelper.saveLevelReached(this, GameConstants.SIMON_LEVEL_REACHED_KEY, GameState.settings.slots.get(i).secondValue);
							mCurrentLevel = GameState.settings.slots.get(i).secondValue;
						}
						achievementsClient.setSteps(getString(R.string.leaderboard_progression_Simon), GameState.settings.slots.get(i).secondValue);
						GameState.settings.slots.get(i).firstValue = 1;
						GameState.settings.slots.get(i).secondValue = 1;
						submitReachedLevels(mCurrentLevel);
					}
				}
				if (GameState.settings.slots.get(i).id == 3) {
					// Pairs scores use a wider threshold: anything above -1000 is sent, so zero
					// and negative scores down to -999 are submitted.
					if (GameState.settings.slots.get(i).thirdValue > -1000) {
						leaderboardsClient.submitScore(getString(R.string.leaderboard_score_Game_Paires), GameState.settings.slots.get(i).thirdValue);
						GameState.settings.slots.get(i).thirdValue = -1;
					}
					if (GameState.settings.slots.get(i).secondValue >= 0) {
						int mCurrentLevel = PrefsHelper.getLevelReached(this, GameConstants.PAIRS_LEVEL_REACHED_KEY);
						if (mCurrentLevel < GameState.settings.slots.get(i).secondValue) {
							PrefsHelper.saveLevelReached(this, GameConstants.PAIRS_LEVEL_REACHED_KEY, GameState.settings.slots.get(i).secondValue);
							mCurrentLevel = GameState.settings.slots.get(i).secondValue;
						}
						achievementsClient.setSteps(getString(R.string.leaderboard_progression_Paires), GameState.settings.slots.get(i).secondValue);
						GameState.settings.slots.get(i).firstValue = 1;
						GameState.settings.slots.get(i).secondValue = 1;
						submitReachedLevels(mCurrentLevel);
					}
				}
				if (GameState.settings.slots.get(i).id == 4) {
					// Speed scores are sent only when strictly positive.
					if (GameState.settings.slots.get(i).thirdValue > 0) {
						leaderboardsClient.submitScore(getString(R.string.leaderboard_score_Game_Speed), GameState.settings.slots.get(i).thirdValue);
						GameState.settings.slots.get(i).thirdValue = -1;
					}
					if (GameState.settings.slots.get(i).secondValue >= 0) {
						int mCurrentLevel = PrefsHelper.getLevelReached(this, GameConstants.SPEED_LEVEL_REACHED_KEY);
						if (mCurrentLevel < GameState.settings.slots.get(i).secondValue) {
							PrefsHelper.saveLevelReached(this, GameConstants.SPEED_LEVEL_REACHED_KEY, GameState.settings.slots.get(i).secondValue);
							mCurrentLevel = GameState.settings.slots.get(i).secondValue;
						}
						achievementsClient.setSteps(getString(R.string.leaderboard_progression_Speed), GameState.settings.slots.get(i).secondValue);
						GameState.settings.slots.get(i).firstValue = 1;
						GameState.settings.slots.get(i).secondValue = 1;
						submitReachedLevels(mCurrentLevel);
					}
				}
			}
		}
		// attachContext runs on every call, signed in or not.
		GameState.settings.attachContext(this);
	}

	/**
	 * When signed out only attachContext runs before returning. When signed in, the database total
	 * goes to the total-score leaderboard with any failure ignored, then the world-unlock
	 * achievements are refreshed.
	 */
	private void submitTotalScore() {
		if (!isSignedIn()) {
			GameState.settings.attachContext(this);
			return;
		} else {
			// Score total
			try {
				leaderboardsClient.submitScore(getString(R.string.leaderboard_score_Game_total), GameState.database.getTotalScore());
			} catch (Exception e) {
			}
		}
		submitUnlockedLeaderboards();
	}

	/**
	 * Rewards win streaks at 3, 5 and 10. Each threshold unlocks its achievement when signed in
	 * and, the first time only as tracked by a stored flag, adds its bonus to the bought-lives
	 * count and to the current cell's lives. The thresholds are checked independently, so a first
	 * streak of 10 grants all three bonuses in one call.
	 */
	private void awardWinLives() {
		try {
			if (GameState.streak >= 3) {
				if (isSignedIn()) achievementsClient.unlock(getString(R.string.leaderboard_Win_3_Level));
				if (!PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_3_LEVEL_KEY)) {
					PrefsHelper.saveLiveBuy(this, PrefsHelper.getLiveBuy(this) + GameConstants.LIVES_WIN_3_LEVELS);
					PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_3_LEVEL_KEY);
					Toast.makeText(this, String.format(getString(R.string.Mess_Win_life), GameConstants.LIVES_WIN_3_LEVELS), Toast.LENGTH_LONG).show();
					// The cell is found with currentChapter - 1 and currentStage - 1; an
					// out-of-range index ends the method through the catch after the flag and
					// stored lives were already saved, and the higher thresholds are then not
					// checked.
					GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives += GameConstants.LIVES_WIN_3_LEVELS;
				}
			}
			if (GameState.streak >= 5) {
				if (isSignedIn()) achievementsClient.unlock(getString(R.string.leaderboard_Win_5_Level));
				if (!PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_5_LEVEL_KEY)) {
					PrefsHelper.saveLiveBuy(this, PrefsHelper.getLiveBuy(this) + GameConstants.LIVES_WIN_5_LEVELS);
					PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_5_LEVEL_KEY);
					Toast.makeText(this, String.format(getString(R.string.Mess_Win_life), GameConstants.LIVES_WIN_5_LEVELS), Toast.LENGTH_LONG).show();
					GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives += GameConstants.LIVES_WIN_5_LEVELS;
				}
			}
			if (GameState.streak >= 10) {
				if (isSignedIn()) achievementsClient.unlock(getString(R.string.leaderboard_Win_10_Level));
				if (!PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_10_LEVEL_KEY)) {
					PrefsHelper.saveLiveBuy(this, PrefsHelper.getLiveBuy(this) + GameConstants.LIVES_WIN_10_LEVELS);
					PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_10_LEVEL_KEY);
					Toast.makeText(this, String.format(getString(R.string.Mess_Win_life), GameConstants.LIVES_WIN_10_LEVELS), Toast.LENGTH_LONG).show();
					GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives += GameConstants.LIVES_WIN_10_LEVELS;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pops the game added by showFragment and sets its field to null, so the next startMode call
	 * builds a new game fragment. backFragment is cleared in every case.
	 */
	private void closeCurrentFragment() {
		if (fragmentManager == null) {
			fragmentManager = this.getSupportFragmentManager();
		}
		fragmentManager.popBackStack();
		if (backFragment == gameNumberFragment) {
			gameNumberFragment = null;
		} else if (backFragment == simonGameFragment) {
			simonGameFragment = null;
		} else if (backFragment == pairGameFragment) {
			pairGameFragment = null;
		} else if (backFragment == gameSpeedFragment) {
			gameSpeedFragment = null;
		} else if (backFragment == matchFragment) {
			matchFragment = null;
		}
		backFragment = null;
	}

	/**
	 * Tells the BackupManager that saved data changed so a backup is scheduled; skipped while no
	 * manager exists.
	 */
	private void notifyBackupChanged() {
		if (GameState.backupManager != null) {
			GameState.backupManager.dataChanged();
		}
	}

	/**
	 * Restores the account without UI and routes the result into onSignedIn or onSignedOut; the
	 * listener is bound to this activity, so it is dropped once the activity stops.
	 */
	private void signInSilently() {
		Log.d(GameConstants.APP_NAME, "signInSilently()");

		signInClient.silentSignIn().addOnCompleteListener(this,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							Log.d(GameConstants.APP_NAME, "signInSilently(): success");
							onSignedIn(task.getResult());
						} else {
							Log.d(GameConstants.APP_NAME, "signInSilently(): failure", task.getException());
							onSignedOut();
						}
					}
				});
	}

	/**
	 * Only logs when no account is remembered. Otherwise onSignedOut runs after the sign-out task
	 * completes, whether it succeeded or failed.
	 */
	private void signOut() {
		Log.d(GameConstants.APP_NAME, "signOut()");

		if (!isSignedIn()) {
			Log.w(GameConstants.APP_NAME, "signOut() called, but was not signed in!");
			return;
		}

		signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				boolean successful = task.isSuccessful();
				Log.d(GameConstants.APP_NAME, "signOut(): " + (successful ? "success" : "failed"));

				onSignedOut();
			}
		});
	}

	/**
	 * 9001 is the request code onActivityResult matches to complete interactive sign-in.
	 */
	private void startSignInIntent() {
		startActivityForResult(signInClient.getSignInIntent(), 9001);
	}

	/**
	 * Update the UI status based on whether or not the user is signed in.
	 * @param googleSignInAccount the newly signed in account.
	 */
	private void onSignedIn(GoogleSignInAccount googleSignInAccount) {
		// Creates the Games clients for the account, then fetches the player's display name
		// asynchronously and shows it in the menu, using ??? and an error dialog when the lookup
		// fails.
		Log.d(GameConstants.APP_NAME, "onConnected(): connected to Google APIs");

		achievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
		leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
		// The games client returned here is not kept.
		Games.getGamesClient(this, googleSignInAccount);
		playersClient = Games.getPlayersClient(this, googleSignInAccount);

		mainMenuFragment.setSignedIn(false);

		playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
			@Override
			public void onComplete(Task<Player> task) {
				String displayName;
				if (task.isSuccessful()) {
					displayName = task.getResult().getDisplayName();
				} else {
					Exception e = task.getException();
					showException(e, getString(R.string.players_exception));
					displayName = "???";
				}
				mainMenuFragment.setSignInStatus("Hello, " + displayName);
			}
		});
		// Pending progress is uploaded on sign-in only while the main menu is the current screen
		// and not every slot is unset.
		if (!GameState.settings.allUnset() && currentFragment == mainMenuFragment) {
			uploadProgress();
			submitTotalScore();
			Toast.makeText(this, getString(R.string.your_progress_will_be_uploaded), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the purchase error text, formatted with the result's message read through this
	 * context, in an OK dialog.
	 */
	private void showBillingError(IabResult result) {
		DialogUtils.showOkDialog(String.format(
				getString(R.string.MessBillingErrorPurchase),
				result.getMessage(this)), this);
	}

	/**
	 * Builds an error dialog from a context label, a status code and the exception text; the code
	 * stays 0 unless the exception is an ApiException, as from a failed leaderboard or
	 * achievements intent.
	 */
	private void showException(Exception e, String context) {
		int code = 0;
		if (e instanceof ApiException) {
			code = ((ApiException) e).getStatusCode();
		}
		String message = getString(R.string.status_exception_error, context, code, e);
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null)
				.show();
	}

	private void showMessage(String message) {
		DialogUtils.showOkDialog(message, this);
	}

	/**
	 * Unlocks the reached-level achievements from the four stored best levels; each tier 2, 4 up
	 * to 20 needs all four games at that level or above. E.g. stored levels 7, 9, 6 and 12 unlock
	 * tiers 2, 4 and 6, bounded by the lowest value 6. Lower tiers are unlocked again on every
	 * call.
	 */
	private void submitReachedLevels(int maxReached) {
		// On progression niveau
		int mNumberLevel = PrefsHelper.getLevelReached(this, GameConstants.NUMBER_LEVEL_REACHED_KEY);
		int mSimonLevel = PrefsHelper.getLevelReached(this, GameConstants.SIMON_LEVEL_REACHED_KEY);
		int mPairsLevel = PrefsHelper.getLevelReached(this, GameConstants.PAIRS_LEVEL_REACHED_KEY);
		int mSpeedLevel = PrefsHelper.getLevelReached(this, GameConstants.SPEED_LEVEL_REACHED_KEY);
		if (mNumberLevel >= 2 && mSimonLevel >= 2 && mPairsLevel >= 2 && mSpeedLevel >= 2) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_2));
		}
		if (mNumberLevel >= 4 && mSimonLevel >= 4 && mPairsLevel >= 4 && mSpeedLevel >= 4) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_4));
		}
		if (mNumberLevel >= 6 && mSimonLevel >= 6 && mPairsLevel >= 6 && mSpeedLevel >= 6) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_6));
		}
		if (mNumberLevel >= 8 && mSimonLevel >= 8 && mPairsLevel >= 8 && mSpeedLevel >= 8) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_8));
		}
		if (mNumberLevel >= 10 && mSimonLevel >= 10 && mPairsLevel >= 10 && mSpeedLevel >= 10) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_10));
		}
		if (mNumberLevel >= 12 && mSimonLevel >= 12 && mPairsLevel >= 12 && mSpeedLevel >= 12) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_12));
		}
		if (mNumberLevel >= 14 && mSimonLevel >= 14 && mPairsLevel >= 14 && mSpeedLevel >= 14) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_14));
		}
		if (mNumberLevel >= 16 && mSimonLevel >= 16 && mPairsLevel >= 16 && mSpeedLevel >= 16) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_16));
		}
		if (mNumberLevel >= 18 && mSimonLevel >= 18 && mPairsLevel >= 18 && mSpeedLevel >= 18) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_18));
		}
		if (mNumberLevel >= 20 && mSimonLevel >= 20 && mPairsLevel >= 20 && mSpeedLevel >= 20) {
			achievementsClient.unlock(getString(R.string.leaderboard_Reached_Level_20));
		}
	}

	/**
	 * In non-single-player mode the number game replaces the current screen; in single-player it
	 * is stacked with showFragment, so saveProgress later pops it through closeCurrentFragment.
	 */
	void showTutorialFragment() {
		if (!GameState.singlePlayer)
			switchFragment(gameNumberFragment);
		else
			showFragment(gameNumberFragment);
	}

	/**
	 * Same switch-or-stack rule, applied to the pairs game.
	 */
	void showAboutFragment() {
		if (!GameState.singlePlayer)
			switchFragment(pairGameFragment);
		else
			showFragment(pairGameFragment);
	}

	/**
	 * Same switch-or-stack rule, applied to the Simon game.
	 */
	void showStatsFragment() {
		if (!GameState.singlePlayer)
			switchFragment(simonGameFragment);
		else
			showFragment(simonGameFragment);
	}

	/**
	 * Same switch-or-stack rule, applied to the speed game.
	 */
	void showOptionsFragment() {
		if (!GameState.singlePlayer)
			switchFragment(gameSpeedFragment);
		else
			showFragment(gameSpeedFragment);
	}

	/**
	 * Goes to the world map with the slide animations switchFragment uses for map screens.
	 */
	void showMainScreen() {
		switchFragment(mapWorldFragment);
	}

	/**
	 * Clears the menu's paused flag before the main menu becomes the current screen again.
	 */
	@Override
	public void onClose() {
		mainMenuFragment.paused = false;
		switchFragment(mainMenuFragment);
	}

	/**
	 * Request code 111 makes onActivityResult reload settings and request a backup when the
	 * preferences screen returns.
	 */
	@Override
	public void openSettings() {
		Intent settingsIntent = new Intent(MainActivity.this,
				Preferences.class);
		startActivityForResult(settingsIntent, 111);
	}

	/**
	 * Opens the total-score leaderboard when signed in, or a dialog saying it is unavailable. The
	 * intent arrives asynchronously and a failure shows its status code through showException;
	 * request code 5001 is only logged by onActivityResult.
	 */
	@Override
	public void showLeaderboards() {
		// show leaderboards
		if (isSignedIn()) {// Score total
			Task<Intent> intentTask = leaderboardsClient.getLeaderboardIntent(
					getString(R.string.leaderboard_score_Game_total));

			intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, 5001);
				}
			});
			intentTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					showException(e, getString(R.string.leaderboards_exception));
				}
			});
		} else {
			DialogUtils.showMessageDialog(MainActivity.this,
					getString(R.string.leaderboards_not_available));
		}
	}

	/**
	 * Same flow as showLeaderboards, applied to the achievements screen.
	 */
	@Override
	public void showAchievements() {
		if (isSignedIn()) {
			Task<Intent> intentTask = achievementsClient.getAchievementsIntent();

			intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, 5001);
				}
			});
			intentTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					showException(e, getString(R.string.achievements_exception));
				}
			});
		} else {
			DialogUtils.showMessageDialog(MainActivity.this,
					getString(R.string.achievements_not_available));
		}
	}

	/**
	 * Moves from the world map to the level map with the slide animations.
	 */
	@Override
	public void onLevelSelected(int level) {
		switchFragment(mapLevelFragment);
	}

	/**
	 * Sets up and loads a banner inside the given layout, LEADERBOARD size on tablets and BANNER
	 * otherwise. The container is hidden when hardMode is set even though the ad still loads, and
	 * any exception is swallowed.
	 */
	@Override
	public void showAd(AdView mAdView, RelativeLayout rl) {
		try {
			mAdView.setAdUnitId(GameConstants.BANNER_AD_UNIT_ID);
			mAdView.setAdSize(!GameState.isTablet ? AdSize.BANNER
					: AdSize.LEADERBOARD);
			rl.addView(mAdView);

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading the banner.
			mAdView.loadAd(adRequest);
			rl.setVisibility(GameState.hardMode ? View.GONE
					: View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads an interstitial and, once it has loaded, passes it to showInterstitialOnPlay with wait
	 * false, so it appears only for signed-in players without the pro version.
	 */
	@Override
	public void showInterstitial(final InterstitialAd interstitial) {

		interstitial.setAdUnitId(GameConstants.INTERSTITIAL_AD_UNIT_ID);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLoaded() {
				showInterstitialOnPlay(interstitial, false);
			}
		});
	}

	/**
	 * Shows a loaded interstitial unless hardMode is set. With wait false the player must also be
	 * signed in; with wait true sign-in is not checked. An ad that has not finished loading is
	 * skipped.
	 */
	@Override
	public void showInterstitialOnPlay(InterstitialAd interstitial, boolean wait) {
		if (!isSignedIn() && !wait) return;
		if (!GameState.hardMode) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}

	/**
	 * Opens the URL with an app handling ACTION_VIEW; when none is installed a dialog reports the
	 * link error instead of letting ActivityNotFoundException propagate.
	 */
	@Override
	public void openLink(String url) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getString(R.string.app_name));
			dialog.setMessage(getString(R.string.linkMarketError));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							return;
						}
					});
			dialog.show();
		}
	}

	/**
	 * Called by a game when it ends, after which the stacked game is popped first. On success the
	 * previous cell is updated and saved, a finished chapter opens the next world, rewards and
	 * total score follow, and the next stage starts unless isCheck is set. On failure the current
	 * cell keeps its best score and stars, takes points as lives and is saved.
	 */
	@Override
	public void saveProgress(boolean gameSucceeded, boolean isCheck, int score, int strike, int points) {
		closeCurrentFragment();
		if (gameSucceeded) {
			// currentStage > 1 protects the index currentStage - 2; e.g. currentStage 4 unlocks
			// and updates cell index 2, keeping the higher score and star count.
			if (GameState.currentStage > 1) {
				GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 2).unlocked = true;
				if (GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 2).score < score)
					GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 2).score = score;
				if (GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 2).stars < strike)
					GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 2).stars = strike;
				LevelInfo levelInfo = GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 2);
				GameState.database.saveLevel(levelInfo);
			}
			// When currentStage exceeds MAX_GRID_SIZE the chapter is finished; the next world, at
			// index currentChapter, is opened only while currentChapter is below GRID_SIZE, and
			// isCheck is forced true so no next game starts.
			if (GameState.currentStage > GameConstants.MAX_GRID_SIZE) {
				if (GameState.currentChapter < GameConstants.GRID_SIZE) {
					// Reading complete before setting it makes the unlock dialog and its bonus
					// lives appear only the first time the world opens.
					boolean hasLevelUnlocked = GameState.levels.get(GameState.currentChapter).complete;
					GameState.database.unlockWorld(GameState.levels.get(GameState.currentChapter).score);
					GameState.levels.get(GameState.currentChapter).complete = true;
					if (!hasLevelUnlocked) showLevelUnlocked();
					isCheck = true;
				}
			} else {
				// Both indices must be at least 1 before one is subtracted.
				if (GameState.currentChapter > 0 && GameState.currentStage > 0) {
					GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives = points;
				}
			}
			awardWinLives();
			submitTotalScore();
			if (!isCheck) openNextScreen();
		} else if (GameState.currentChapter > 0 && GameState.currentStage > 0) {
			if (GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).score < score)
				GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).score = score;
			if (GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).stars < strike)
				GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).stars = strike;
			GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives = points;
			LevelInfo levelInfo = GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1);
			GameState.database.saveLevel(levelInfo);
		}
		// A backup is requested after every result, win or loss; the level list is refreshed only
		// when isCheck is set.
		notifyBackupChanged();
		if (isCheck) mapLevelFragment.populateLevels();
	}

	/**
	 * Reads the developer payload and always returns true, so every extra-lives purchase found in
	 * the inventory is consumed.
	 */
	boolean consumePurchase(Purchase purchase) {
		purchase.getDeveloperPayload();
		return true;
	}

	/**
	 * Uploads per-game results outside single-player mode and only the total score in
	 * single-player; the toast appears in both cases, signed in or not.
	 */
	@Override
	public void onRoundFinished() {
		if (!GameState.singlePlayer) {
			uploadProgress();
		} else {
			submitTotalScore();
		}
		Toast.makeText(this, getString(R.string.your_progress_will_be_uploaded), Toast.LENGTH_LONG).show();
	}

	/**
	 * The exception thrown while achievementsClient is null is swallowed, so the call does nothing
	 * when signed out.
	 */
	@Override
	public void submitConcentrateAchievement() {
		try {
			achievementsClient.unlock(getString(R.string.leaderboard_concentrate));
		} catch (Exception e) {
		}
	}

	/**
	 * Handles exact streaks of 10, 15, 20, 25 and 30: unlocks the matching achievement when signed
	 * in and, the first time each is reached as tracked by a stored flag, grants
	 * LIVES_WIN_SEQUENCES for 10 to 20 or LIVES_WIN_LONG_SEQUENCES for 25 and 30. Streaks in
	 * between, e.g. 12, change nothing.
	 */
	@Override
	public void onLevelWon(int streak) {
		if (isSignedIn()) {
			if (streak == 10) {
				achievementsClient.unlock(getString(R.string.leaderboard_Win_10_Sequences));
			} else if (streak == 15) {
				achievementsClient.unlock(getString(R.string.leaderboard_Win_15_Sequences));
			} else if (streak == 20) {
				achievementsClient.unlock(getString(R.string.leaderboard_Win_20_Sequences));
			} else if (streak == 25) {
				achievementsClient.unlock(getString(R.string.leaderboard_Win_25_Sequences));
			} else if (streak == 30) {
				achievementsClient.unlock(getString(R.string.leaderboard_Win_30_Sequences));
			}
		}
		int bonus = 0;
		boolean give = false;
		if (streak == 10 && !PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_10_SEQUENCES_KEY)) {
			PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_10_SEQUENCES_KEY);
			bonus = GameConstants.LIVES_WIN_SEQUENCES;
			give = true;
		} else if (streak == 15 && !PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_15_SEQUENCES_KEY)) {
			PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_15_SEQUENCES_KEY);
			bonus = GameConstants.LIVES_WIN_SEQUENCES;
			give = true;
		} else if (streak == 20 && !PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_20_SEQUENCES_KEY)) {
			PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_20_SEQUENCES_KEY);
			bonus = GameConstants.LIVES_WIN_SEQUENCES;
			give = true;
		} else if (streak == 25 && !PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_25_SEQUENCES_KEY)) {
			PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_25_SEQUENCES_KEY);
			bonus = GameConstants.LIVES_WIN_LONG_SEQUENCES;
			give = true;
		} else if (streak == 30 && !PrefsHelper.getLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_30_SEQUENCES_KEY)) {
			PrefsHelper.saveLevelFlag(this, GameConstants.ACHIEVEMENT_WIN_30_SEQUENCES_KEY);
			bonus = GameConstants.LIVES_WIN_LONG_SEQUENCES;
			give = true;
		}
		// The bonus goes both to the stored bought lives and to the current cell; an invalid
		// chapter or stage index only skips the cell update.
		if (give) {
			PrefsHelper.saveLiveBuy(this, PrefsHelper.getLiveBuy(this) + bonus);
			Toast.makeText(this, String.format(getString(R.string.Mess_Win_life), bonus), Toast.LENGTH_LONG).show();
			try {
				GameState.levels.get(GameState.currentChapter - 1).cells.get(GameState.currentStage - 1).lives += bonus;
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Returns to the world map, not the main menu.
	 */
	@Override
	public void onReturnToMenu() {
		showMainScreen();
	}

	/**
	 * Each startMode method builds a game fragment again if closeCurrentFragment dropped it, wires
	 * its callback and shows it with the switch-or-stack rule; mode one is the number game, two
	 * Simon, three pairs, four speed and five match.
	 */
	@Override
	public void startModeFour() {
		if (gameSpeedFragment == null) {
			gameSpeedFragment = new GameSpeedFragment();
			gameSpeedFragment.setCallbacks(this);
		}
		showOptionsFragment();
	}

	@Override
	public void startModeTwo() {
		if (simonGameFragment == null) {
			simonGameFragment = new SimonGameFragment();
			simonGameFragment.setListener(this);
		}
		showStatsFragment();
	}

	@Override
	public void startModeThree() {
		if (pairGameFragment == null) {
			pairGameFragment = new PairGameFragment();
			pairGameFragment.setCallback(this);
		}
		showAboutFragment();
	}

	@Override
	public void startModeOne() {
		if (gameNumberFragment == null) {
			gameNumberFragment = new GameNumberFragment();
			gameNumberFragment.setListener(this);
		}
		showTutorialFragment();
	}

	/**
	 * Mode five goes through showStoryFragment, which shows the match fragment.
	 */
	@Override
	public void startModeFive() {
		if (matchFragment == null) {
			matchFragment = new MatchFragment();
			matchFragment.setListener(this);
		}
		showStoryFragment();
	}

	/**
	 * The result of interactive sign-in returns to onActivityResult under request code 9001.
	 */
	@Override
	public void onSignInClicked() {
		startSignInIntent();
	}

	/**
	 * Unlocks an achievement when a game ends; the exception from a null client while signed out
	 * is ignored.
	 */
	@Override
	public void onGameEnd() {
		try {
			achievementsClient.unlock(getString(R.string.leaderboard_sur_le_fil));
		} catch (Exception e) {
		}
	}

	/**
	 * The menu is reset right away rather than after the asynchronous sign-out; when an account
	 * was signed in, onSignedOut repeats the same reset on completion.
	 */
	@Override
	public void onSignOutClicked() {
		signOut();
		mainMenuFragment.setSignInStatus(getString(R.string.sign_in_explanation));
		mainMenuFragment.setSignedIn(true);
	}

	/**
	 * Same unlock-and-ignore pattern as onGameEnd, applied to the perfect-score achievement.
	 */
	@Override
	public void onPerfectScore() {
		try {
			achievementsClient.unlock(getString(R.string.leaderboard_speedy));
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the fragment over the current screen as a back-stack entry and runs the transaction at
	 * once with executePendingTransactions, so the add is complete before backFragment is set and
	 * this returns.
	 */
	void showFragment(android.support.v4.app.Fragment fragment) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(null);
		transaction.add(R.id.fragment_container, fragment);
		transaction.commit();
		getSupportFragmentManager().executePendingTransactions();
		backFragment = fragment;
	}

	/**
	 * Replaces the container content and records currentFragment. Leaving a map screen pops the
	 * top back-stack entry first; entering a map screen uses the push-left animations for enter,
	 * exit and their pop counterparts. The replace is not added to the back stack and commits
	 * asynchronously.
	 */
	void switchFragment(android.support.v4.app.Fragment fragment) {
		if (currentFragment == mapWorldFragment || currentFragment == mapLevelFragment) {
			if (fragmentManager == null) {
				fragmentManager = this.getSupportFragmentManager();
			}
			fragmentManager.popBackStack();
		}

		android.support.v4.app.FragmentTransaction transaction;
		if (fragment == mapWorldFragment || fragment == mapLevelFragment) {
			if (fragmentManager == null) {
				fragmentManager = this.getSupportFragmentManager();
			}
			transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
					R.anim.push_left_in, R.anim.push_left_out);
		} else {
			transaction = this.getSupportFragmentManager().beginTransaction();
		}
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
		currentFragment = fragment;
	}

	/**
	 * Dispatches by request code: 9001 completes interactive sign-in, 111 reloads settings after
	 * the preferences screen, and any other code, including the purchase flow's 12001 and the
	 * Games screens' 5001, is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(GameConstants.APP_NAME, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9001) {
			// getResult(ApiException.class) throws on a failed or cancelled sign-in; the state
			// then resets to signed out and the user sees the exception message, or a generic
			// sign-in error when it is null or empty.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				onSignedIn(account);
			} catch (ApiException apiException) {
				String message = apiException.getMessage();
				if (message == null || message.isEmpty()) {
					message = getString(R.string.signin_other_error);
				}
				onSignedOut();
				new AlertDialog.Builder(this)
						.setMessage(message)
						.setNeutralButton(android.R.string.ok, null)
						.show();
			}
		} else if (requestCode == 111) {
			// load settings after coming back from settings view
			PrefsHelper.loadSettings(this);
			// backup preferences
			if (GameState.backupManager == null) {
				// A BackupManager is created here when none exists, so changed preferences are
				// always queued for backup.
				GameState.backupManager = new BackupManager(this);
			}
			if (GameState.backupManager != null) {
				GameState.backupManager.dataChanged();
			}
		} else {
			Log.d(GameConstants.APP_NAME, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Manage tasks on startup
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first, GameState.context is filled before the database is opened with
		// it, and all fragments and their listeners are created before switchFragment shows the
		// main menu.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		signInClient = GoogleSignIn.getClient(this,
						new GoogleSignInOptions.Builder(
								GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
		// set singleton
		GameState.context = this.getApplicationContext();
		/************************************************ load current user settings **********************/
		// Load settings
		PrefsHelper.loadSettings(this);
		// Created on every start so notifyBackupChanged and the settings return path have a
		// manager to notify.
		GameState.backupManager = new BackupManager(this);
		/************************************************ create levels database accessor ************************************/
		try {
			// A database failure is reported in a long toast with the exception text and startup
			// continues.
			GameState.database = new LevelDatabase(GameState.context, this);
			GameState.database.openDatabase();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.erreurdb)
					+ e.toString(), Toast.LENGTH_LONG).show();
		}

		/************************************************ Determine screen size *********************************/
		try {
			// A device counts as a tablet only on API 13 or later with an extra-large screen
			// layout; a large but not extra-large screen is not a tablet. The result picks the
			// banner size in showAd.
			GameState.isTablet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
			if (GameState.isTablet)
				GameState.isTablet = (this.getResources()
							.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
		} catch (Exception e) {
			GameState.isTablet = false;
		}
		// create in app helper
		createBillingHelper();
		// A new Slots replaces any previous per-game results each time the activity is created.
		GameState.settings = new Slots();
		// The hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		GameState.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock itself is created later, in onResume.
		GameState.wakeLock = null;

		mainMenuFragment = new MainMenuFragment();
		mapWorldFragment = new MapWorldFragment();
		mapLevelFragment = new MapLevelFragment();
		gameNumberFragment = new GameNumberFragment();
		simonGameFragment = new SimonGameFragment();
		pairGameFragment = new PairGameFragment();
		gameSpeedFragment = new GameSpeedFragment();
		matchFragment = new MatchFragment();

		mainMenuFragment.setListener(this);
		mapWorldFragment.setListener(this);
		mapLevelFragment.setCallback(this);
		gameNumberFragment.setListener(this);
		simonGameFragment.setListener(this);
		pairGameFragment.setCallback(this);
		gameSpeedFragment.setCallbacks(this);
		matchFragment.setListener(this);

		// show first access view
		switchFragment(mainMenuFragment);

		// Each start is counted for the rater; when GameState.paused is set, the rater's
		// don't-show-again choice is cleared and the flag reset.
		AppRater.countLaunch(this);
		if (GameState.paused) {
			AppRater.clearDontShowAgain(this);
			GameState.paused = false;
		}
	}

	/**
	 * Manage back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In each handled branch keyCode is set to 0, so super does not apply its default back
		// behavior. A stacked game in backFragment takes priority; otherwise the current screen
		// gets its own quit or return prompt, and any other screen, such as the main menu, asks
		// before leaving the app.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (backFragment == null) {
				if (currentFragment == mapWorldFragment) {
					mapWorldFragment.showQuitDialog();
					keyCode = 0;
				} else if (currentFragment == mapLevelFragment) {
					mapLevelFragment.returnToMenu();
					keyCode = 0;
				} else if (currentFragment == gameNumberFragment) {
					gameNumberFragment.showQuitDialog();
					keyCode = 0;
				} else if (currentFragment == simonGameFragment) {
					simonGameFragment.confirmQuit();
					keyCode = 0;
				} else if (currentFragment == pairGameFragment) {
					pairGameFragment.confirmQuit();
					keyCode = 0;
				} else if (currentFragment == gameSpeedFragment) {
					gameSpeedFragment.showQuitDialog();
					keyCode = 0;
				} else if (currentFragment == matchFragment) {
					matchFragment.showQuitDialog();
					keyCode = 0;
				} else {
					// ask before leaving the app
					confirmQuit();
					keyCode = 0;
				}
			} else if (backFragment == gameNumberFragment) {
				gameNumberFragment.showQuitDialog();
				keyCode = 0;
			} else if (backFragment == simonGameFragment) {
				simonGameFragment.confirmQuit();
				keyCode = 0;
			} else if (backFragment == pairGameFragment) {
				pairGameFragment.confirmQuit();
				keyCode = 0;
			} else if (backFragment == gameSpeedFragment) {
				gameSpeedFragment.showQuitDialog();
				keyCode = 0;
			} else if (backFragment == matchFragment) {
				matchFragment.showQuitDialog();
				keyCode = 0;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the positive button finishes the activity; the negative button just closes the dialog.
	 */
	public void confirmQuit() {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setIcon(R.drawable.infos);
		alert1.setMessage(R.string.QuitterAPP);
		alert1.setPositiveButton(R.string.ButtonOK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		alert1.setNegativeButton(R.string.ButtonAnnuler,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alert1.show();
	}

	/**
	 * Same switch-or-stack rule, applied to the match game.
	 */
	void showStoryFragment() {
		if (!GameState.singlePlayer)
			switchFragment(matchFragment);
		else
			showFragment(matchFragment);
	}

	/**
	 * Do stuff on pause
	 */
	@Override
	protected void onPause() {
		// The lock is set to null after release so onResume creates and acquires a new one; any
		// error is logged instead of thrown.
		try {
			super.onPause();
			if (GameState.wakeLock != null) {
				// release lock
				GameState.wakeLock.release();
				GameState.wakeLock = null;
			}
		} catch (Exception e) {

			Log.d(GameConstants.APP_NAME,
					"Exception onPause Main :" + e.getMessage().toString());
		}
	}

	/**
	 * Do stuff on resume
	 */
	@Override
	public void onResume() {
		// Because onPause releases the lock and sets it to null, each resume creates and acquires
		// a new one, pairing every acquire with one release.
		super.onResume();
		Log.d(GameConstants.APP_NAME, "onResume()");

		if (GameState.wakeLock == null) {
			// create a new wake lock
			GameState.wakeLock = GameState.powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BrainGames");
		}
		// keep the screen on while the app is in the foreground
		if (GameState.wakeLock != null) {
			// acquire lock if we got one
			GameState.wakeLock.acquire();
		}
		// The signed in user may have changed while the activity was inactive,
		// so try to sign in silently on every resume.
		signInSilently();
	}

	/**
	 * onStart and onStop add nothing to the framework behavior; sign-in and the wake lock are
	 * handled in onResume and onPause instead.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
