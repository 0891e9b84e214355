/*
 * Shows the level map for GameState.currentChapter: 16 level tiles drawn from that chapter's
 * cells, a back button, an ad link and an ad banner. onCreateView wires all clicks to this
 * fragment. Each onStart then sets fonts, redraws the tiles from GameState.levels, builds a new
 * GameState.session for the chapter and hands a new AdView to the callback. A tile click goes
 * through onClick and selectLevel, which checks the unlock state, writes the chosen stage into
 * GameState and asks the callback to start the mode the session assigns to that stage. setCallback
 * has to run before onStart, since initViews calls callback.showAd.
 */
package com.lorrivik.Cerebrum;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MapLevelFragment extends Fragment implements View.OnClickListener {
	/**
	 * Hint shown for 2 seconds when a locked level is tapped; it is looked up in initViews.
	 */
	private TextView unlockInfoView;
	/**
	 * Layout looked up in initViews and passed to the callback together with the banner.
	 */
	private RelativeLayout adLayout;
	/**
	 * Replaced by a new AdView on every onStart; the lifecycle methods below pause, resume and
	 * destroy whichever one is current.
	 */
	private com.google.android.gms.ads.AdView adView;

	/**
	 * Actions demandées par la carte des levels
	 *
	 */
	public interface MapLevelCallback {

		/**
		 * The host implements these calls. onClick and selectLevel choose which one a click ends
		 * in: back, the ad link, or one of the five modes.
		 */
		void onReturnToMenu();
		void openLink(String link);
		void startModeOne();
		void startModeTwo();
		void startModeThree();
		void startModeFour();
		void startModeFive();
		/**
		 * Receives the AdView built in initViews and the layout meant for it; this fragment does
		 * not add the AdView to the layout itself.
		 */
		void showAd(com.google.android.gms.ads.AdView adView, RelativeLayout layout);

	}

	/**
	 * Set by setCallback and null until then.
	 */
	MapLevelCallback callback = null;

	/**
	 * Affiche la vue d'un stage selon son niveau de progression
	 * 
	 * @param info
	 *            numéro, déblocage et score du level
	 */
	private void updateLevelView(LevelInfo info) {
		// Picks the image, number and score views of tile info.level, for levels 1 to 16. Any
		// other level falls back to tile 1's views and so redraws tile 1. The tile is then drawn
		// as locked or open.
		ImageView view;
		TextView levelView, scoreView;
		switch (info.level) {
			case 1:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel1);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level1);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level1_score);
				break;
			case 2:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel2);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level2);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level2_score);
				break;
			case 3:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel3);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level3);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level3_score);
				break;
			case 4:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel4);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level4);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level4_score);
				break;
			case 5:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel5);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level5);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level5_score);
				break;
			case 6:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel6);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level6);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level6_score);
				break;
			case 7:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel7);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level7);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level7_score);
				break;
			case 8:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel8);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level8);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level8_score);
				break;
			case 9:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel9);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level9);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level9_score);
				break;
			case 10:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel10);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level10);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level10_score);
				break;
			case 11:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel11);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level11);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level11_score);
				break;
			case 12:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel12);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level12);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level12_score);
				break;
			case 13:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel13);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level13);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level13_score);
				break;
			case 14:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel14);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level14);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level14_score);
				break;
			case 15:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel15);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level15);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level15_score);
				break;
			case 16:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel16);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level16);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level16_score);
				break;
			
			default:
				view = (ImageView) getActivity().findViewById(
						R.id.ImgViewMapLevel1);
				levelView = (TextView) getActivity().findViewById(
						R.id.TV_Level1);
				scoreView = (TextView) getActivity().findViewById(
						R.id.TV_Level1_score);
				break;
		}
		// Level 1 is always drawn open, even if its cell says locked. Example: level 5 with
		// unlocked false gets the lock image and blank texts, while level 5 unlocked with score
		// 120 shows "5" and "120".
		if (!info.unlocked && info.level != 1) {
			view.setImageResource(R.drawable.level_lock);
			
			levelView.setText("");
			
			
			scoreView.setText("");
		}

		else {
			levelView.setText(String.format("%d", info.level));

			scoreView.setText(String.format("%d", info.score));
			
			// Every open tile gets the zero-star image, whatever its score.
			view.setImageResource(R.drawable.level_star0);
		}

	}

	// page pour dire au joueur qu'il a pas débloqué le Level
	private void showUnlockMessage() {
		// Each call posts its own hide on the view 2000 ms later. Example: with taps at 0 s and
		// 1.5 s, the first hide fires at 2 s, so the second message stays up only 0.5 s.
		unlockInfoView.setVisibility(View.VISIBLE);
		unlockInfoView.postDelayed(new Runnable() {

			@Override
			public void run() {
				unlockInfoView.setVisibility(View.GONE);
			}
		}, 2000);
	}

	private void initViews() {
		// With no result from getActivity(), none of the views can be looked up, so this returns to the menu
		// and stops.
		if(getActivity()==null){
			returnToMenu();
			return;
		}
		// The ad layout, title, hint and level texts are looked up on the activity, so the
		// fragment's view must already be attached, which holds by onStart.
		adLayout =(RelativeLayout) getActivity().findViewById(R.id.PubContentAdmobMapLevel);
		String font = GameConstants.FONT_RS_PATH;
		// One Typeface loaded from the asset path is applied to the title, the hint and every
		// level number and score text.
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), font);
		((TextView) getActivity().findViewById(R.id.textViewTitreMapLevel))
				.setTypeface(typeface);

		unlockInfoView = (TextView) getActivity().findViewById(R.id.InfoUnlock);
		unlockInfoView.setTypeface(typeface);

		((TextView) getActivity().findViewById(R.id.TV_Level1))
				.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level2))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level3))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level4))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level5))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level6))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level7))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level8))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level9))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level10))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level11))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level12))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level13))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level14))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level15))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level16))
				.setTypeface(typeface);
		
		((TextView) getActivity().findViewById(R.id.TV_Level1_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level2_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level3_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level4_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level5_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level6_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level7_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level8_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level9_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level10_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level11_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level12_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level13_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level14_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level15_score))
		.setTypeface(typeface);
		((TextView) getActivity().findViewById(R.id.TV_Level16_score))
		.setTypeface(typeface);
		// populateLevels reads GameState.levels for the current chapter and returns to the menu on
		// any exception instead of drawing.
		populateLevels();

		// The session is rebuilt from the current chapter on every start. selectLevel reads its
		// tiles to choose a mode, so level clicks rely on this line having run.
		GameState.session = new TileList(GameState.currentChapter);
		
		// A fresh AdView is created on each start; the field keeps it for onPause, onResume and
		// onDestroy.
		adView = new com.google.android.gms.ads.AdView(getActivity());
		callback.showAd(adView, adLayout);
		
		
	}

	/**
	 * Appelle la fonction de démarrer le stage selon le mode de jeu.
	 * Le mode est lu par l'indice du level
	 * 
	 * @param level
	 *            numéro du level
	 */
	private void selectLevel(int level) {
		
		// Chapters and levels are 1-based while the lists are 0-based, hence the -1s: chapter 2,
		// level 3 reads levels.get(1).cells.get(2). Level 1 is always playable, matching
		// updateLevelView.
		if (!GameState.levels.get(GameState.currentChapter-1).cells.get(level-1).unlocked
				&& level != 1) {
			showUnlockMessage();
			return;
		}
		
		
		// currentStage is set first because the lines below index the cell and the session tile
		// with it.
		GameState.currentStage = level;
		// The chosen level's lives are set to -1 and the streak reset before its mode starts.
		GameState.levels.get(GameState.currentChapter-1).cells.get(GameState.currentStage-1).lives = -1;
		
		GameState.streak = 0;
		
		// The mode is the first value of the session tile for this stage. A value outside 1 to 5
		// starts nothing, though currentStage, lives and streak have already been changed.
		switch(GameState.session.tiles.get(GameState.currentStage-1).first){
			case 1:
				callback.startModeOne();
				break;
			case 2:
				callback.startModeTwo();
				break;
			case 3:
				
				callback.startModeThree();
				break;
			case 4:
				callback.startModeFour();
				break;
			case 5:
				
				callback.startModeFive();
				break;
			
		}
	}

	@Override
	public void onDestroy() {
		// The ad is destroyed before super.onDestroy; adView is null if initViews returned early
		// or never ran.
		if(adView!=null){
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The ad is paused only if an AdView was created.
		if(adView!=null){
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Here super.onResume() runs first, and any exception from adView.resume() is ignored.
		try{
			if(adView!=null){
				adView.resume();
			}
		}catch(Exception e){
			
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The views are looked up and redrawn every time, after super.onStart().
		initViews();
	}

	/**
	 * Retour au menu principal
	 */
	public void returnToMenu() {
		// Any exception from the callback is swallowed, including one caused by a callback that
		// was never set, in which case nothing happens.
		try{
		callback.onReturnToMenu();
		}
		catch(Exception e){
			
		}
	}

	public void populateLevels() {
		 
		try
		{
			// Covers cells 1 to MAX_GRID_SIZE of the current chapter. A missing chapter or a cell
			// past the end of the list throws and is caught below, which sends the user back to
			// the menu.
			for (int i = 1; i <= GameConstants.MAX_GRID_SIZE; i++) {
			
				updateLevelView(GameState.levels.get(GameState.currentChapter-1).cells.get(i-1));
			}
		}
		catch(Exception e){
			returnToMenu();
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container.
		View view = inflater.inflate(R.layout.fragment_map_level, container,
				false);
		
		// Listeners are set on the inflated view because lookups through getActivity would not
		// find these views before they are attached.
		int[] ids = {R.id.ImgViewMapLevel1, R.id.ImgViewMapLevel2, R.id.ImgViewMapLevel3, R.id.ImgViewMapLevel4, R.id.ImgViewMapLevel5, R.id.ImgViewMapLevel6, R.id.ImgViewMapLevel7, R.id.ImgViewMapLevel8,R.id.ImgViewMapLevel9, R.id.ImgViewMapLevel10, R.id.ImgViewMapLevel11, R.id.ImgViewMapLevel12,
				R.id.ImgViewMapLevel13,
				R.id.ImgViewMapLevel14,
				R.id.ImgViewMapLevel15,
				R.id.ImgViewMapLevel16};
		// The back button and the ad image use the same click handler as the tiles.
		int[] ids_float = {R.id.ButtonBackMapWord, R.id.imageViewPubMapLevel};

		for (int value : ids) {
			view.findViewById(value).setOnClickListener(this);
		}
		for (int value : ids_float) {
			view.findViewById(value).setOnClickListener(this);
		}
		return view;

	}

	public void setCallback(MapLevelCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		// Tile ids map to levels 1 to 16 in order. The back and ad ids return without selecting a
		// level, and unknown ids are ignored.
		int vId = view.getId();
		int level = 0;
		switch (vId) {
		case R.id.ImgViewMapLevel1:
			level = 1;
			break;
		case R.id.ImgViewMapLevel2:
			level = 2;
			break;
		case R.id.ImgViewMapLevel3:
			level = 3;
			break;
		case R.id.ImgViewMapLevel4:
			level = 4;
			break;
		case R.id.ImgViewMapLevel5:
			level = 5;
			break;
		case R.id.ImgViewMapLevel6:
			level = 6;
			break;
		case R.id.ImgViewMapLevel7:
			level = 7;
			break;
		case R.id.ImgViewMapLevel8:
			level = 8;
			break;
		case R.id.ImgViewMapLevel9:
			level = 9;
			break;
		case R.id.ImgViewMapLevel10:
			level = 10;
			break;
		case R.id.ImgViewMapLevel11:
			level = 11;
			break;
		case R.id.ImgViewMapLevel12:
			level = 12;
			break;
		case R.id.ImgViewMapLevel13:
			level = 13;
			break;
		case R.id.ImgViewMapLevel14:
			level = 14;
			break;
		case R.id.ImgViewMapLevel15:
			level = 15;
			break;
		case R.id.ImgViewMapLevel16:
			level = 16;
			break;			
		case R.id.ButtonBackMapWord:
			returnToMenu();
			return;
		case R.id.imageViewPubMapLevel:
			// The ad image opens the market link string through the callback.
			callback.openLink(getString(R.string.linkMarket));
			return;
		default:
			return;
		}
		// Only the 16 tile ids reach this line, so level is between 1 and 16 here.
		selectLevel(level);
	}
}
