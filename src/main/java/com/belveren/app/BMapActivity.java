package com.belveren.app;

import android.content.Intent;
import android.net.Uri;

/**
 * Shows the chosen station on the map provider's web map, in the report page's WebView screen,
 * which reads the station's Lng/Lat extras. With CLng/CLat (a position fix) the page is the
 * walking route from there; without them it marks the station alone. The coordinates are GPS
 * ones (wgs84), like the station file's.
 */
public class BMapActivity extends MarkActivity {

	@Override
	protected String getUrl() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("Name");
		Uri.Builder url = Uri.parse("http://api.map.baidu.com/").buildUpon();
		if (intent.hasExtra("CLng") && intent.hasExtra("CLat")) {
			url.appendPath("direction")
					.appendQueryParameter("origin", "latlng:" + intent.getDoubleExtra("CLat", 0)
							+ "," + intent.getDoubleExtra("CLng", 0) + "|name:我的位置")
					.appendQueryParameter("destination", "latlng:" + lat + "," + lng + "|name:" + name)
					.appendQueryParameter("mode", "walking");
		} else {
			url.appendPath("marker")
					.appendQueryParameter("location", lat + "," + lng)
					.appendQueryParameter("title", name)
					.appendQueryParameter("content", intent.getStringExtra("Address"));
		}
		return url.appendQueryParameter("coord_type", "wgs84")
				.appendQueryParameter("output", "html")
				.appendQueryParameter("src", getPackageName()).toString();
	}
}
