/*
 * Builds the main menu screen and routes each of its buttons either to a host-supplied
 * MainMenuListener or to local dialogs and a sound toggle. The sign-in text and bar visibility
 * come from two fields that the host sets through setters, and each onStart applies them. Each
 * onStart then reloads preferences, restyles the menu and creates fresh ad views for the listener
 * to display. The listener must be set before the menu is clicked, since onClick calls it without
 * a null check. The paused flag follows the lifecycle and stops interstitial creation while the
 * fragment is paused.
 */
package com.lorrivik.Cerebrum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainMenuFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

	/**
	 * Text shown in the hello view; it keeps this default until setSignInStatus replaces it.
	 */
	String signInStatus = "not signed in";
	/**
	 * True makes sign_in_bar visible and hides sign_out_bar; false does the reverse.
	 */
	boolean signedIn = true;
	/**
	 * Read by setupAds, which creates no interstitial while this is true.
	 */
	public boolean paused = false;
	/**
	 * Ad fields stay null until setupAds runs, and each run replaces them with new objects.
	 */
	private RelativeLayout adContainer;
	private AdView adView;
	private InterstitialAd interstitialAd;
	MainMenuListener listener = null;

	@Override
	public void onDestroy() {
		// adView is still null if the fragment never reached setupAds.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Any exception thrown while resuming the banner is swallowed, so it cannot break the
		// resume.
		try {
			if (adView != null) {
				adView.resume();
			}
		} catch (Exception ignore) {
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Applies the sign-in state first, then restyles the menu and rebuilds the ads. Both steps
		// run on every start, so each start creates a new AdView.
		updateSignInBar();
		refreshUi();
	}

	/**
	 * The setters call this too, possibly while getActivity() is null or the bars are not inflated; both
	 * cases are silently ignored. Exactly one of sign_in_bar and sign_out_bar is ever made
	 * visible.
	 */
	void updateSignInBar() {
		if (getActivity() == null) {
			return;
		}
		try {
			// Missing views are tolerated here, but a missing sign-in bar throws and is swallowed
			// by the catch below.
			TextView helloTextView = (TextView) getActivity().findViewById(R.id.hello);
			if (helloTextView != null) {
				helloTextView.setText(signInStatus);
			}
			getActivity().findViewById(R.id.sign_in_bar).setVisibility(signedIn ? View.VISIBLE : View.GONE);
			getActivity().findViewById(R.id.sign_out_bar).setVisibility(signedIn ? View.GONE : View.VISIBLE);
		} catch (Exception ignore) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to the container here, because the fragment manager attaches the returned
		// view itself.
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		// All fourteen clickable views share this fragment's onClick, which tells them apart by
		// id.
		view.findViewById(R.id.ButtonGameNumber).setOnClickListener(this);
		view.findViewById(R.id.ButtonGameSpeed).setOnClickListener(this);
		view.findViewById(R.id.ButtonGameSimon).setOnClickListener(this);
		view.findViewById(R.id.ButtonGameObject).setOnClickListener(this);
		view.findViewById(R.id.button_sign_in).setOnClickListener(this);
		view.findViewById(R.id.button_sign_out).setOnClickListener(this);
		view.findViewById(R.id.show_leaderboards_button).setOnClickListener(this);
		view.findViewById(R.id.show_ShowAchievements_button).setOnClickListener(this);
		view.findViewById(R.id.imgSoundGame).setOnClickListener(this);
		view.findViewById(R.id.imageViewPubMain).setOnClickListener(this);
		view.findViewById(R.id.imgBuyProVersion).setOnClickListener(this);
		view.findViewById(R.id.imgProVersion).setOnClickListener(this);
		view.findViewById(R.id.imgSettings).setOnClickListener(this);
		view.findViewById(R.id.buttonPlay).setOnClickListener(this);
		return view;
	}

	public void setListener(MainMenuListener listener) {
		this.listener = listener;
	}

	public interface MainMenuListener {
		void onReturnToMenu();
		void showAd(AdView adView, RelativeLayout adContainer);
		void showInterstitial(InterstitialAd interstitialAd);
		void showInterstitialOnPlay(InterstitialAd interstitialAd, boolean mainMenu);
		void startModeOne();
		void startModeTwo();
		void startModeThree();
		void startModeFour();
		void openSettings();
		void openLink(String link);
		void buyPro();
		void showAchievements();
		void showLeaderboards();
		void onSignOutClicked();
		void onSignInClicked();
	}

	/**
	 * Stores the value even without an activity, so it is still applied at the next onStart.
	 */
	public void setSignInStatus(String signInStatus) {
		this.signInStatus = signInStatus;
		updateSignInBar();
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
		updateSignInBar();
	}

	@Override
	public void onClick(View clickedView) {

		// Ids not listed below are ignored.
		switch (clickedView.getId()) {
			case R.id.button_sign_in:
				listener.onSignInClicked();
				break;
			case R.id.button_sign_out:
				listener.onSignOutClicked();
				break;
			case R.id.show_leaderboards_button:
				listener.showLeaderboards();
				break;
			case R.id.show_ShowAchievements_button:
				listener.showAchievements();
				break;

			// Mode buttons clear singlePlayer before starting. Note the mapping: Speed starts mode
			// four, Simon mode two and Object mode three.
			case R.id.ButtonGameNumber:
				GameState.singlePlayer = false;
				listener.startModeOne();
				break;
			case R.id.ButtonGameSpeed:
				GameState.singlePlayer = false;
				listener.startModeFour();
				break;
			case R.id.ButtonGameSimon:
				GameState.singlePlayer = false;
				listener.startModeTwo();
				break;
			case R.id.ButtonGameObject:
				GameState.singlePlayer = false;
				listener.startModeThree();
				break;
			// Sets singlePlayer, fades the button, returns to the menu, then asks for an
			// interstitial. interstitialAd may be null if setupAds ran while paused or failed.
			case R.id.buttonPlay:
				GameState.singlePlayer = true;
				Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.vanish);
				getActivity().findViewById(R.id.buttonPlay).startAnimation(fade);
				listener.onReturnToMenu();
				listener.showInterstitialOnPlay(interstitialAd, true);
				break;
			case R.id.imgSoundGame:
				toggleSound(clickedView);
				break;
			case R.id.imageViewPubMain:
				listener.openLink(getString(R.string.linkMarket));
				break;
			case R.id.imgBuyProVersion:
				showBuyDialog();
				break;
			case R.id.imgProVersion:
				showProInfoDialog();
				break;
			case R.id.imgSettings:
				listener.openSettings();
				break;
		}

	}

	/**
	 * The positive button triggers the purchase through the listener, and the negative button only
	 * dismisses.
	 */
	private void showBuyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.WhyToBuyVersionPro);
		builder.setPositiveButton(R.string.ButtonAcheter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.buyPro();
			}
		});
		builder.setNegativeButton(R.string.ButtonAnnuler, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}

	/**
	 * A single OK button, which only dismisses the dialog.
	 */
	private void showProInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.InfoVersionPro);
		builder.setPositiveButton(R.string.ButtonOK, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}

	/**
	 * Flips the global flag and saves it before swapping the icon. For example, with sound on, one
	 * tap stores off and shows volume_mini_off.
	 */
	private void toggleSound(View soundView) {
		GameState.soundEnabled = !GameState.soundEnabled;
		PrefsHelper.saveParams(getActivity());
		boolean isEnable = GameState.soundEnabled;
		((ImageView) soundView).setImageResource(isEnable ? R.drawable.volume_mini_on : R.drawable.volume_mini_off);
	}

	private void refreshUi() {
		if (getActivity() == null) {
			return;
		}
		// Loads saved parameters into GameState before the soundEnabled and hardMode reads below.
		PrefsHelper.initParams(getActivity());
		String fontPath = GameConstants.FONT_RS_PATH;
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		((TextView) getActivity().findViewById(R.id.textViewTitreSelectGame)).setTypeface(font);
		((TextView) getActivity().findViewById(R.id.SignInOutBarBlurb)).setTypeface(font);
		((TextView) getActivity().findViewById(R.id.hello)).setTypeface(font);

		((Button) getActivity().findViewById(R.id.ButtonGameNumber)).setTypeface(font);
		((Button) getActivity().findViewById(R.id.ButtonGameSpeed)).setTypeface(font);
		((Button) getActivity().findViewById(R.id.ButtonGameSimon)).setTypeface(font);
		((Button) getActivity().findViewById(R.id.ButtonGameObject)).setTypeface(font);

		// Afficher etat du SON
		((ImageView) getActivity().findViewById(R.id.imgSoundGame))
			.setImageResource(GameState.soundEnabled ? R.drawable.volume_mini_on : R.drawable.volume_mini_off);

		((ImageView) getActivity().findViewById(R.id.imgBuyProVersion)).setVisibility(
			GameState.hardMode ? View.GONE : View.VISIBLE);

		((ImageView) getActivity().findViewById(R.id.imgProVersion)).setVisibility(
			GameState.hardMode ? View.VISIBLE : View.GONE);
		// Runs last, after the views are styled, and only when an activity exists.
		setupAds();
	}

	/**
	 * The listener places the new banner into the container. Any exception, including one from a
	 * null listener, is swallowed and leaves the ad work unfinished.
	 */
	private void setupAds() {
		try {
			adContainer = (RelativeLayout) getActivity().findViewById(R.id.PubContentAdmobMain);
			adView = new AdView(getActivity());
			listener.showAd(adView, adContainer);
			// Preparation pub
			if (!paused) {
				interstitialAd = new InterstitialAd(getActivity());
				listener.showInterstitial(interstitialAd);
			}
		} catch (Exception ignore) {}
	}

}
