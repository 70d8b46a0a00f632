package com.belveren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on its host here, Robolectric, as a launcher does: the launcher activity from the
 * manifest, with the last known position from -Dlat and -Dlng when they are given. Prints the
 * title bar and each row of the station list. The README's start command runs it; the normal
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (System.getProperty("lat") != null && System.getProperty("lng") != null) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(System.getProperty("lat")));
			fix.setLongitude(Double.parseDouble(System.getProperty("lng")));
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().visible().get();
		HomeActivityTest.waitForBackgroundThread();

		System.out.println("Title bar: " + texts((View) home.findViewById(R.id.btnTel).getParent()));
		ListView list = (ListView) home.findViewById(R.id.ListView01);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println((i + 1) + ". " + texts(adapter.getView(i, null, list)));
		}
	}

	/** The texts of a view and of the views inside it, in order; an image button gives its description. */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		if (!(view instanceof ViewGroup)) {
			return "[" + view.getContentDescription() + "] ";
		}
		String texts = "";
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}
