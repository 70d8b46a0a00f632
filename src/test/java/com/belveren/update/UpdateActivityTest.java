/*
 * Runs the update screen against a local HTTP server bound to updateUrl's host and port, which
 * serves files from stubs/update-server or a given version JSON. The tests follow the three ends
 * of the check: an offer that downloads the package and hands it to the installer, an up-to-date
 * answer, and a failure when no server is started.
 */
package com.belveren.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belveren.app.HomeActivityTest;
import com.belveren.app.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	private HttpServer server;
	private UpdateActivity update;

	/**
	 * Serves the update server stand-in, stubs/update-server, at updateUrl; versionJson, when
	 * given, stands in for its version file.
	 */
	private void serve(final String versionJson) throws Exception {
		Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.updateUrl));
		// A backlog of 0 leaves the system default, and the single root context answers every
		// path.
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/", exchange -> {
			// The request path without its leading slash is taken as the file name.
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = versionJson != null && name.equals("ver.json") ? versionJson.getBytes()
					: Files.readAllBytes(Paths.get("stubs/update-server", name));
			// The length sent must equal the bytes written, so the whole body is built first.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		if (server != null) {
			// Stopping with no delay frees the port for the next test's server.
			server.stop(0);
		}
	}

	/** Starts the update screen and returns the dialog that its check ends with. */
	private AlertDialog check() throws Exception {
		update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		HomeActivityTest.waitForBackgroundThread();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		serve(null);
		AlertDialog offer = check();
		// With the file's own version JSON served, the offer must name version 1.1.
		assertEquals("是否下载并安装新版本 1.1？", shadowOf(offer).getMessage());

		HomeActivityTest.click(offer, DialogInterface.BUTTON_POSITIVE);
		// This waits on the download's progress dialog, which the positive click opened.
		HomeActivityTest.waitForBackgroundThread();
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file that the installer intent points at must match the served package byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update-server/bike.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(update.isFinishing());
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		// A versionCode of 1 is not above the installed one, because the check needs a strictly
		// greater code.
		serve("{\"versionCode\": 1, \"versionName\": \"1.0\"}");
		assertEquals("已是最新版本", shadowOf(check()).getMessage());
	}

	@Test
	public void unreachableServerFailsTheCheck() throws Exception {
		// No server is started here, so opening updateUrl fails and run posts the failure text.
		assertEquals("检查新版本失败", shadowOf(check()).getMessage());
	}
}
