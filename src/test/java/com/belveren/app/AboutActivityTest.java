/*
 * Starts the about screen under Robolectric and checks its two lines: the version line is the app
 * name plus version 1.0, and the website line shows mobile_url both as its text and as its one
 * link target.
 */
package com.belveren.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheManifestsVersionAndTheWebsiteLink() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		assertEquals("公共自行车 1.0",
				((TextView) about.findViewById(R.id.about_version)).getText().toString());
		TextView web = (TextView) about.findViewById(R.id.about_web);
		assertEquals(about.getString(R.string.mobile_url), web.getText().toString());
		assertEquals(about.getString(R.string.mobile_url), web.getUrls()[0].getURL());
	}
}
