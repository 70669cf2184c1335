/*
 * Runs the app from its launch intent and prints, for each screen that opens, its class name, its
 * visible texts and its latest toast. It keeps following started intents until none arrives for
 * five seconds. Saved settings and demo data can be set up first from system properties. A frame
 * from a simulated paired scale can be fed in once the first screens have been followed, and the
 * screens it starts are printed the same way.
 */
package com.dornenex.es;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Toast;

import com.dornenex.es.constant.BluetoolUtil;
import com.dornenex.es.service.BluetoothChatService;
import com.dornenex.es.system.LoadingActivity;
import com.dornenex.es.util.SharedPreferencesUtil;
import com.dornenex.es.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * Starts the app from its launcher and prints each screen that opens, in turn. Not part of the test
 * run; README gives the command. Input, all optional:
 * -Dprefs=scale=ce,user=3,unit=lb  saved settings ("lefuconfig") before the start;
 * -Ddemo=true                      the launcher's demo users and records (LoadingActivity.saveUser, saveRecord);
 * -Dframe=cf039eaa...              a frame that a paired scale "Scale-1" sends once the screens have opened.
 */
public class StartApp extends Screens {

	@Test
	public void start() throws Exception {
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
		// With no property set, the split gives one empty pair, which has no "=" and is skipped.
		// For -Dprefs=unit=lb,user=3, "unit" is saved as the string "lb" and "user" as the Integer
		// 3, so a non-numeric user value throws.
		for (String pair : System.getProperty("prefs", "").split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				prefs.editSharedPreferences("lefuconfig", kv[0], "user".equals(kv[0]) ? (Object) Integer.valueOf(kv[1]) : kv[1]);
			}
		}
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// Only onCreate runs at first, so the demo users and records are saved after it and before
		// the page is started and shown.
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, launch).create();
		if (Boolean.getBoolean("demo")) {
			loading.get().saveUser();
			loading.get().saveRecord();
		}
		loading.start().postCreate(null).resume().visible();
		show(loading.get());
		openAll();

		String frame = System.getProperty("frame");
		if (frame != null) {
			BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
			shadowOf(scale).setName("Scale-1");
			BluetoolUtil.mChatService = new BluetoothChatService(app());
			BluetoolUtil.mChatService.connect(scale, true);
			// Waits up to five seconds for the chat service to reach the connected state.
			await(() -> BluetoolUtil.mChatService.getState() == BluetoothChatService.STATE_CONNECTED);
			System.out.println("== the scale sends " + frame);
			// The hex frame is turned into bytes and written to the input feeder of the device's
			// RFCOMM socket shadow, as the data the scale sends.
			shadowOf(scale.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder()
					.write(StringUtils.hexStringToByteArray(frame));
			openAll();
		}
	}

	/**
	 * Opens and prints each started activity in turn, including those started by screens opened
	 * here, until nextStarted waits five seconds in vain. Intents with no component ask Android
	 * for another app, so they are printed with their action and data but not opened.
	 */
	private void openAll() {
		Intent next;
		while ((next = nextStarted()) != null) {
			if (next.getComponent() == null) {
				System.out.println("== asks Android: " + next.getAction() + " " + (next.getData() == null ? "" : next.getData()));
			} else {
				show(open(next));
			}
		}
	}

	private void show(Activity activity) {
		settle();
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.println(texts(activity));
		// The toast is printed once and then cleared, so the next screen does not print it again.
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}
}
