/*
 * Each instance binds a loopback HTTP server on a free port, records the requested paths and
 * points MyApplication's Volley queue and image loader at itself until stop. The static helpers
 * drive the main looper, touch events, menus and rows for the screen tests.
 */
package com.obvalix.biosage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Stands in for the feed, news, ping and image servers: answers every path on the loopback address with one body; with the screens' test steps. */
class FeedServer {
	/**
	 * Copy-on-write because the server's handler thread appends while the test thread reads.
	 */
	final List<String> requests = new CopyOnWriteArrayList<>();
	final HttpServer server;

	FeedServer(String body) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, which differs from the string length for
			// non-ASCII bodies.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
		MyApplication.requestQueue.stop();
		// The rewriter keeps only the raw path, so every host maps here and queries are dropped: a
		// request for path /2.jpg with query itok=1 on any host arrives as /2.jpg.
		MyApplication.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(),
				new HurlStack(url -> base + URI.create(url).getRawPath()));
		MyApplication.imageLoader = new ImageLoader(MyApplication.requestQueue, new BitmapLruCache(4));
	}

	void stop() {
		MyApplication.requestQueue.stop();
		server.stop(0);
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds, each with 20 ms of real sleep so network threads finish and 50 ms of
		// main-looper time so delivered callbacks run. It gives up silently after about 4 s, so
		// callers assert afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static void swipe(Activity activity, float fromX, float toX) {
		// Down, a midway move and up, all at y=500 and 10 ms apart, so only the horizontal
		// direction varies.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 500, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 500, 0));
	}

	/** Picks each menu item in turn and tells which screens they started. */
	static String menu(Activity activity, int... ids) {
		String started = "";
		for (int id : ids) {
			shadowOf(activity).clickMenuItem(id);
			// Each click is expected to start a screen; its short class name is appended with a
			// leading space that trim removes.
			started += " " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
		}
		return started.trim();
	}

	static String row(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	/** Opens the source page as the tap asked, presses Back and tells what it loaded and where Back went. */
	static String openSourceAndGoBack(Intent tap) {
		SourceActivity source = Robolectric.buildActivity(SourceActivity.class, tap).setup().get();
		// SourceActivity sets the WebView as its content view, so it is the content frame's first
		// child.
		WebView web = (WebView) ((ViewGroup) source.findViewById(android.R.id.content)).getChildAt(0);
		source.onBackPressed();
		assertTrue(source.isFinishing());
		return shadowOf(web).getLastLoadedUrl() + " then " + shadowOf(source).getNextStartedActivity().getComponent().getShortClassName();
	}
}
