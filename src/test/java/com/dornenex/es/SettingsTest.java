/*
 * Tests the settings screen that UserDetailInfoActivity shows for the current user: its unit,
 * save-as, scale, share, info and about rows and its home button. Each test opens the screen with
 * one in-memory record of Dan, 70 kg, under the extra "com.record". The results are checked on
 * static UtilConstants state, saved preferences, toasts, written files and the intents the screen
 * starts. choose() taps a row, then a button of the dialog the row opens, and asserts that the
 * dialog closed.
 */
package com.dornenex.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.zalralor.cn.system.R;
import com.dornenex.es.cache.CacheHelper;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.UserService;
import com.dornenex.es.system.BathScaleActivity;
import com.dornenex.es.system.BodyFatActivity;
import com.dornenex.es.system.DetailListItemActivity;
import com.dornenex.es.system.HelperActivity;
import com.dornenex.es.system.LoadingActivity;
import com.dornenex.es.system.UserAddActivity;
import com.dornenex.es.system.UserDetailInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsTest extends Screens {
	private UserModel dan;
	/**
	 * Built but never saved; the screen receives it through the intent.
	 */
	private Records newest;

	@Before
	public void currentUser() {
		dan = new UserModel("Dan", "P0", "1", "0", 170, 30, 0, 0, UtilConstants.BODY_SCALE, "");
		new UserService(app()).save(dan);
		UtilConstants.CURRENT_USER = dan;
		UtilConstants.CURRENT_SCALE = UtilConstants.BODY_SCALE;
		// Storage is mounted by default so that save-as can write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		newest = new Records(dan.getId(), UtilConstants.BODY_SCALE, "P0", "2026-03-03 08:00:00", "0.0", 70.0f, 24.2f,
				3f, 20f, 40f, 55f, 5, 1600);
	}

	private UserDetailInfoActivity settings() {
		// The settings screen reads the record under "com.record", not under "record" as the
		// details screen does.
		return open(new Intent(app(), UserDetailInfoActivity.class).putExtra("com.record", newest));
	}

	/** Taps a row of the settings, then a button of the dialog that it opens. */
	private static void choose(UserDetailInfoActivity settings, int row, int button) {
		settings.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// Each choice closes its dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void lbChosenShowsOnTheNextDetailsAndAfterARestart() {
		choose(settings(), R.id.unit_layout, R.id.lb_button);
		DetailListItemActivity details = open(new Intent(app(), DetailListItemActivity.class).putExtra("record", newest));
		// The lb choice shows 70 kg as 154.3 lb on the next details screen.
		assertTrue(texts(details).contains("Weight (lb): | 154.3 | "));

		// resetApp puts the unit back to kg and clears the statics, as a new process would, so
		// only the saved preferences carry over.
		resetApp();
		UtilConstants.su.editSharedPreferences("lefuconfig", "scale", UtilConstants.BODY_SCALE);
		UtilConstants.su.editSharedPreferences("lefuconfig", "user", dan.getId());
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// A saved scale and user make LoadingActivity start its next screen. By the time that
		// screen starts, the unit has been read back from the preferences as lb.
		nextStarted();
		assertTrue(UtilConstants.CHOICE_KG == UtilConstants.UNIT_LB);
	}

	@Test
	public void saveAsWritesEachRecordOnALine() throws Exception {
		List<Records> three = new ArrayList<Records>();
		for (float weight : new float[] { 70.0f, 71.5f, 72.25f }) {
			three.add(new Records(dan.getId(), UtilConstants.BODY_SCALE, "P0", "2026-03-03 08:00:00", "0.0", weight,
					24.2f, 3f, 20f, 40f, 55f, 5, 1600));
		}
		// Save-as writes the cached descending list, not the database.
		CacheHelper.recordListDesc = three;
		UserDetailInfoActivity settings = settings();
		choose(settings, R.id.save_layout, R.id.txt_button);
		assertEquals(settings.getString(R.string.txtsavesuccess), ShadowToast.getTextOfLatestToast());
		File file = new File(app().getExternalFilesDir(null), "myrecords.txt");
		List<String> lines = new ArrayList<String>();
		// Blank lines are skipped, so only the record lines are counted.
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		assertEquals(3, lines.size());
		for (int i = 0; i < 3; i++) {
			// Each line, in list order, holds its weight in the form ":71.5Kg".
			assertTrue(lines.get(i), lines.get(i).contains(":" + three.get(i).getRweight() + "Kg"));
		}
	}

	@Test
	public void saveAsWithoutRecordsOrStorageWritesNothing() {
		CacheHelper.recordListDesc = new ArrayList<Records>();
		UserDetailInfoActivity settings = settings();
		choose(settings, R.id.save_layout, R.id.txt_button);
		// An empty list gives the no-records toast and writes no file.
		assertEquals(settings.getString(R.string.norecordtosave), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(app().getExternalFilesDir(null), "myrecords.txt").exists());

		CacheHelper.recordListDesc = Arrays.asList(newest);
		// One record with the storage removed gives the no-storage toast and still writes no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose(settings, R.id.save_layout, R.id.txt_button);
		assertEquals(settings.getString(R.string.nosdcard), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(app().getExternalFilesDir(null), "myrecords.txt").exists());
	}

	@Test
	public void theBathroomScaleChosenOpensItsHomeScreen() {
		// Home brings the open home screen of the current scale back to the front.
		settings().findViewById(R.id.home_img_btn).performClick();
		Intent bodyFat = nextStarted();
		assertEquals(BodyFatActivity.class.getName(), bodyFat.getComponent().getClassName());
		// With the body scale current, home starts BodyFatActivity with REORDER_TO_FRONT set.
		assertTrue((bodyFat.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		UserDetailInfoActivity settings = settings();
		choose(settings, R.id.scale_layout, R.id.bathroom_button);
		// Choosing the bathroom scale sets the current scale and saves it under "scale" in
		// "lefuconfig".
		assertEquals(UtilConstants.BATHROOM_SCALE, UtilConstants.CURRENT_SCALE);
		assertEquals(UtilConstants.BATHROOM_SCALE, UtilConstants.su.readbackUp("lefuconfig", "scale", ""));
		settings.findViewById(R.id.home_img_btn).performClick();
		Intent home = nextStarted();
		assertEquals(BathScaleActivity.class.getName(), home.getComponent().getClassName());
		// Home then starts BathScaleActivity for Dan, passing his id as "ItemID", and finishes the
		// settings screen.
		assertEquals(dan.getId(), home.getIntExtra("ItemID", 0));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void shareInfoAndAboutOpenTheirScreens() throws Exception {
		UserDetailInfoActivity settings = settings();
		assertTrue(texts(settings).contains("Dan"));
		settings.findViewById(R.id.share_layout).performClick();
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text starts with the user's name, followed by the record's time.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dan 2026-03-03 08:00:00"));
		settings.findViewById(R.id.info_layout).performClick();
		assertEquals(UserAddActivity.class.getName(), nextStarted().getComponent().getClassName());
		settings.findViewById(R.id.about_layout).performClick();
		HelperActivity help = open(nextStarted());
		WebView page = (WebView) help.findViewById(R.id.wv_activity_help);
		// The help screen's web view loads help.html from the app's assets, and the next assertion
		// checks that this asset is present.
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(Arrays.asList(help.getAssets().list("")).contains("help.html"));
	}
}
