/*
 * Runs the update check as a chain. onCreate shows a progress dialog and starts run on a new
 * thread, which fetches the version JSON and posts NEWER, UP_TO_DATE or FAILED to handler.
 * Accepting the NEWER offer calls download, which shows a second progress dialog and fetches the
 * package on another thread, posting DOWNLOADED or FAILED. handler works on the main thread: it
 * dismisses the current progress dialog and shows the outcome. newVerName and apkFile are written
 * by the threads before they post, and handler reads them afterwards.
 */
package com.belveren.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.belveren.app.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads the newest version from the update server (updateUrl + updateVerJson, a JSON object with
 * versionCode and versionName) on a background thread. When it is newer than the installed one,
 * offers it, downloads updateUrl + updateApk to dataDir/updateSaveName on the external storage
 * and hands the file to the system installer.
 */
public class UpdateActivity extends Activity implements Runnable {
	/**
	 * These are the msg.what codes posted to handler; only FAILED carries text, in obj, and the
	 * default branch shows that text.
	 */
	private static final int NEWER = 0;
	private static final int UP_TO_DATE = 1;
	private static final int DOWNLOADED = 2;
	private static final int FAILED = 3;

	private ProgressDialog progressDialog;
	private String newVerName;
	private File apkFile;

	/**
	 * The decline button and every plain message dialog share this listener, so each of them ends
	 * the screen.
	 */
	private final DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	};

	/** Created on the main thread, so the answers of both background threads are shown there. */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// progressDialog holds the dialog of the thread that posted, so dismissing it first
			// clears the wait before any answer appears.
			progressDialog.dismiss();
			switch (msg.what) {
			case NEWER:
				new AlertDialog.Builder(UpdateActivity.this).setTitle("发现新版本")
						.setMessage("是否下载并安装新版本 " + newVerName + "？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								download();
							}
						}).setNeutralButton("否", close).show();
				break;
			case UP_TO_DATE:
				showMessage("已是最新版本");
				break;
			case DOWNLOADED:
				// Hands the downloaded file to the package installer by its MIME type; the screen
				// finishes right after starting the installer.
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				startActivity(install);
				finish();
				break;
			default:
				showMessage((String) msg.obj);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.update_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		// The dialog is indeterminate and not cancelable, so the user cannot leave the wait while
		// the thread works.
		progressDialog = ProgressDialog.show(this, getString(R.string.pls_wait),
				"正在检查新版本…", true, false);
		new Thread(this).start();
	}

	/** The version check, on the thread that onCreate starts. */
	public void run() {
		try {
			ByteArrayOutputStream json = new ByteArrayOutputStream();
			fetch(getString(R.string.updateVerJson), json);
			JSONObject ver = new JSONObject(json.toString("UTF-8"));
			newVerName = ver.getString("versionName");
			int verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// Only a strictly higher versionCode counts as newer: a server code of 1 against an
			// installed 1 gives UP_TO_DATE. versionName is used only in the offer's text.
			handler.sendEmptyMessage(ver.getInt("versionCode") > verCode ? NEWER : UP_TO_DATE);
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(FAILED, "检查新版本失败").sendToTarget();
		}
	}

	private void download() {
		progressDialog = ProgressDialog.show(this, getString(R.string.pls_wait),
				"正在下载新版本…", true, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(),
							getString(R.string.dataDir));
					// mkdirs creates dataDir when it is missing, and the FileOutputStream
					// overwrites an earlier download of the same name.
					dir.mkdirs();
					apkFile = new File(dir, getString(R.string.updateSaveName));
					fetch(getString(R.string.updateApk), new FileOutputStream(apkFile));
					handler.sendEmptyMessage(DOWNLOADED);
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(FAILED, "下载新版本失败").sendToTarget();
				}
			}
		}).start();
	}

	/** Copies the update server's file name into out, and closes out. */
	private void fetch(String name, OutputStream out) throws IOException {
		// The nested finally blocks close in before out, and out is closed even when the URL
		// cannot be opened.
		try {
			InputStream in = new URL(getString(R.string.updateUrl) + name).openStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} finally {
			out.close();
		}
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(getString(R.string.btn_confirm), close).show();
	}
}
