/*
 * Lists news items fetched over HTTP in the terms list layout and opens a tapped item's link in
 * SourceActivity. onCreate shows a spinner, wires the tap handler, then queues a GET on the shared
 * Volley queue. The success listener parses the body with MyApplication.parseTerms and installs a
 * TermsAdapter, the error listener shows a toast, and both hide the spinner. The news field is
 * shared between the response listener and the click handler.
 */
package com.obvalix.biosage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class NewsActivity extends Activity {
	private ListView newsList = null;
	private DictionaryEntry[] news = null;
	private ProgressDialog progressDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(R.string.fetching));
		progressDialog.show();
		
		newsList = findViewById(R.id.termsList);
		
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				// The target address and the return screen travel through static MyApplication
				// fields that SourceActivity reads, so Back comes back here.
				MyApplication.sourceUrl = news[i].link;
				MyApplication.returnActivity = NewsActivity.class;
				Intent intent = new Intent(NewsActivity.this, SourceActivity.class);
				startActivity(intent);
			}
		});
		
		Response.Listener<String> response = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				news = MyApplication.parseTerms(response);
				
				// A null parse result leaves the list without an adapter; the spinner is still
				// hidden below.
				if (news != null) newsList.setAdapter(new TermsAdapter(NewsActivity.this, news));
				
				if (progressDialog.isShowing()) progressDialog.hide();
			}
		};
		
		StringRequest request = new StringRequest(Request.Method.GET, "https://www.sciencedaily.com/rss/plants_animals/biology.xml", response, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.hide();
				Toast.makeText(NewsActivity.this, R.string.failed, Toast.LENGTH_LONG).show();
			}
		});
		
		MyApplication.requestQueue.add(request);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancel so the dialog is not left attached to a window that is going away.
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
	}
}
