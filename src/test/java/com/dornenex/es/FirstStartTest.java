/*
 * Walks the first-run path from the launcher: choosing a scale tile, adding the first user and
 * landing on that scale's home screen, then going there directly on a second start. Other tests
 * cover the launcher's demo users and the error and cancel branches of the add and choose screens.
 * Much of the state checked lives in static UtilConstants fields such as CURRENT_SCALE,
 * CURRENT_USER and SELECT_USER.
 */
package com.dornenex.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.system.AddUserSelScareActivity;
import com.dornenex.es.system.BathScaleActivity;
import com.dornenex.es.system.LoadingActivity;
import com.dornenex.es.system.SureSelectActivity;
import com.dornenex.es.system.UserAddActivity;
import com.dornenex.es.system.UserEditListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FirstStartTest extends Screens {

	/**
	 * The package's launch intent, so LoadingActivity starts as it would from the home screen.
	 */
	private static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	@Test
	public void newUserChoosesTheBathroomScaleAndLandsOnHerPage() {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup();
		AddUserSelScareActivity choice = follow();
		// The choice screen now covers the launcher, so the launcher is paused and stopped as
		// Android would do it; restart and resume bring it back later.
		loading.pause().stop();
		// This tile selects the bathroom scale, as the assert after save shows.
		choice.findViewById(R.id.body_imageView).performClick();
		choice.findViewById(R.id.userSave).performClick();
		assertEquals(UtilConstants.BATHROOM_SCALE, UtilConstants.CURRENT_SCALE);

		UserAddActivity add = follow();
		((EditText) add.findViewById(R.id.username_edit)).setText("Ann");
		add.findViewById(R.id.sex_female).performClick();
		((EditText) add.findViewById(R.id.userheight_edit)).setText("165");
		((EditText) add.findViewById(R.id.userage_edit)).setText("30");
		add.findViewById(R.id.save_btn).performClick();
		assertTrue(add.isFinishing());
		// The first user of a scale is stored in group P0.
		UserModel ann = new UserService(app()).findUserByGupandScale("P0", UtilConstants.BATHROOM_SCALE);
		assertEquals("Ann", ann.getUserName());
		// Sex is stored as a string, and the female button gives "0".
		assertEquals("0", ann.getSex());
		assertEquals(165f, ann.getBheigth(), 0f);
		assertEquals(30, ann.getAgeYear());

		// The launcher is back on top and routes on.
		loading.restart().resume();
		Activity home = follow();
		assertTrue(home instanceof BathScaleActivity);
		assertTrue(await(() -> texts(home).contains("P0  Ann")));

		// A second start goes straight to the home screen of the saved scale.
		resetApp();
		Robolectric.buildActivity(LoadingActivity.class, launcher()).setup();
		assertEquals(BathScaleActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(ann.getId(), UtilConstants.CURRENT_USER.getId());
	}

	@Test
	public void theLaunchersDemoUsersEachGetTheirRecords() throws Exception {
		// The activity is only created, not set up; saveUser and saveRecord are then called by
		// hand.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
		loading.saveUser();
		loading.saveRecord();
		assertEquals(4L, (long) new UserService(app()).getCount());
		RecordService records = new RecordService(app());
		for (int user = 1; user <= 4; user++) {
			// Users 1 and 2 belong to the body fat scale, and 3 and 4 to the bathroom scale.
			String scale = user <= 2 ? UtilConstants.BODY_SCALE : UtilConstants.BATHROOM_SCALE;
			List<Records> list = records.findRecordsByScaleTypeAndUser(scale, user);
			assertTrue(list.size() >= 1 && list.size() <= 10);
			Records first = list.get(0);
			for (Records record : list) {
				// Keeps the record with the lowest id, the first one saved for this user.
				first = record.getId() < first.getId() ? record : first;
			}
			assertEquals("9.9", first.getCompareRecord()); // the first saved has nothing to compare with
		}
	}

	@Test
	public void emptyNameWarnsAndSavesNothing() {
		// Sets the static scale that the add screen works for.
		UtilConstants.CURRENT_SCALE = UtilConstants.BODY_SCALE;
		UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.userheight_edit)).setText("165");
		((EditText) add.findViewById(R.id.userage_edit)).setText("30");
		add.findViewById(R.id.save_btn).performClick();
		assertEquals(add.getString(R.string.inputname_waring), ShadowToast.getTextOfLatestToast());
		assertEquals(0L, (long) new UserService(app()).getCount());
	}

	@Test
	public void saveWithoutATileAsksToChooseOne() {
		AddUserSelScareActivity choice = Robolectric.buildActivity(AddUserSelScareActivity.class).setup().get();
		// Save with no tile chosen opens the confirmation screen instead of picking a scale.
		choice.findViewById(R.id.userSave).performClick();
		SureSelectActivity sure = follow();
		assertTrue(texts(sure).contains(sure.getString(R.string.pleasechoosedevice)));
		sure.findViewById(R.id.sure_btn).performClick();
		assertTrue(sure.isFinishing());
	}

	@Test
	public void cancelOpensTheUsersOfTheScaleOnlyWhenThereAreSome() {
		UtilConstants.CURRENT_SCALE = UtilConstants.BODY_SCALE;
		AddUserSelScareActivity choice = Robolectric.buildActivity(AddUserSelScareActivity.class).setup().get();
		// With no users on the body fat scale, cancel only shows a toast and starts nothing.
		choice.findViewById(R.id.userCancel).performClick();
		assertEquals(choice.getString(R.string.pleaseaddauser), ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedNow());

		UserService users = new UserService(app());
		users.save(new UserModel("Bea", "P0", "0", "0", 160, 40, 0, 0, UtilConstants.BODY_SCALE, ""));
		UserModel carl = new UserModel("Carl", "P1", "1", "0", 180, 35, 0, 1, UtilConstants.BODY_SCALE, "");
		users.save(carl);
		choice.findViewById(R.id.userCancel).performClick();
		UserEditListActivity list = follow();
		ListView lv = (ListView) list.findViewById(R.id.user_listview);
		assertEquals(2, lv.getCount());
		// Row 1 is Carl, the second user saved. Choosing him sets both the current user and
		// SELECT_USER and closes the list.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(carl.getId(), UtilConstants.CURRENT_USER.getId());
		assertEquals(carl.getId(), (int) UtilConstants.SELECT_USER);
		assertTrue(list.isFinishing());
	}
}
