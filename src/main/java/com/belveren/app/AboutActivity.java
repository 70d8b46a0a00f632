/*
 * Builds the about screen under the custom title bar: the version line joins the app_name string
 * and the manifest's versionName, and the website line is a tappable link to mobile_url.
 */
package com.belveren.app;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the app's name and version, as the manifest gives them, and the website address.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can be set only
		// after that.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		// If the package lookup fails, version stays empty and the line shows the app name
		// followed by a space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name)
				+ " " + version);
		String url = getString(R.string.mobile_url);
		TextView web = (TextView) findViewById(R.id.about_web);
		web.setText(Html.fromHtml("<a href=\"" + url + "\">" + url + "</a>"));
		// Without LinkMovementMethod the anchor would show, but tapping it would do nothing.
		web.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
