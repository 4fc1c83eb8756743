/*
 * Serves a three-item RSS body, waits for the news list to fill and checks the count and one row.
 * It then taps row 1 and follows the link into SourceActivity and back.
 */
package com.obvalix.biosage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	@Test
	public void listsTheNewsAndOpensAnItem() throws Exception {
		String items = "";
		for (int i = 1; i <= 3; i++) {
			items += "<item><title>Story " + i + "</title><link>https://news.example/" + i + "</link><description>About " + i
					+ "</description><guid>" + i + "</guid></item>";
		}
		FeedServer server = new FeedServer("<rss><channel><title>Biology</title>" + items + "</channel></rss>");
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.termsList);
		// The adapter is set only in the response listener, so its presence means the feed was
		// parsed.
		FeedServer.idleUntil(() -> list.getAdapter() != null);
		server.stop();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Story 2|About 2", FeedServer.row(list, 1));
		list.performItemClick(null, 1, 1);
		// Back lands on NewsActivity because the tap stored it as the return screen.
		assertEquals("https://news.example/2 then .NewsActivity", FeedServer.openSourceAndGoBack(shadowOf(activity).getNextStartedActivity()));
	}
}
