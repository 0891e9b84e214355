/*
 * Shows the panel between levels of a game. After a level is won or lost it offers to replay,
 * continue, jump to a chosen level, skip or unlock the next stage, buy lives or the pro version,
 * or quit. Every final choice ends in one call to the LevelFinishedListener given to the
 * constructor, followed by dismiss, so the caller learns the outcome only through that callback.
 * Purchases go through GameState.bgMusic: a launched flow returns to purchaseListener, which
 * either refreshes the inventory through inventoryListener or consumes the item, and
 * consumeListener then grants lives or marks the current stage skipped. The dialog reads and
 * writes shared GameState fields (hardMode, singlePlayer, levels, currentChapter, currentStage),
 * so these must be set before it is shown.
 */
package com.lorrivik.Cerebrum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrivik.Cerebrum.common.AdSettings.InventoryListener;
import com.lorrivik.Cerebrum.common.AdSettings.PurchaseConsumedListener;
import com.lorrivik.Cerebrum.common.AdSettings.PurchaseFinishedListener;
import com.lorrivik.Cerebrum.common.IabResult;
import com.lorrivik.Cerebrum.common.Inventory;
import com.lorrivik.Cerebrum.common.Purchase;

public class LevelDialog extends Dialog {
	
	/**
	 * isNotCompleted is always the negation of isCompleted. onCreate branches on it, while
	 * isCompleted is the value passed back to the callback.
	 */
	private boolean isNotCompleted;
	private boolean isCompleted;
	private int currentLevel;
	/**
	 * Comes from the caller and grows only when a lives purchase is consumed. Zero makes Continue
	 * offer a purchase instead of resuming.
	 */
	private int lifeCount;
	private int pointsPerLife;
	private Button playMaxButton;
	private Button playButton;
	private Button continueButton;
	private Button unlockButton;
	private ImageView closeImage;
	private ImageView helpImage;
	private ImageView lifeImage;
	private Spinner levelSpinner;
	private Context context;
	private Activity activity;
	private String gameTitle;
	private int score;
	private String levelName;
	/**
	 * Starts as the constructor value and is overwritten by the spinner, so play-max reports
	 * whatever level was picked last.
	 */
	private int maxLevel;
	private LevelFinishedListener callback;
	private TextView pointsLostText;
	private TextView lifeText;
	
	/**
	 * Spinner positions are zero-based while levels start at 1, so position 2 sets maxLevel to 3
	 * and relabels the play-max button with 3.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener  = new AdapterView.OnItemSelectedListener() {
        @Override
		public void onItemSelected (AdapterView<?> spinnerParent, View spinnerView, int spinnerPosition, long spinnerRowId) {
            maxLevel = spinnerPosition+1;
            playMaxButton.setText(String.format(activity.getString(R.string.ButtonPlayLevelMax), maxLevel));
        }
        @Override
		public void onNothingSelected(AdapterView<?> spinnerParent) {
            return;
        }
    };
    
    /**
     * Not cancelable, so back does not close it and the user must choose an action or confirm
     * quitting. View fields stay null until onCreate runs.
     */
    public LevelDialog(Context context, int currentLevel, int maxLevel, int score, 
    		int pointsPerLife, String gameTitle, String levelName, boolean isCompleted, int lifeCount, LevelFinishedListener callback, Activity activity) {
        super(context);
        setCancelable(false);
        this.context = context;
        this.currentLevel = currentLevel;
        this.maxLevel = maxLevel;
        this.score = score;
        this.pointsPerLife = pointsPerLife;
        this.gameTitle = gameTitle;
        this.lifeCount = lifeCount;
        this.isNotCompleted = !isCompleted;
        this.isCompleted = isCompleted;
        this.levelName = levelName;
        this.activity = activity;
        this.callback = callback;
    }

	/**
	 * Allows one lives pack at a time: if the saved count of bought lives is above zero, an info
	 * dialog shows that count and no flow starts. Otherwise the lives item flow is launched, an
	 * IllegalStateException from the launch becomes a short toast, and the result arrives in
	 * purchaseListener.
	 */
	private void buyLives() {
		if (PrefsHelper.getLiveBuy(context)>0) {
			DialogUtils.showTitledDialog(R.string.TitreInfo,	
    			String.format(activity.getString(R.string.MessBillingAlreadyBuyLife), PrefsHelper.getLiveBuy(context)),activity);
			return;
		}

		if (GameState.bgMusic!=null)
			GameState.bgMusic.endAsyncOperation();

		try {
			GameState.bgMusic.launchPurchaseFlow(activity, activity.getString(R.string.Billing_extra_10_lives), 12001, purchaseListener, "");
		} catch (IllegalStateException e) {Toast.makeText(activity, activity.getString(R.string.MessBillingErrorWhenBuy), Toast.LENGTH_SHORT).show();}

	}

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			confirmQuit();
		}
    };

    /**
     * Chooses the help text by comparing gameTitle with each localized game title. A title that
     * matches none leaves the title empty and the help made of the shared text alone, which is
     * always appended.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			String title = "";
			String help = "";
			if (gameTitle.equals(activity.getString(R.string.TextTitreFindNumber))) { 
				title = activity.getString(R.string.TextTitreFindNumber);
				help = activity.getString(R.string.HelpGameNumber);
			}
			else if (gameTitle.equals(activity.getString(R.string.TextTitreSimon))) {
				title = activity.getString(R.string.TextTitreSimon);
				help = activity.getString(R.string.HelpGameSimon);
			}
			else if (gameTitle.equals(activity.getString(R.string.TextTitrePaire))) {
				title = activity.getString(R.string.TextTitrePaire);
				help = activity.getString(R.string.HelpGamePaire);
			}
			else if (gameTitle.equals(activity.getString(R.string.TextTitreMatch))) {
				title = activity.getString(R.string.TextTitreMatch);
				help = activity.getString(R.string.HelpGameMatch);
			}
			else if (gameTitle.equals(activity.getString(R.string.TextTitreSpeed))) {
				title = activity.getString(R.string.TextTitreSpeed);
				help = activity.getString(R.string.HelpGameSpeed);
			}
			help += activity.getString(R.string.HelpCommun); //commun
            Dialog helpDialog = new HelpDialog(activity, title, help, activity);
            helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            helpDialog.show();

		}
    };
    
    /**
     * Replays currentLevel with isPlayMax false. In the lost state the button is hidden in single
     * player.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            callback.onLevelFinished(true, isCompleted, false, currentLevel , lifeCount,false);
            dismiss();
        }
    };
    
    /**
     * Only pro (hardMode) players jump straight to the level chosen in the spinner. Others get a
     * prompt to buy the pro version, and this dialog stays open.
     */
    private View.OnClickListener playMaxClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
        	
			if (GameState.hardMode) {
    			callback.onLevelFinished(true, isCompleted, true, maxLevel, lifeCount, false);
    			dismiss();
    			return;
    		}

			confirmBuyVersionPro();
        }
    };
    
    /**
     * Offered when a free player asks to skip a stage that is already unlocked. The negative
     * button buys the pro version and the positive one buys a single unlock; purposeAfterError
     * only chooses between two messages.
     */
    private void showVersionProDialog(boolean purposeAfterError) {
    	
    	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    	dialog.setMessage(!purposeAfterError?R.string.BuyVersionProPasser:R.string.BuyVersionProUnlock);
    	
    	dialog.setNegativeButton(R.string.ButtonVersionPro,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				buyVersionPro();
			}
        });
    	
    	dialog.setPositiveButton(R.string.ButtonContinuer,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				buyUnlockLevel();
			}
        });
    	
    	dialog.show();
    }

    /**
     * Returns early with an info dialog when hardMode is already set, so an owner is not sent into
     * a second purchase. Success is handled by purchaseListener refreshing the inventory.
     */
    private void buyVersionPro() {
		if (GameState.hardMode) {
			DialogUtils.showTitledDialog(R.string.TitreInfo, activity.getString(R.string.MessBillingAlreadyVersionPro),activity);
			return;
		}

		if (GameState.bgMusic!=null)
			GameState.bgMusic.endAsyncOperation();

		try {
			GameState.bgMusic.launchPurchaseFlow(activity,activity.getString(R.string.Billing_version_pro), 12001, purchaseListener, "");
		} catch (IllegalStateException e) {Toast.makeText(activity, activity.getString(R.string.MessBillingErrorWhenBuy), Toast.LENGTH_SHORT).show();}

	}
    
    /**
     * Checks no precondition, unlike buyLives and buyVersionPro, so callers decide whether an
     * unlock is needed. A successful consume marks the current stage skipped.
     */
    private void buyUnlockLevel() {
       	if (GameState.bgMusic!=null)
       		GameState.bgMusic.endAsyncOperation();

       	try {
       		GameState.bgMusic.launchPurchaseFlow(activity, activity.getString(R.string.Billing_unlock_next_level), 12001, purchaseListener, "");
       	} catch (IllegalStateException e) {Toast.makeText(activity, activity.getString(R.string.MessBillingErrorWhenBuy), Toast.LENGTH_SHORT).show();}

       }
    
    /**
     * Resumes the current level with isPlayMax true. With zero lives it asks to buy lives and
     * leaves the dialog open, so continuing needs consumeListener to raise lifeCount first.
     */
    private View.OnClickListener continueClickListener = new View.OnClickListener() { //C est le bouton Continue
        @Override
		public void onClick(View v) {

        	if (lifeCount==0) {
        		confirmBuyLife();
        		return;
        	}
        
        	callback.onLevelFinished(true, isCompleted, true, currentLevel , lifeCount,false);
        	dismiss();
        }
    };
    
    private View.OnClickListener unlockClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int numb = GameState.session.tiles.get(GameState.currentStage-1).first;
			
			if (numb==2) {
				numb = GameState.currentStage;
			}
			
			// The current stage is already unlocked in pro mode, or already skipped in free mode,
			// so the callback reports isUnlock true without another purchase.
			if ((GameState.hardMode && GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).unlocked) ||
					   	(!GameState.hardMode && GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).skipped)) {//Si niveau suivant déjà acheté
				callback.onLevelFinished(true, isCompleted, true, currentLevel, lifeCount, true);
				dismiss();
				return;
			}
			
			// Pro players buy an unlock directly. A free player whose stage is already unlocked
			// gets the pro-or-unlock choice; otherwise the unlock is bought.
			boolean hardMode = GameState.hardMode;
			if (hardMode) {
				buyUnlockLevel();
				return;
			}
			if (!hardMode && GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).unlocked) //Si niveau suivant deja unlocké et version gratuite
				showVersionProDialog(false);
			else
				buyUnlockLevel();
		}
    };

    /**
     * Quitting reports isPlay false. Cancel closes only the confirmation and keeps this dialog
     * open.
     */
    private void confirmQuit() {

    	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    	dialog.setIcon(R.drawable.infos);
		dialog.setMessage(R.string.QuitterGame);
		
		dialog.setPositiveButton(R.string.ButtonOK,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				callback.onLevelFinished(false, isCompleted, false, currentLevel, lifeCount,false);
				dismiss();
			}
        });
    	
    	dialog.setNegativeButton(R.string.ButtonAnnuler,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
        });
    	
    	dialog.show();
    }
    
    /**
     * Reached only from Continue with zero lives. Buy hands over to buyLives, which may still
     * refuse if a lives pack is already recorded.
     */
    private void confirmBuyLife() {

    	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    	dialog.setMessage(R.string.NoLifeMessBuy);
    	dialog.setPositiveButton(R.string.ButtonAcheter,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				buyLives();
			}
        });
    	
    	dialog.setNegativeButton(R.string.ButtonAnnuler,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
        });
    	dialog.show();
    }
    
	/**
	 * Buy leads to buyVersionPro, which itself refuses when hardMode is already true.
	 */
	private void confirmBuyVersionPro() {

    	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    	dialog.setMessage(R.string.BuyVersionPro);
    	dialog.setPositiveButton(R.string.ButtonAcheter,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				buyVersionPro();
			}
        });
    	
    	dialog.setNegativeButton(R.string.ButtonAnnuler,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
        });
    	dialog.show();
    }
    
	  /**
	   * Stages and chapters count from 1 while the lists count from 0, so cells.get(currentStage)
	   * is the next stage and levels.get(currentChapter) is the next chapter. Once currentStage
	   * reaches MAX_GRID_SIZE, the answer is whether a next chapter exists below GRID_SIZE and is
	   * not complete; for example chapter 2 checks levels.get(2). Otherwise the answer is true
	   * while the next stage is still locked.
	   */
	  private boolean canUnlockNextLevel() {		
			if (GameState.currentStage>=GameConstants.MAX_GRID_SIZE) {
				if(GameState.currentChapter < GameConstants.GRID_SIZE) {
					return !GameState.levels.get(GameState.currentChapter).complete && true;
				}
				return false;
			}
			else {
				return !GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage).unlocked;
			}
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_level);
		// Volume keys adjust the music stream while this dialog has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playButton = (Button)findViewById(R.id.ButtonPlayLevel);
        playMaxButton = (Button)findViewById(R.id.ButtonPlayLevelMax);
        continueButton = (Button)findViewById(R.id.ButtonContinueLevel);
        unlockButton = (Button)findViewById(R.id.ButtonDeverouilleNiveauSuivant);
        lifeImage = (ImageView)findViewById(R.id.imageViewVie);
        helpImage = (ImageView)findViewById(R.id.imageViewHelp);
        lifeText = (TextView)findViewById(R.id.TV_diag_NbreVie);
        pointsLostText = (TextView)findViewById(R.id.TV_diag_ScoreEnMoins);
        levelSpinner = (Spinner)findViewById(R.id.spinnerSelectNiveau);

		// Lost state: Continue, the life count and the per-life penalty are shown, while help,
		// play-max and the spinner are hidden.
		if (isNotCompleted) { //Si le niveau n est pas gagné
			helpImage.setVisibility(View.GONE);
			playMaxButton.setVisibility(View.GONE);
			levelSpinner.setVisibility(View.GONE);
			continueButton.setVisibility(View.VISIBLE);
			
			// Unlock appears only in single player with a locked next stage. It reads Unlock while
			// the current stage is locked and Skip once it is unlocked.
			if (GameState.singlePlayer && canUnlockNextLevel()) {
				unlockButton.setVisibility(View.VISIBLE);
				unlockButton.setOnClickListener(unlockClickListener);
				unlockButton.setText(!GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).unlocked?
						R.string.ButtonDeverrouiller:R.string.ButtonPasser);
			}
			else 
				unlockButton.setVisibility(View.GONE);
			
	        lifeImage.setVisibility(View.VISIBLE);
	        lifeText.setVisibility(View.VISIBLE);
	        pointsLostText.setVisibility(View.VISIBLE);
	        pointsLostText.setText(String.format(activity.getString(R.string.TextPtByLife), pointsPerLife));
	        continueButton.setOnClickListener(continueClickListener);
			if (GameState.singlePlayer) {
				playButton.setVisibility(View.GONE);
			}
			else playButton.setText(R.string.ButtonPlayNiveau1);
	        lifeText.setText(String.format("%d",lifeCount));
		}
		else { //Si niveau est gagné
			
			continueButton.setVisibility(View.GONE);
			unlockButton.setVisibility(View.GONE);
	        lifeImage.setVisibility(View.GONE);
	        lifeText.setVisibility(View.GONE);
	        pointsLostText.setVisibility(View.GONE);
			// Jumping to a chosen level needs more than one level and multiplayer; the spinner is
			// filled only then.
			if (maxLevel > 1 && !GameState.singlePlayer) {
				playMaxButton.setVisibility(View.VISIBLE);
				playMaxButton.setText(String.format(activity.getString(R.string.ButtonPlayLevelMax), maxLevel));
				levelSpinner.setVisibility(View.VISIBLE);
				setupLevelSpinner();
			}
			else {
				playMaxButton.setVisibility(View.GONE);
				levelSpinner.setVisibility(View.GONE);
			}
			// Since && binds tighter than ||, this shows Skip in single player with a locked next
			// stage for pro players, and for free players whose current stage is skipped or
			// unlocked.
			if (GameState.singlePlayer && canUnlockNextLevel() && 
					(!GameState.hardMode && GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).skipped
					|| !GameState.hardMode && !GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).skipped 
					&& GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).unlocked ||GameState.hardMode)) {
				unlockButton.setVisibility(View.VISIBLE);
				unlockButton.setOnClickListener(unlockClickListener);
				unlockButton.setText(R.string.ButtonPasser);
			}
			// Help shows only on the first level here, but single player shows it in every case
			// below.
			helpImage.setVisibility(currentLevel <= 1?View.VISIBLE: View.GONE );
			
			playButton.setText(currentLevel > 1 && !GameState.singlePlayer ? R.string.ButtonPlaySuivant : R.string.ButtonPlay);
		}
		
		if (GameState.singlePlayer)
			helpImage.setVisibility(View.VISIBLE);
		playButton.setOnClickListener(playClickListener);
		playMaxButton.setOnClickListener(playMaxClickListener);
        closeImage = (ImageView)findViewById(R.id.imageViewClose);
        closeImage.setOnClickListener(closeClickListener);
        helpImage.setOnClickListener(helpClickListener);
		
		// Must run after the view fields above are assigned, because it uses them directly.
		applyTypeface();

		TextView title = (TextView)findViewById(R.id.TV_diag_level);
        title.setText(levelName);
        title = (TextView)findViewById(R.id.TV_diag_level_Titre);
        title.setText(gameTitle);
        title = (TextView)findViewById(R.id.TV_diag_Score);
        title.setText(String.format("%d", score));
        title = (TextView)findViewById(R.id.TV_diag_Titre_Score);
        // In single player a won level shows the high-score label; otherwise the plain score label
        // is used.
        title.setText(GameState.singlePlayer && !isNotCompleted ? 
    		   activity.getString(R.string.TextTitreHighScore) : activity.getString(R.string.TextTitreScore));

	}
	
	/**
	 * Loads the font from the asset path in GameConstants each time the dialog is created. It is
	 * applied to every text and button, hidden ones included.
	 */
	private void applyTypeface() {
		String fontPath = GameConstants.FONT_JACK_PATH;
		Typeface JacketFont = Typeface.createFromAsset(activity.getAssets(), fontPath);

		((TextView)findViewById(R.id.TV_diag_level)).setTypeface(JacketFont);
		((TextView)findViewById(R.id.TV_diag_level_Titre)).setTypeface(JacketFont);
		((TextView)findViewById(R.id.TV_diag_Titre_Score)).setTypeface(JacketFont);
		((TextView)findViewById(R.id.TV_diag_Score)).setTypeface(JacketFont);
		lifeText.setTypeface(JacketFont);
		pointsLostText.setTypeface(JacketFont);
		playButton.setTypeface(JacketFont);
		continueButton.setTypeface(JacketFont);
		unlockButton.setTypeface(JacketFont);
		playMaxButton.setTypeface(JacketFont);
	}

    /**
     * Fills the levels 1 to maxLevel; maxLevel 4 gives 1, 2, 3, 4 and selects index 3, so the
     * highest level starts selected. The listener is attached after that selection.
     */
    private void setupLevelSpinner() {
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int levelIndex = 1;
        while (levelIndex <= maxLevel) {
            adapter.add(levelIndex);
            levelIndex++;
        }
        levelSpinner.setAdapter(adapter);
        levelSpinner.setSelection(maxLevel - 1, false);
        levelSpinner.setOnItemSelectedListener(spinnerListener);
    }
	/**
	 * isPlay is false only for quitting and isUnlock only on the unlock paths. The int is
	 * currentLevel except for play-max, which sends the spinner level.
	 */
	public interface LevelFinishedListener {
        void onLevelFinished(boolean isPlay, boolean isComplete, boolean isPlayMax, int maxLevel, int lifeCount,boolean isUnlock);
    }
	
    /**
     * Always returns 0. OK reports the unlock with isUnlock true and then dismisses this level
     * dialog, not only the alert.
     */
    public long showInfoDialog(int titreId, String message, Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(R.drawable.infos);
		dialog.setTitle(titreId);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ButtonOK,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onLevelFinished(true, isCompleted, true, currentLevel , lifeCount,true);
	            dismiss();
			}
        });
		dialog.show();
		
		return 0;
    }
	
	//Pour les achats
	
	PurchaseFinishedListener purchaseListener=new PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase info) {
			// A failed purchase shows the error message and grants nothing.
			if (result.isFailure()) {
				DialogUtils.showOkDialog(String.format(activity.getString(R.string.MessBillingErrorPurchase),result.getMessage(activity)),activity);
				return;
			}

			try {
				// The pro item is not consumed; instead the inventory is queried so
				// inventoryListener can set hardMode. The lives and unlock items are consumed, and
				// their reward is granted only in consumeListener once that succeeds; any
				// exception here becomes a toast.
				if (info.getSku().equals(activity.getString(R.string.Billing_version_pro))) {
					GameState.bgMusic.queryInventory(inventoryListener);
				}
				else if (info.getSku().equals(activity.getString(R.string.Billing_extra_10_lives))) 
					GameState.bgMusic.consume(info, consumeListener);
				else if (info.getSku().equals(activity.getString(R.string.Billing_unlock_next_level))) 
					GameState.bgMusic.consume(info, consumeListener);
			} catch (Exception e) {Toast.makeText(activity, activity.getString(R.string.MessBillingErrorWhenBuy), Toast.LENGTH_SHORT).show();}

		}
	};
	
	 private InventoryListener inventoryListener = new InventoryListener() {
			@Override
			public void onInventoryLoaded(IabResult result, Inventory inventory) {
				if (result.isFailure()) {
					DialogUtils.showOkDialog(String.format(activity.getString(R.string.MessBillingErrorInventary),result),activity);
					return;
				}

				// Overwrites hardMode with whether the pro item is owned, so the flag can also
				// become false.
				GameState.hardMode = inventory.hasPurchase(activity.getString(R.string.Billing_version_pro));

				Purchase capitalismPurchase = 
						inventory.getPurchase(activity.getString(R.string.Billing_extra_10_lives));
				// Each branch returns, so at most one leftover consumable is consumed per
				// inventory load. Since consumePurchase always returns true, any owned lives item
				// is consumed before an unlock item.
				if (capitalismPurchase != null && consumePurchase(capitalismPurchase)) {	
					GameState.bgMusic.consume(inventory.getPurchase(activity.getString(R.string.Billing_extra_10_lives)), consumeListener);
					return;
				}

				capitalismPurchase = 
						inventory.getPurchase(activity.getString(R.string.Billing_unlock_next_level));
				if (capitalismPurchase != null && consumePurchase(capitalismPurchase)) {	
					GameState.bgMusic.consume(inventory.getPurchase(activity.getString(R.string.Billing_unlock_next_level)), consumeListener);
					return;
				}

			}
		};
		
		PurchaseConsumedListener consumeListener = new PurchaseConsumedListener() {

			@Override
			public void onPurchaseConsumed(Purchase info, IabResult result) {
				if (result.isSuccess()) {
					try {
						if (info.getSku().equals(activity.getString(R.string.Billing_extra_10_lives))) {
							DialogUtils.showTitledDialog(R.string.TitreInfo, activity.getString(R.string.MessBillingBuyLife),activity);

							// The saved bought-lives count grows by 10, and the whole new count is
							// added to lifeCount. With a saved count of 0 and 0 lives, 10 is saved
							// and lifeCount becomes 10; the label is refreshed because the dialog
							// stays open.
							int lifeFromBuy = PrefsHelper.getLiveBuy(context)+10;
							PrefsHelper.saveLiveBuy(context, lifeFromBuy);
							lifeCount +=lifeFromBuy;
							lifeText.setText(String.format("%d",lifeCount));
						}
						else if (info.getSku().equals(activity.getString(R.string.Billing_unlock_next_level))) {
					    		// Marks the stage skipped both in the database and in memory, so a
					    		// later unlock click finds it skipped and reports at once.
					    		// showInfoDialog then closes this dialog through the callback.
					    		GameState.database.skipLevel(GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).id);
					    		GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).skipped = true;
					    		showInfoDialog(R.string.TitreInfo, activity.getString(R.string.MessBillingUnlockLevelPasser),activity);
						}
					} catch (IllegalStateException e) {Toast.makeText(activity,"mConsumeFinishedListener : " +
							activity.getString(R.string.MessBillingErrorWhenBuy), Toast.LENGTH_SHORT).show();}
				}
				else
					DialogUtils.showOkDialog(activity.getString(R.string.MessBillingErrorConsuming)+result,activity);
			}
			
		};
	
	/**
	 * Always returns true; the payload is read but nothing is checked.
	 */
	boolean consumePurchase(Purchase info) {
		info.getDeveloperPayload();
		return true;

	}
}
