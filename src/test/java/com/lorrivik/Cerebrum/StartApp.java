/*
 * Drives the running app from a test and prints it as text. start() reads steps and hands each to
 * back(), idle(), a result sent to the activity, or tap(); after each step it drains the intents
 * started, stops once the activity finishes, and prints the screen. Finding and printing share one
 * view of the screen: windows() lists the shown roots, and label(), image() and show() turn a view
 * into the strings that collect() matches against and describe() prints. The static helpers are
 * also used by other tests of the package, which call launch() so each starts from the same state.
 */
package com.lorrivik.Cerebrum;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: MainActivity is created, started and resumed,
 * and every window on screen is printed (texts, buttons, and images by their description or
 * drawable). -Dtaps="Play; level_star0" then acts as a user, one step at a time, printing the
 * screen after each: a label taps the visible view with that text, description or drawable
 * ("label#2" the second one), "back" presses the back key, "wait 3000" lets 3000 ms pass, and
 * "result ok Ada" answers the screen the app started for a result (sign-in, settings) with OK and
 * data naming the account Ada ("result cancel": cancelled, no data). -Dtaps=@file reads the steps
 * from a file, one a line (a named pipe lets them be typed while the screen is watched). Not part
 * of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * With no taps property the reader is empty, so only the start screen is printed.
	 */
	@Test
	public void start() throws IOException {
		MainActivity activity = launch().get();
		print("start");
		String taps = System.getProperty("taps", "");
		// A value starting with @ names a file; otherwise ';' becomes a line break, so both forms
		// go through the same line loop.
		BufferedReader steps = new BufferedReader(taps.startsWith("@") ? new FileReader(taps.substring(1))
				: new StringReader(taps.replace(';', '\n')));
		for (String step; (step = steps.readLine()) != null; ) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			if (step.equals("back")) {
				back();
			} else if (step.startsWith("wait ")) {
				// Long.parseLong throws on anything but a number after "wait ", which ends the
				// run.
				idle(Long.parseLong(step.substring(5).trim()));
			} else if (step.startsWith("result ")) {
				// At most three parts, so the account name keeps its spaces: "result ok A B" names
				// "A B"; without a name the data is null and any word but "ok" answers cancelled.
				// getNextStartedActivityForResult takes the next start still unanswered, so each
				// result step answers one start.
				String[] result = step.split(" ", 3);
				Intent data = result.length < 3 ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, result[2]);
				shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
						result[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
				idle(0);
			} else if (!tap(step)) {
				System.out.println("nothing on screen is labelled " + step);
			}
			// Each intent the step started is taken off the queue, so the next step lists only new
			// ones.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
				System.out.println("--- started: " + started);
			}
			// A finishing activity leaves nothing to act on, so the loop ends.
			if (activity.isFinishing()) {
				System.out.println("=== after: " + step + "\n--- the app has closed");
				break;
			}
			print(step);
		}
	}

	/**
	 * Starts the app as a fresh install would: the local sign-in signed out, the games' stand-in
	 * clients empty and no stage streak, whatever an earlier run in this JVM left in static state.
	 */
	static ActivityController<MainActivity> launch() {
		new com.google.android.gms.auth.api.signin.GoogleSignInClient().signOut();
		com.google.android.gms.games.LeaderboardsClient.scores.clear();
		com.google.android.gms.games.AchievementsClient.unlocked.clear();
		com.google.android.gms.games.AchievementsClient.steps.clear();
		GameState.streak = 0;
		// setup() takes the activity through create, start and resume; idle(0) then runs what
		// those posted to the main looper, so the first screen is complete before it is read.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle(0);
		return controller;
	}

	/** The back key, down then up, sent to the top window as a device does, then what the main looper has due. */
	static void back() {
		List<View> roots = windows();
		// The last root is the top window, such as a dialog over the activity.
		View top = roots.get(roots.size() - 1);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	static void idle(long millis) {
		// Moves the main looper's clock on by millis and runs every task due by then; 0 runs only
		// what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The root views of the windows on screen, the top one last. */
	static List<View> windows() {
		List<View> roots = new ArrayList<View>();
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		for (String name : global.getViewRootNames()) {
			View root = global.getRootView(name);
			// Hidden roots are dropped, so a dismissed dialog is neither searched nor printed.
			if (root != null && root.isShown()) {
				roots.add(root);
			}
		}
		return roots;
	}

	/** What a user reads on a view, or null for a view that shows nothing. */
	static String label(View view) {
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			// Empty text counts as showing nothing, so blank TextViews are neither matched nor
			// printed; an ImageView speaks only through its content description.
			return text.isEmpty() ? null : text;
		}
		return view instanceof ImageView && view.getContentDescription() != null ? view.getContentDescription().toString() : null;
	}

	/** The drawable an image shows, or null. */
	static String image(View view) {
		if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
			return null;
		}
		// Robolectric's shadow records the resource id a drawable was loaded from; one built in
		// code has none and gives null, else the entry name, such as life.
		int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
		return resId <= 0 ? null : view.getResources().getResourceEntryName(resId);
	}

	/** Label and drawable together, "(lit)" while the view is pressed. */
	static String show(View view) {
		String label = label(view);
		String image = image(view);
		// With both present the result reads "Lives [life]", with one only that one, and a pressed
		// view gains " (lit)", so a flash shows on screen.
		String shown = image == null ? label : label == null ? image : label + " [" + image + "]";
		return shown != null && view.isPressed() ? shown + " (lit)" : shown;
	}

	/** Taps as tap() does, then lets the main looper run what is due; fails when nothing is so labelled. */
	static void press(String step) {
		// Unlike tap(), a miss ends the test and prints the whole screen next to the wanted label.
		if (!tap(step)) {
			throw new AssertionError("nothing on screen is labelled " + step + ":\n" + screen());
		}
	}

	/**
	 * Taps the visible view labelled so (label#n: the n-th of them) in the top window that has one,
	 * then lets the main looper run what is due. False when no view is so labelled.
	 */
	static boolean tap(String step) {
		String wanted = step;
		int index = 1;
		// Only a '#' after the first character splits off an index, so "level_star0#2" wants the
		// second level_star0 while a label starting with '#' is matched whole; a non-number after
		// it throws.
		int hash = step.lastIndexOf('#');
		if (hash > 0) {
			wanted = step.substring(0, hash);
			index = Integer.parseInt(step.substring(hash + 1));
		}
		List<View> roots = windows();
		// Windows are searched top first, and the first with at least index matches wins; the
		// count does not carry across windows.
		for (int w = roots.size() - 1; w >= 0; w--) {
			List<View> found = new ArrayList<View>();
			collect(roots.get(w), wanted, found);
			if (found.size() >= index) {
				touch(found.get(index - 1));
				idle(0);
				return true;
			}
		}
		return false;
	}

	/** A finger's tap: a click where the view takes clicks, else a touch down and up. */
	static void touch(View view) {
		// performClick runs the click listener directly; a view that only listens for touches gets
		// a down and an up at (1, 1) stamped with the same time, which reads as a tap rather than
		// a long press.
		if (view.isClickable()) {
			view.performClick();
		} else {
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		}
	}

	static void collect(View view, String wanted, List<View> found) {
		// A hidden view and all its children are skipped. Matching by label, drawable or the
		// combined show() string, in depth-first order, gives the order in which label#n counts; a
		// pressed view matches its show() form only with " (lit)".
		if (!view.isShown()) {
			return;
		}
		if (wanted.equals(label(view)) || wanted.equals(image(view)) || wanted.equals(show(view))) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), wanted, found);
			}
		}
	}

	/**
	 * Toasts seen so far; print reports only when the count grows, and then only the latest text,
	 * so two toasts in one step show as one.
	 */
	static int toasts = 0;

	static void print(String step) {
		System.out.println("=== after: " + step);
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.print(screen());
	}

	/** Every window on screen, the top one last, a line for each view that shows something. */
	static String screen() {
		StringBuilder out = new StringBuilder();
		for (View root : windows()) {
			out.append("--- window\n");
			describe(root, out);
		}
		return out.toString();
	}

	static void describe(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		// A table row prints as a single line of its children's show() strings, a child showing
		// nothing appearing as "null", as in "row | 1 | null |"; its children are not walked
		// again.
		if (view instanceof TableRow) {
			TableRow row = (TableRow) view;
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < row.getChildCount(); i++) {
				line.append(" | ").append(show(row.getChildAt(i)));
			}
			out.append("  row").append(line).append(" |\n");
			return;
		}
		String label = show(view);
		if (label != null) {
			// Button is tested before ImageView and the TextView fallback because a Button is also
			// a TextView and would otherwise print as text; a disabled view is marked (off).
			String kind = view instanceof android.widget.Button ? "button" : view instanceof ImageView ? "image" : "text";
			out.append("  ").append(kind).append(view.isEnabled() ? "" : " (off)").append(": ").append(label).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
