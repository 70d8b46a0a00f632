/*
 * Starts the WebView screens under Robolectric with chosen extras and reads the shadow WebView's
 * last loaded address. The pages checked are the report page built from Lng and Lat, the mobile
 * website, and the map page in its walking-route and marker forms. The report test also checks
 * link handling, Back through the page history and closing from the menu.
 */
package com.belveren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * Builds the given screen class with the extras intent retargeted at it, then runs it through
	 * setup so its page has been requested.
	 */
	private static MarkActivity start(Class<? extends MarkActivity> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(),
				screen)).setup().get();
	}

	/** The address of the page that the map screen loads for these extras. */
	private static Uri mapUrl(Intent extras) {
		MarkActivity map = start(BMapActivity.class, extras);
		return Uri.parse(shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void reportPageKeepsLinksAndStepsBackThroughItsHistory() {
		MarkActivity mark = start(MarkActivity.class,
				new Intent().putExtra("Lng", 120.16).putExtra("Lat", 30.25));
		WebView webview = (WebView) mark.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(webview);

		// Lng 120.16 and Lat 30.25 become the query of the mark/ page under updateUrl.
		assertEquals(mark.getString(R.string.updateUrl) + "mark/?lng=120.16&lat=30.25",
				page.getLastLoadedUrl());
		assertTrue(webview.getSettings().getJavaScriptEnabled());

		// The WebViewClient claims the link and loads it in the same WebView, so links stay inside
		// the screen.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webview, "http://localhost/a"));
		assertEquals("http://localhost/a", page.getLastLoadedUrl());
		// While history is available, Back steps the page back once and is consumed.
		page.setCanGoBack(true);
		assertTrue(mark.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(1, page.getGoBackInvocations());

		// With no earlier page, Back closes the screen.
		page.setCanGoBack(false);
		// A full press, down and then up, is dispatched because the framework's default Back
		// handling finishes the screen on the key's release; goBack stays at one.
		mark.dispatchKeyEvent(BACK);
		mark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());
		assertTrue(mark.isFinishing());

		MarkActivity other = start(MarkActivity.class, new Intent());
		// A bare RoboMenuItem is enough to close the screen.
		other.onOptionsItemSelected(new RoboMenuItem());
		assertTrue(other.isFinishing());
	}

	@Test
	public void browserShowsTheMobileWebsite() {
		MarkActivity browser = start(BrowserActivity.class, new Intent());

		assertEquals(browser.getString(R.string.mobile_url),
				shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void mapShowsTheWalkFromThePositionToTheStation() {
		// origin puts CLat before CLng, so 30.25 and 120.16 give latlng:30.25,120.16; the
		// destination uses the same latitude-first order from Lat and Lng.
		Uri url = mapUrl(new Intent().putExtra("Lng", 120.1667).putExtra("Lat", 30.2449)
				.putExtra("Name", "吴山广场").putExtra("Address", "河坊街").putExtra("Dist", 858.7)
				.putExtra("CLng", 120.16).putExtra("CLat", 30.25));
		assertEquals("/direction", url.getPath());
		assertEquals("latlng:30.25,120.16|name:我的位置", url.getQueryParameter("origin"));
		assertEquals("latlng:30.2449,120.1667|name:吴山广场", url.getQueryParameter("destination"));
		assertEquals("walking", url.getQueryParameter("mode"));
		assertEquals("wgs84", url.getQueryParameter("coord_type"));
	}

	@Test
	public void mapWithoutPositionMarksTheStationAlone() {
		// Without CLng and CLat the page switches to /marker, with location given as Lat,Lng, here
		// 30.2745,120.1651.
		Uri url = mapUrl(new Intent().putExtra("Lng", 120.1651).putExtra("Lat", 30.2745)
				.putExtra("Name", "武林广场").putExtra("Address", "体育场路").putExtra("Dist", 0.0));
		assertEquals("/marker", url.getPath());
		assertEquals("30.2745,120.1651", url.getQueryParameter("location"));
		assertEquals("武林广场", url.getQueryParameter("title"));
		assertEquals("体育场路", url.getQueryParameter("content"));
	}
}
