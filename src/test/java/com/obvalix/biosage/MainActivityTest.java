/*
 * Robolectric checks for MainActivity against a FeedServer serving one feed body. The first entry
 * shows with its image requested, buttons and swipes page round, refresh fetches again, and the
 * website button and Back leave the app. The menu opens the other screens, and empty or broken
 * feeds are handled.
 */
package com.obvalix.biosage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String FEED = "<feed>" + entry("Leaf cells", 1) + entry("Nerve fibres", 2) + "</feed>";
	private FeedServer server;
	private MainActivity activity;
	private LinearLayout layout;

	/**
	 * Builds one entry whose content is escaped HTML with a protocol-relative image source;
	 * entries after the first add a query to the image address.
	 */
	private static String entry(String title, int day) {
		return "<entry><title>" + title + "</title><link href=\"https://example.org/\"/><published>2026-12-0" + day + "</published>"
				+ "<content>&lt;p&gt;About " + day + "&lt;/p&gt;&lt;img src=\"//img.example/" + day + (day > 1 ? ".jpg?itok=1" : ".jpg") + "\" /&gt;</content></entry>";
	}

	private void start(String feed) throws Exception {
		// MainActivity keeps entries in a static list, cleared here by reflection so an earlier
		// test's entries do not carry over.
		Field entries = MainActivity.class.getDeclaredField("entries");
		entries.setAccessible(true);
		((ArrayList<?>) entries.get(null)).clear();
		server = new FeedServer(feed);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		layout = activity.findViewById(R.id.image_layout);
		// Returns once the latest dialog, the fetching spinner, is no longer showing.
		FeedServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String shown(int child) {
		return ((TextView) layout.getChildAt(child)).getText().toString();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void showsTheFirstEntryWithItsImage() throws Exception {
		start(FEED);
		assertEquals("Leaf cells 2026-12-01 About 1", shown(0) + " " + shown(1) + " " + shown(2));
		// The server sees /1.jpg because the rewriter keeps only the path of the image address.
		FeedServer.idleUntil(() -> server.requests.contains("/1.jpg"));
		assertTrue(server.requests.contains("/1.jpg"));
	}

	@Test
	public void buttonsAndSwipesPageRound() throws Exception {
		start(FEED);
		String seen = "";
		// With two entries the pages wrap: Next gives Nerve, Next wraps to Leaf, Back gives Nerve,
		// a leftward swipe gives Leaf and a rightward one gives Nerve.
		for (int id : new int[] {R.id.next, R.id.next, R.id.back}) {
			activity.findViewById(id).performClick();
			seen += shown(0) + ",";
		}
		FeedServer.swipe(activity, 600, 100);
		seen += shown(0) + ",";
		FeedServer.swipe(activity, 100, 600);
		assertEquals("Nerve fibres,Leaf cells,Nerve fibres,Leaf cells,Nerve fibres", seen + shown(0));
	}

	@Test
	public void refreshFetchesTheFeedAgain() throws Exception {
		start(FEED);
		activity.findViewById(R.id.next).performClick();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		FeedServer.idleUntil(() -> shown(0).equals("Leaf cells"));
		// Two /feed requests prove that refresh fetched again, and the first entry shows again
		// although Next had moved past it.
		assertEquals(2, Collections.frequency(server.requests, "/feed"));
		assertEquals("Leaf cells", shown(0));
	}

	@Test
	public void websiteOpensTheBrowserAndBackGoesHome() throws Exception {
		start(FEED);
		activity.findViewById(R.id.website).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://www.study-app.example", browser.getAction() + " " + browser.getDataString());
		activity.onBackPressed();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void menuOpensNewsTermsAndQuiz() throws Exception {
		start(FEED);
		assertEquals(".NewsActivity .DictionaryActivity .QuizActivity",
				FeedServer.menu(activity, R.id.action_news, R.id.action_terms, R.id.action_quiz));
	}

	@Test
	public void emptyFeedShowsNothing() throws Exception {
		start("<feed></feed>");
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void failedFetchHidesTheSpinnerAndSaysSo() throws Exception {
		// An unclosed feed element must end in the failure toast; stopping the server then makes
		// the refresh request itself fail.
		start("<feed>");
		assertEquals("Fetching failed", ShadowToast.getTextOfLatestToast());
		server.server.stop(0);
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		FeedServer.idleUntil(() -> ShadowToast.shownToastCount() > 1);
		// Waiting for a second toast shows that the error path ran, and that path must have hidden
		// the spinner.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
