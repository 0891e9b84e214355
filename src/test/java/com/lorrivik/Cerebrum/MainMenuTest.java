package com.lorrivik.Cerebrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main menu and what hangs off it, driven through MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StartApp.idle(0);
	}

	@Test
	public void startShowsMenuCountsLaunchOpensDatabaseAndAnswersUnpaid() {
		assertTrue(activity.findViewById(R.id.buttonPlay).isShown());
		assertTrue(activity.findViewById(R.id.ButtonGameNumber).isShown());
		assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		assertTrue(GameState.listener.loadWorld(1));
		assertTrue(GameState.listener.worldInfo.complete);
		assertFalse(GameState.hardMode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBuyProVersion).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.imgProVersion).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.PubContentAdmobMain).getVisibility());
	}
}
