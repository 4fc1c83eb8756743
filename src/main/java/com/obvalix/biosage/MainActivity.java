/*
 * Shows the items of a remote XML feed one at a time, each as a title, publication date,
 * plain-text description and a network-loaded image. loadFeed queues a Volley request. Its
 * response is parsed into BioRecord objects in the static entries list, and showEntry then renders
 * the item at the static currentIndex. Swipes and the back and next buttons move currentIndex with
 * wraparound and redraw. Because entries and currentIndex are static, a recreated activity reuses
 * the loaded feed instead of fetching it again.
 */
package com.obvalix.biosage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends Activity {
	/**
	 * Shared by every instance of this activity and kept for the life of the process; currentIndex
	 * must stay within entries whenever entries is non-empty.
	 */
	private static ArrayList<BioRecord> entries = new ArrayList<BioRecord>();
	private static int currentIndex = 0;
	private ScrollView scrollView = null;
	private GestureDetector gestureDetector = null;
	private ProgressDialog progressDialog;
	
	private void loadFeed() {
		if (!progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				
			}
		}
		
		// Clearing first means showEntry draws nothing until the new response is parsed, and items
		// from the previous load are gone even if this request fails.
		entries.clear();
		
		currentIndex = 0;
		
		// Only logs; used directly for the ping request and as the first step of feederror.
		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
	        	//Print response error status if available
	            if (error.networkResponse != null) {
	            	System.out.println("Error Response code: " + error.networkResponse.statusCode);
	            }
			}
		};
		
		// Feed failures also hide the spinner and show a toast; parse errors caught in the
		// response listener are routed here too.
		Response.ErrorListener feederror = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorlistener.onErrorResponse(error);
				if (progressDialog.isShowing()) progressDialog.hide();
				Toast.makeText(MainActivity.this, R.string.failed, Toast.LENGTH_LONG).show();
			}
		};
		
		// The ping response body is ignored.
		Response.Listener<String> pingresponse = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		};

		Response.Listener<String> response = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// These two entities are turned into plain characters before the text is parsed as
				// XML.
				String feed = response.replace("&#039;", "'").replace("&quot;", "\"");
				
				 try {
					 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					 DocumentBuilder db = dbf.newDocumentBuilder();
					 InputSource is = new InputSource();
					 is.setCharacterStream(new StringReader(feed));
					 Document doc = db.parse(is);
					 NodeList nodes = doc.getElementsByTagName("entry");
	
					 // Each entry element becomes one BioRecord; children are matched by name, so
					 // the whitespace text nodes between them match nothing and are skipped.
					 for (int j = 0; j < nodes.getLength(); j++) {
						 BioRecord br = new BioRecord();

						 NodeList fields = nodes.item(j).getChildNodes();

						 for (int i = 0; i < fields.getLength(); i++)  {
						     Node e = fields.item(i);

						     if (e.getNodeName().equalsIgnoreCase("title")) {
						         br.title = e.getFirstChild().getNodeValue();
						     } else if (e.getNodeName().equalsIgnoreCase("link")) {
						    	 e.getAttributes().getNamedItem("href").getNodeValue();
						     } else if (e.getNodeName().equalsIgnoreCase("content")) {
						    	 String cs = e.getFirstChild().getNodeValue();
						    	 String imgLink = cs.substring(cs.indexOf("src=\"") + 5 + 2, cs.indexOf("\" />"));
						    	 br.imageUrl = "http://" + imgLink.split("\\?")[0];						    	 
						         br.description = e.getFirstChild().getNodeValue();

						    	 // Html.fromHtml yields plain text, and the object replacement
						    	 // character it leaves where images were is removed; tabs become
						    	 // spaces.
						    	 br.description = Html.fromHtml(br.description).toString();
								 br.description = br.description.replace("\uFFFC", "");
						    	 br.description = br.description.replace("\t", " ");
						    	 br.description = br.description.trim();
						     } else if (e.getNodeName().equalsIgnoreCase("published")) {
						         br.published = e.getFirstChild().getNodeValue();
						     }
						 }
						 
						 // Records are appended as they are built, so a failure partway through
						 // leaves the earlier ones in entries.
						 MainActivity.entries.add(br);
					 }

					 // Volley delivers responses on the main thread, so the views can be updated
					 // directly here.
					 showEntry();
					 
					 if (progressDialog.isShowing()) progressDialog.hide();
				} catch (Exception e) {
					feederror.onErrorResponse(new VolleyError(e));
				}
			}
		};
		
		StringRequest pingRequest = new StringRequest(Request.Method.GET, "https://www.study-app.example/biosage/ping.png", pingresponse, errorlistener);
		
		StringRequest feedRequest = new StringRequest(Request.Method.GET, "https://www.bpod.mrc.ac.uk/feed", response, feederror);
		
		// The feed request is queued before the ping, and the ping's outcome only reaches the log.
		MyApplication.requestQueue.add(feedRequest);
		MyApplication.requestQueue.add(pingRequest);
	}

	private void showEntry() {		
		// Nothing to show while the feed is empty or still loading
		if (entries.isEmpty()) return;
		
		// Each display starts at the top and replaces every view in the layout, so repeated calls
		// never stack items.
		scrollView.scrollTo(0, 0);
		
		LinearLayout layout = findViewById(R.id.image_layout);
		layout.removeAllViews();
		
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.title, null);
		tv.setText(entries.get(currentIndex).title);
		
		TextView dv = (TextView) getLayoutInflater().inflate(R.layout.date, null);
		dv.setText(entries.get(currentIndex).published);
		
		TextView dsv = (TextView) getLayoutInflater().inflate(R.layout.description, null);
		dsv.setText(entries.get(currentIndex).description);
		
		layout.addView(tv);
		layout.addView(dv);
		layout.addView(dsv);
		
		// The image view fetches through the shared ImageLoader and its cache.
		NetworkImageView imageview = new NetworkImageView(this);
		imageview.setImageUrl(entries.get(currentIndex).imageUrl, MyApplication.imageLoader);
		imageview.setAdjustViewBounds(true);
		
		layout.addView(imageview);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// Views handle the event first, and the detector's result is returned so swipes work over
		// the scroll view.
		return gestureDetector.onTouchEvent(ev);
	}

	private final class PageSwipeListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
			
				// Leftward swipes (diffX <= 0) advance and rightward ones go back, both wrapping:
				// with 5 entries, index 4 moves to 0 and index 0 moves back to 4. The 150 px
				// distance and the 50 px/s speed must both be exceeded.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > 150 && Math.abs(velocityX) > 50) {
						if (diffX <= 0) {
							currentIndex++;
							
							if (currentIndex >= entries.size()) currentIndex = 0;
							
							showEntry();
						} else {
							currentIndex--;

							// Math.max keeps the index at 0 when entries is empty, and showEntry
							// then returns without drawing.
							if (currentIndex < 0) currentIndex = Math.max(entries.size() - 1, 0);
							
							showEntry();
						}
					}
				}
			} catch (Exception e) {
			    e.printStackTrace();
			}
	        return false;
	 	}
	}

	@Override
	public void onBackPressed() {
	    // Back sends the user to the home screen instead of finishing, so this activity stays in
	    // its task with its state.
	    Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(R.string.fetching));
		
		gestureDetector = new GestureDetector(this, new PageSwipeListener());
		
		scrollView = findViewById(R.id.scroll_layout);
		
		TextView tv = findViewById(R.id.website);
		
		tv.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // Opens the site in whatever app handles ACTION_VIEW for the address.
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("https://www.study-app.example"));
		        startActivity(i);
		    }
		});
		
		ImageButton backButton = findViewById(R.id.back);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentIndex--;
				
				if (currentIndex < 0) currentIndex = Math.max(entries.size() - 1, 0);
				
				showEntry();
			}
		});

		ImageButton nextButton = findViewById(R.id.next);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentIndex++;

				if (currentIndex >= entries.size()) currentIndex = 0;

				showEntry();
			}
		});
		
		// The feed is fetched only when the static list is empty, so returning to this screen
		// shows the remembered item.
		if (entries.size() == 0)
			loadFeed();
		else
			showEntry();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (progressDialog != null) {
			// Get rid of progress dialog if it is still visible
			if (progressDialog.isShowing()) progressDialog.cancel();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		
		switch(item.getItemId()) {  
		case R.id.action_refresh:
			// Refresh discards the loaded items and fetches them again, starting from the first
			// one.
			currentIndex = 0;
			loadFeed();
			return true;
			
		case R.id.action_news:
			intent = new Intent(this, NewsActivity.class);
			break;
		case R.id.action_terms:
			intent = new Intent(this, DictionaryActivity.class);
			break;
		case R.id.action_quiz:
			intent = new Intent(this, QuizActivity.class);
			break;
		default:
			return true;
		}
		
		startActivity(intent);
			
		return true;
	}
}
