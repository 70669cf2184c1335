/*
 * Tests the startup update check against a local HTTP server run from stubs/UpdateServer.java in a
 * child JVM. serve launches it and points UpdateManager.updateUrl at it. updateDialog then starts
 * MainActivity and returns the latest alert dialog. Serving version 2 must offer a download, while
 * version 1 or no server must show no dialog.
 */
package com.dornenex.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalralor.cn.system.R;
import com.dornenex.es.system.MainActivity;
import com.dornenex.es.update.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** The update check at start, against the stand-in update server of stubs/. */
public class UpdateTest extends Screens {
	private Process server;

	/** Starts the stand-in on a free port, serving the version, and points the app at it. */
	private int serve(int version) throws Exception {
		int port;
		// Port 0 lets the OS choose a free port; the socket closes so the child can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/UpdateServer.java", String.valueOf(port), String.valueOf(version))
				.redirectErrorStream(true).start();
		// Blocks until the server prints its ready line, so the app never queries before it
		// listens.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		UpdateManager.updateUrl = "http://127.0.0.1:" + port + "/version";
		return port;
	}

	@After
	public void stopServer() {
		if (server != null) {
			// Runs after each test so no server outlives it.
			server.destroy();
		}
	}

	private static AlertDialog updateDialog() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionOffersItsDownload() throws Exception {
		int port = serve(2);
		AlertDialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.soft_update_info), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The URL comes from the served url field: port plus "/scale-" plus version.
		assertEquals("http://127.0.0.1:" + port + "/scale-2.apk", download.getDataString());
	}

	@Test
	public void theSameVersionOrNoServerShowsNothing() throws Exception {
		serve(1);
		assertNull(updateDialog());
		// With the server gone, the second check cannot connect and must also show no dialog.
		server.destroy();
		assertNull(updateDialog());
	}
}
