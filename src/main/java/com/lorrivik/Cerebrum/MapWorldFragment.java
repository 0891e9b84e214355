/*
 * Shows the world map, made of eight world buttons plus back and ad buttons, and hands all
 * navigation to a MapWorldListener. The host must supply that listener through setListener before
 * the fragment starts. onCreateView wires the clicks. onStart runs setupViews for fonts and the
 * ad, then loadLevelList, which refills the shared GameState.levels with GRID_SIZE new Boards and
 * draws each one as locked or numbered. A click on a world records GameState.currentChapter and
 * opens the world only when its Board is marked complete; otherwise it briefly shows the unlock
 * hint. The ad view is paused, resumed and destroyed along with the fragment.
 */
package com.lorrivik.Cerebrum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

/**
 * The Class MapWorld.
 */
public class MapWorldFragment  extends Fragment implements View.OnClickListener {

	/**
	 * setupViews, onClick and closeScreen call this. Only closeScreen guards against a missing
	 * listener.
	 */
	MapWorldListener listener = null;
	/**
	 * Created in setupViews on each start, and null before that or when there was no activity.
	 */
	private AdView adView;
	private RelativeLayout adLayout;
	private TextView info;

	public interface MapWorldListener {
		void showAd(AdView adView, RelativeLayout adLayout);
		void onClose();
		void onLevelSelected( int nWorld );
		void openLink(String linkMarket);
	}

	/**
	 * Picks the image and label for the world number in level.levelId.
	 */
	private void updateLevelView(final Board level){
        int chapter = level.levelId;
		ImageView levelView = null;
		TextView levelNumber = null;

		// Any world number other than 2 to 8 falls back to the first world
		switch (chapter) {
		// The default branch comes first but still only catches numbers other than 2 to 8. For
		// example, 0 or 9 redraws world 1's views.
		default:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld1);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World1);
			break;
		case 2:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld2);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World2);
			break;
		case 3:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld3);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World3);
			break;
		case 4:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld4);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World4);
			break;
		case 5:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld5);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World5);
			break;
		case 6:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld6);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World6);
			break;
		case 7:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld7);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World7);
			break;
		case 8:
			levelView = (ImageView) getActivity().findViewById(R.id.ImgViewMapWorld8);
			levelNumber = (TextView) getActivity().findViewById(R.id.TV_World8);
			break;
		}

		// A complete world shows its number and the star image. For example, levelId 3 shows "3".
		// Any other world shows the lock image and an empty label.
		if ( level.complete ) {
			levelNumber.setText(String.format("%d", level.levelId));
			levelView.setImageResource(R.drawable.level_star0);
		}
		else
		{
			levelView.setImageResource(R.drawable.level_lock);
			levelNumber.setText("");
		}
	}
	
	private void showUnlockInfo() {
		// info is set by setupViews. Each call posts its own hide, so rapid clicks queue several
		// hides.
		info.setVisibility(View.VISIBLE);

		// Hide the unlock info again after two seconds
		info.postDelayed(new Runnable() {
			@Override
			public void run() {
				info.setVisibility(View.GONE);
			}
		}, 2000L);
	}

	private void setupViews(){

		// When getActivity() returns null the screen closes and no field is set, so info and adView stay
		// null.
		if ( getActivity() == null )
		{
			closeScreen();
		}
		else
		{
			// The container for the ad banner. Placing the ad inside it is left to the host.
			adLayout = (RelativeLayout) getActivity().findViewById(R.id.PubContentAdmobMapWord);

			// Apply the custom font
			String fontPath = GameConstants.FONT_RS_PATH;
			// The font is loaded from the assets again on every onStart.
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

			info = (TextView) getActivity().findViewById(R.id.InfoUnlock);
			info.setTypeface(tf);

			TextView tvTitre = (TextView) getActivity().findViewById(R.id.textViewTitreMapWord);
			tvTitre.setTypeface(tf);

			TextView tvWorld1 = (TextView) getActivity().findViewById(R.id.TV_World1);
			tvWorld1.setTypeface(tf);

			TextView tvWorld2 = (TextView) getActivity().findViewById(R.id.TV_World2);
			tvWorld2.setTypeface(tf);

			TextView tvWorld3 = (TextView) getActivity().findViewById(R.id.TV_World3);
			tvWorld3.setTypeface(tf);

			TextView tvWorld4 = (TextView) getActivity().findViewById(R.id.TV_World4);
			tvWorld4.setTypeface(tf);

			TextView tvWorld5 = (TextView) getActivity().findViewById(R.id.TV_World5);
			tvWorld5.setTypeface(tf);

			TextView tvWorld6 = (TextView) getActivity().findViewById(R.id.TV_World6);
			tvWorld6.setTypeface(tf);

			TextView tvWorld7 = (TextView) getActivity().findViewById(R.id.TV_World7);
			tvWorld7.setTypeface(tf);

			TextView tvWorld8 = (TextView) getActivity().findViewById(R.id.TV_World8);
			tvWorld8.setTypeface(tf);

			adView = new AdView(getActivity());
			// Calls the listener with no null check, so setListener must have been called before
			// onStart.
			listener.showAd(adView, adLayout);
		}
	}

	private void loadLevelList() {

		// Clearing first keeps repeated onStart calls from adding duplicate Boards.
		GameState.levels.clear();

		// Board(i) is built for i from 1 to GRID_SIZE, so list index i-1 holds world i, which
		// onClick's levels.get(n-1) relies on.
		for (int i=1; i<=GameConstants.GRID_SIZE; i++) {
			Board level = new Board(i);
			GameState.levels.add(level);
		}

		refreshLevels();
	}

	@Override
	public void onDestroy()
	{
		// adView stays null until setupViews has run with a non-null getActivity().
		if (null != adView)
		{
            // Releases the ad view once the fragment is destroyed.
            adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		if (null != adView)
		{
            // Pauses the ad while the fragment is not in the foreground.
            adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Any exception from adView.resume() is discarded.
		try {
			// The resume happens after super.onResume. Any exception it throws is ignored.
			if (adView != null)
				adView.resume();
		} catch ( Exception e ) {}
	}

	@Override
	public void onStart() {
		super.onStart();

		// setupViews runs before the levels are drawn. With no activity, it closes the screen, and
		// refreshLevels then fails and closes it again.
		setupViews();
		loadLevelList();
	}

	public void closeScreen() {
		// Any exception, including one from a missing listener, is discarded.
		try {
			listener.onClose();
		} catch ( Exception e ) {}
	}

	public void refreshLevels() {
		int idx = 1;
		try
		{
			// Walks worlds 1 to GRID_SIZE. A shorter list or a missing view throws, and the screen
			// closes.
			while (idx <= GameConstants.GRID_SIZE)
			{
				Board level = GameState.levels.get(idx-1);

				updateLevelView(level);
				idx++;
			}
		} catch ( Exception e ) {
			closeScreen();
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.fragment_map_world,  container, false );

		// Set Click Listener
		int[] clickableViewIds = {
				R.id.ImgViewMapWorld1,
				R.id.ImgViewMapWorld2,
				R.id.ImgViewMapWorld3,
				R.id.ImgViewMapWorld4,
				R.id.ImgViewMapWorld5,
				R.id.ImgViewMapWorld6,
				R.id.ImgViewMapWorld7,
				R.id.ImgViewMapWorld8,
				R.id.ButtonBackMenu,
				R.id.imageViewPubMapWord };

		// Each id must exist in fragment_map_world. A missing one makes findViewById return null,
		// and the call fails.
		for ( int viewId : clickableViewIds ) {
			view.findViewById( viewId ).setOnClickListener( this );
		}

		return view;
	}

	public void setListener( MapWorldListener listener ) {
		this.listener = listener;
	}

	/**
	 *  Build and show a dialog proposing to quit the game
	 */
	public void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

		// Not cancelable, so Back or an outside tap cannot dismiss it. Only OK, which closes the
		// screen, or Cancel, which does nothing, ends it.
		builder.setCancelable( false );
		builder.setIcon( R.drawable.infos );
		builder.setMessage( R.string.QuitterGame );		
		
		// OK
		builder.setPositiveButton( R.string.ButtonOK, new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int item ) {
				closeScreen();
			}
		});

		// Cancel
		builder.setNegativeButton( R.string.ButtonAnnuler, new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int id ) {}
		});

		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ButtonBackMenu:
				closeScreen();
				break;
			case R.id.imageViewPubMapWord:
				// The store link comes from a string resource, and the host decides how to open
				// it.
				listener.openLink(getString(R.string.linkMarket));
				break;
			case R.id.ImgViewMapWorld1:
				// The chapter is recorded before the lock check, so it also changes when a locked
				// world is tapped.
				GameState.currentChapter = 1;

				// The world number minus one gives the list index, as built by loadLevelList.
				if (GameState.levels.get(0).complete) {
					listener.onLevelSelected(1);
				}
				else {
					showUnlockInfo();
				}
				break;
			case R.id.ImgViewMapWorld2:
				GameState.currentChapter = 2;

				if (GameState.levels.get(1).complete) {
					listener.onLevelSelected(2);
				}
				else {
					showUnlockInfo();
				}
				break;
			case R.id.ImgViewMapWorld3:
				GameState.currentChapter = 3;

				if (GameState.levels.get(2).complete) {
					listener.onLevelSelected( 3 );
				}
				else {
					showUnlockInfo();
				}
				break;
			case R.id.ImgViewMapWorld4:
				GameState.currentChapter = 4;

				if (GameState.levels.get(3).complete) {
					listener.onLevelSelected( 4 );
				}
				else {
					showUnlockInfo();
				}
				break;
			case R.id.ImgViewMapWorld5:
				GameState.currentChapter = 5;

				if (GameState.levels.get(4).complete) {
					listener.onLevelSelected(5);
				}
				else {
					showUnlockInfo();
				}
				break;
			case R.id.ImgViewMapWorld6:
				GameState.currentChapter = 6;

				if (GameState.levels.get(5).complete) {
					listener.onLevelSelected(6);
				}
				else {
					showUnlockInfo();
				}
				break;
			case R.id.ImgViewMapWorld7:
				GameState.currentChapter = 7;

				if (GameState.levels.get(6).complete) {
					listener.onLevelSelected(7);
				}
				else {
					showUnlockInfo();
				}
				break;
			case R.id.ImgViewMapWorld8:
				GameState.currentChapter = 8;

				if (GameState.levels.get(7).complete) {
					listener.onLevelSelected(8);
				}
				else {
					showUnlockInfo();
				}
				break;
			default:
				break;
		}
	}

}
