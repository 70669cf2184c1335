package com.dornenex.es.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalralor.cn.system.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Asks the update server for the newest version. Its version file holds "version" (a versionCode)
 * and "url" (where the new version is downloaded); when that version is newer than this app's, a
 * dialog offers the update.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/** The version file; a setting that points at this machine. */
	public static String updateUrl = System.getProperty("scale.update.url", "http://127.0.0.1:8765/version");

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** Reads the version file off the main thread; shows the dialog only when an update is there. */
	public void checkUpdate() {
		// The network read runs off the main thread; the dialog is posted back to the main thread
		// through mHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
					final Properties version = readVersionFile();
					int current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// A missing or non-numeric version throws and ends the check like any other
					// failure.
					if (Integer.parseInt(version.getProperty("version").trim()) > current) {
						mHandler.post(new Runnable() {
							public void run() {
								showNoticeDialog(version.getProperty("url"));
							}
						});
					}
				} catch (Exception e) {
					// Any failure, the network included, only means that no dialog appears.
					Log.d(TAG, "no update: " + e);
				}
			}
		}).start();
	}

	private Properties readVersionFile() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
		// Three seconds for each, so an unreachable server ends the check quickly.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		Properties version = new Properties();
		InputStream in = conn.getInputStream();
		try {
			version.load(in);
		} finally {
			in.close();
			conn.disconnect();
		}
		return version;
	}

	private void showNoticeDialog(final String downloadUrl) {
		// mContext must be an activity for the dialog to be shown.
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download URL opens in whatever app handles it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				}).setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
