/*
 * Shows the list of dictionary terms held in the shared MyApplication.terms array, loads them
 * through a DictionaryLoader when none are present, and opens the source page of a tapped term.
 * The loader gets this activity as its listener. showTerms copies the loader's terms back into the
 * shared array and rebuilds the adapter. A rightward horizontal swipe anywhere closes the screen,
 * and the menu switches to other screens or reloads the terms.
 */
package com.obvalix.biosage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DictionaryActivity extends Activity implements DictionaryListener {
	private ListView termsList = null;
	private TermsAdapter adapter;
	private GestureDetector gestureDetector = null;
	private ProgressDialog progressDialog;
	private DictionaryLoader termsLoader = null;
	

	/**
	 * Views get the event first, so list taps and scrolling keep working; the gesture detector's
	 * answer is what gets returned.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	
	private final class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event keeps the detector tracking the gesture so it can report the
			// fling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
			
				// Only mostly horizontal flings count: dragging from x=100 to x=400 with 30 px of
				// vertical drift passes both the 200 px and 50 px/s checks and closes the screen,
				// while a leftward swipe does nothing.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > 200 && Math.abs(velocityX) > 50) {
						if (diffX > 0) {
							finish();
						}
					}
				}
			} catch (Exception e) {
			    e.printStackTrace();
			}
	        return false;
	 	}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(R.string.fetching));
		progressDialog.show();
		
		gestureDetector = new GestureDetector(this, new SwipeListener());

		termsList = findViewById(R.id.termsList);

		termsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				// An empty link falls back to a mobile Wikipedia article built from the title, so
				// a term titled "Cell wall" opens the page Cell_wall.
				MyApplication.sourceUrl = MyApplication.terms[i].link.length() == 0 ? "http://en.m.wikipedia.org/wiki/" + MyApplication.terms[i].title.replace(" ", "_") : MyApplication.terms[i].link;
				// Records this class in shared state alongside the address before the source
				// screen starts.
				MyApplication.returnActivity = DictionaryActivity.class;
				Intent intent = new Intent(DictionaryActivity.this, SourceActivity.class);
				startActivity(intent);
			}
		});
		
		termsLoader = new DictionaryLoader();
		termsLoader.setListener(this);
		
		// Three cases: terms already loaded are shown at once, null terms start a load with the
		// spinner up, and an empty array is handed to the loader and shown through showTerms.
		if (MyApplication.terms != null && MyApplication.terms.length > 0) {
			if (progressDialog.isShowing()) progressDialog.hide();
			
			adapter = new TermsAdapter(this, MyApplication.terms);
			termsList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		else if (MyApplication.terms == null) {
			if (!progressDialog.isShowing()) {
				try {
					progressDialog.show();
				} catch (Exception e) {
					
				}
			}
			termsLoader.loadTerms();
		}
		else {
			termsLoader.terms = MyApplication.terms;
			showTerms();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.terms, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		
		switch(item.getItemId()) {  
			case R.id.action_quiz:
				intent = new Intent(this, QuizActivity.class);
				break;
			case R.id.action_image:
				intent = new Intent(this, MainActivity.class);
				break;
			case R.id.action_news:
				intent = new Intent(this, NewsActivity.class);
				break;
			// Refresh reloads through the loader and starts no screen; the early returns keep the
			// null intent away from startActivity.
			case R.id.action_refresh:
				termsLoader.loadTerms();
				return true;
			default:
				return true;
		}
		
		startActivity(intent);
			
		return true;
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// A dialog left showing when the activity is destroyed would leak its window.
		if (progressDialog != null) {
			// Get rid of progress dialog if it is still visible
			if (progressDialog.isShowing()) progressDialog.cancel();
		}
	}
	
	@Override
	public void showTerms() {
		// Storing the result in shared state lets later instances of this screen skip the load.
		MyApplication.terms = termsLoader.terms;

		if (progressDialog.isShowing()) progressDialog.hide();
		
		adapter = new TermsAdapter(this, MyApplication.terms);
		termsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
