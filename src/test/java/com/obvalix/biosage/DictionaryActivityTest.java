/*
 * Robolectric checks for the terms screen: it lists the bundled terms, opens a tapped term's link
 * in SourceActivity with Back returning to it, reloads on refresh, opens other screens from the
 * menu and closes on a rightward swipe.
 */
package com.obvalix.biosage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
	private final DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
	private final ListView list = activity.findViewById(R.id.termsList);

	/**
	 * Clicks row i, passing the index as the id, and returns the intent the click started, or null
	 * if it started none.
	 */
	private Intent tap(int i) {
		list.performItemClick(null, i, i);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsEveryTermOfTheAsset() {
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Osmosis|The movement of water across a semipermeable membrane towards the side with more dissolved solute.",
				FeedServer.row(list, 5));
	}

	@Test
	public void termOpensItsLinkAndBackReturns() {
		assertEquals("https://en.m.wikipedia.org/wiki/Chloroplast then .DictionaryActivity", FeedServer.openSourceAndGoBack(tap(1)));
	}

	@Test
	public void termWithoutLinkOpensWikipedia() {
		tap(0);
		assertEquals("http://en.m.wikipedia.org/wiki/Cell_membrane", MyApplication.sourceUrl);
	}

	@Test
	public void refreshLoadsTheTermsAgain() {
		// Clearing the shared terms first means the count of eight can only come from a fresh
		// load.
		MyApplication.terms = null;
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		assertEquals(8, MyApplication.terms.length);
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	public void menuOpensQuizImageAndNews() {
		assertEquals(".QuizActivity .MainActivity .NewsActivity", FeedServer.menu(activity, R.id.action_quiz, R.id.action_image, R.id.action_news));
	}

	@Test
	public void swipeRightCloses() {
		// A leftward swipe must leave the screen open; only the rightward one finishes it.
		FeedServer.swipe(activity, 600, 100);
		assertFalse(activity.isFinishing());
		FeedServer.swipe(activity, 100, 600);
		assertTrue(activity.isFinishing());
	}
}
