package com.belveren.app;

/**
 * Shows the mobile website in the report page's WebView screen.
 */
public class BrowserActivity extends MarkActivity {

	@Override
	protected String getUrl() {
		return getString(R.string.mobile_url);
	}
}
