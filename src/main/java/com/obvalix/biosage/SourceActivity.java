/*
 * Shows MyApplication.sourceUrl in a full-screen WebView; Back starts MyApplication.returnActivity
 * instead of just popping this screen.
 */
package com.obvalix.biosage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SourceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WebView webView = new WebView(this);
		// Without a WebViewClient, link taps would hand the URL to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(MyApplication.sourceUrl);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MyApplication.returnActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
