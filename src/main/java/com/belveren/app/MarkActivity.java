/*
 * Shows a web page in a WebView with the coordinates passed in the intent. Links open inside the
 * same view, Back steps through its history, and any menu item closes the screen.
 */
package com.belveren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MarkActivity extends Activity {

	private WebView webview;
	public double lat;
	public double lng;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webview_layout);		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		
		Intent intent = super.getIntent();
		// getDoubleExtra falls back to 0 when the caller sent no coordinates.
		lng = intent.getDoubleExtra("Lng", 0);
		lat = intent.getDoubleExtra("Lat", 0);
		
		webview = (WebView) findViewById(R.id.webview);
		// 从url加载
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(getUrl());
		webview.setWebViewClient(new HelloWebViewClient());
	}
	
	/** The page this screen shows; the other web screens override it. */
	protected String getUrl() {
		// Concatenates the doubles with Java's default formatting: lng 116.4, lat 39.9 gives
		// updateUrl + "mark/?lng=116.4&lat=39.9".
		return getString(R.string.updateUrl)+"mark/?lng="+lng+"&lat="+lat;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.menu_back).setIcon(R.drawable.go_back);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the back item is added, so any selection closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through WebView history first, then closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView, so its
			// history is what Back steps through.
			view.loadUrl(url);
			return true;
		}
	}

}
