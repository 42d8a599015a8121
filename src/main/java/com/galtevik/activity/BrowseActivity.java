/*
 * Shows a web page inside a WebView, taking the address from the intent extra under
 * EXTRA_BROWSER_URL, which buildAndStartThis sets. onCreate inflates the layout, reads the url,
 * wires the back view, styles the WebView and then calls load. load attaches a chrome client that
 * copies page progress to the window's progress bar and the page title into titleView, then starts
 * loading. Tapping the back view finishes the activity.
 */
package com.galtevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtevik.R;

/**
 * Load a web url
 * 
 */
public class BrowseActivity extends Activity implements OnClickListener {

	public static final String EXTRA_BROWSER_URL = "browse_url";

	TextView titleView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_browse);
		titleView = (TextView) findViewById(R.id.titleView);
		// parse params from intent
		Intent intent = getIntent();
		// With no intent or no extra, url stays null and that null is what load passes to loadUrl.
		if (intent != null) {
			url = intent.getStringExtra(EXTRA_BROWSER_URL);
		}
		findViewById(R.id.backView).setOnClickListener(this);

		WebView wv = (WebView) findViewById(R.id.webview);
		setWebViewStyle(wv);
		load(wv);
	}

	private void load(WebView wv) {
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 but the window progress scale runs from 0 to
				// 10000, so a page at 45 percent becomes 4500.
				BrowseActivity.this.getWindow().setFeatureInt(
						Window.FEATURE_PROGRESS, newProgress * 100);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleView.setText(title);
			}
		};
		// The client is attached before loadUrl so the first progress and title callbacks of this
		// load reach it.
		wv.setWebChromeClient(webChromeClient);
		wv.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewStyle(WebView webview) {
		webview.setBackgroundColor(Color.WHITE);
		webview.setLongClickable(false);
		webview.setFocusable(false);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
	}

	/**
	 * start this activity with url
	 */
	public static void buildAndStartThis(Context context, String url) {
		Intent intent = new Intent(context, BrowseActivity.class);
		intent.putExtra(EXTRA_BROWSER_URL, url);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backView) {
			finish();
		}
	}
}
