/*
 * Exercises the home screens that page through one scale's users: demo seeding, unit switching on
 * a user's page, the add, help, homepage and record buttons, and refreshing after a save or a
 * broadcast. Pages are read through the ViewPager, whose adapter holds an empty page at each end
 * around one page per user. Most checks search the text that texts() returns. userWithRecord is
 * shared with BluetoothTest: it saves Dan in P0 with one record and makes him the static current
 * user.
 */
package com.dornenex.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.TimeService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.system.BodyFatActivity;
import com.dornenex.es.system.HelperActivity;
import com.dornenex.es.system.MainActivity;
import com.dornenex.es.system.RecordTypesActivity;
import com.dornenex.es.system.UserAddActivity;
import com.dornenex.es.util.UtilTooth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

public class HomeTest extends Screens {

	private static ViewPager pager(MainActivity home) {
		return (ViewPager) home.findViewById(R.id.vp_contains);
	}

	/** Waits for the pages of a scale's users, the empty first and last pages included. */
	private static void awaitPages(MainActivity home, int users) {
		// Two users give four pages; the wait also requires a page to be shown.
		assertTrue(await(() -> pager(home).getAdapter() != null && pager(home).getAdapter().getCount() == users + 2
				&& shownPage(pager(home)) != null));
	}

	/** Waits until the demo is seeded: its last record ends it. */
	private static void awaitDemo() {
		RecordService records = new RecordService(app());
		assertTrue(await(() -> records.findLastRecordsByScaleType(UtilConstants.BABY_SCALE, "P1") != null));
	}

	static UserModel userWithRecord(String scale, float weight) {
		UserModel user = new UserModel("Dan", "P0", "1", "0", 170, 30, 0, 0, scale, "");
		new UserService(app()).save(user);
		Records record = new Records(user.getId(), scale, "P0", UtilTooth.dateTimeChange(new Date()), "1.0",
				weight, 24.2f, 3f, 20f, 30f, 55f, 5, 1500);
		// The record's compare value "1.0" is what the page shows as ↑1.0kg, or as ↑2.2lb after a
		// unit switch.
		new RecordService(app()).save(record);
		// The static current user is set by hand, as if Dan had been chosen.
		UtilConstants.CURRENT_USER = user;
		return user;
	}

	@Test
	public void demoSeedingShowsEachScalesUsersWithTheirNewestWeight() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitDemo(); // the pages may be built while the demo is seeded
		home.findViewById(R.id.bathroom_scale_btn).performClick();
		// The bathroom scale shows two demo users and the body fat scale ten.
		awaitPages(home, 2);
		home.findViewById(R.id.bodyfat_scale_btn).performClick();
		awaitPages(home, 10);
		// The newest body fat record of the user with id 1, whose weight must appear on the first
		// page.
		Records newest = new RecordService(app()).findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE, "1");
		String page = texts(home);
		assertTrue(page, page.contains("P0  " + new UserService(app()).find(1).getUserName()));
		assertTrue(page, page.contains(" | " + newest.getRweight() + " | kg | "));

		// Index 3 is group P2, because index 0 is the empty lead page.
		pager(home).setCurrentItem(3); // the demo user in P2 has no record
		settle();
		assertTrue(texts(home).contains(home.getString(R.string.nodata_waring)));

		home.findViewById(R.id.bathroom_scale_btn).performClick();
		awaitPages(home, 2);
		assertTrue(texts(home).contains("P0  " + new UserService(app()).find(11).getUserName()));
		home.findViewById(R.id.baby_scale_btn).performClick();
		awaitPages(home, 2);
		assertTrue(texts(home).contains("P0  " + new UserService(app()).find(13).getUserName()));
	}

	@Test
	public void unitButtonTurnsTheWeightIntoLbAndStLbAndBack() {
		userWithRecord(UtilConstants.BODY_SCALE, 70.0f);
		BodyFatActivity home = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
		awaitPages(home, 1);
		// The page starts at 70.0 kg with +1.0 kg; each click moves on to lb, then st:lb, then
		// back to kg.
		assertTrue(texts(home).contains(" | 70.0 | kg | ↑1.0kg"));
		Button unit = (Button) shownPage(pager(home)).findViewById(R.id.unit_btn);
		unit.performClick();
		// 70 kg is 154.3 lb, and the 1.0 kg difference is 2.2 lb.
		assertTrue(texts(home), texts(home).contains(" | 154.3 | lb | ↑2.2lb"));
		unit.performClick();
		// The st:lb text uses the half-pound rounding of kgToStLbForScaleFat2: 11:0 and 1/2.
		assertTrue(texts(home), texts(home).contains(" | 11:0 1/2 | st:lb | "));
		unit.performClick();
		assertTrue(texts(home).contains(" | 70.0 | kg | "));
		// After three clicks the static unit choice is kg again.
		assertTrue(UtilConstants.CHOICE_KG == UtilConstants.UNIT_KG);
	}

	@Test
	public void babyScaleTogglesKgAndLbOz() {
		userWithRecord(UtilConstants.BABY_SCALE, 6.53f);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.baby_scale_btn).performClick();
		awaitPages(home, 1);
		Button unit = (Button) shownPage(pager(home)).findViewById(R.id.unit_btn);
		// The baby scale toggles only between kg and lb:oz, so the second click is back in kg.
		unit.performClick();
		assertTrue(texts(home), texts(home).contains(" | 14lb:6.3oz | lb:oz | "));
		unit.performClick();
		assertTrue(texts(home).contains(" | 6.53 | kg | "));
	}

	@Test
	public void buttonsOpenAddUserHelpHomepageAndTheRecordOfAPage() {
		UserModel dan = userWithRecord(UtilConstants.BODY_SCALE, 70.0f);
		BodyFatActivity home = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
		awaitPages(home, 1);
		// Opening the screen starts TimeService with an intent equal to UtilConstants.serveIntent.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(TimeService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.filterEquals(UtilConstants.serveIntent));
		// Once created, the service posts notification 0; once destroyed, it removes it.
		ServiceController<TimeService> time = Robolectric.buildService(TimeService.class, service).create();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(0));
		time.destroy();
		assertNull(shadowOf(nm).getNotification(0));

		assertTrue(contrast((Button) home.findViewById(R.id.btn_add)) >= 4.5); // white while there is room
		home.findViewById(R.id.btn_add).performClick();
		Intent add = nextStarted();
		assertEquals(UserAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(UtilConstants.BODY_SCALE, add.getStringExtra("scaletype"));
		// Dan holds P0, so the add screen is offered P1 on the body fat scale.
		assertEquals("P1", add.getStringExtra("addgroup"));

		clickByText(home, R.string.helper_name);
		Intent help = nextStarted();
		assertEquals(HelperActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra("IsHelp", false));
		clickByText(home, R.string.home);
		// The homepage item starts an intent whose data is UtilConstants.homeUrl.
		assertEquals(UtilConstants.homeUrl, nextStarted().getDataString());

		shownPage(pager(home)).performClick();
		// Tapping the page opens RecordTypesActivity for a result and passes it the page's record.
		Intent types = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(RecordTypesActivity.class.getName(), types.getComponent().getClassName());
		assertEquals(dan.getId(), ((Records) types.getSerializableExtra("record")).getUseId());

		// A name changed behind the page comes back onto it.
		shadowOf(home).receiveResult(types, 5, new Intent().putExtra("ucname", "Daniel"));
		assertTrue(texts(home).contains("P0  Daniel"));
	}

	@Test
	public void addIsGreyedWhenTheBodyFatScaleIsFull() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitDemo(); // it fills all ten groups
		// Called by hand so the add button is judged again after seeding has filled the groups.
		home.onResume();
		assertFalse(home.findViewById(R.id.btn_add).isEnabled());
		assertTrue(contrast((Button) home.findViewById(R.id.btn_add)) >= 3); // grey once full
	}

	@Test
	public void aNewUsersPageAppearsRightAfterTheSaveOnItsScale() {
		userWithRecord(UtilConstants.BODY_SCALE, 70.0f);
		ActivityController<BodyFatActivity> screen = Robolectric.buildActivity(BodyFatActivity.class).setup();
		BodyFatActivity home = screen.get();
		awaitPages(home, 1);
		home.findViewById(R.id.btn_add).performClick();
		UserAddActivity add = follow();
		((EditText) add.findViewById(R.id.username_edit)).setText("Dee");
		((EditText) add.findViewById(R.id.userheight_edit)).setText("171");
		((EditText) add.findViewById(R.id.userage_edit)).setText("52");
		add.findViewById(R.id.save_btn).performClick();
		// Saving Dee adds a second page without reopening home.
		awaitPages(home, 2);
		// Index 2 is the second user page, group P1.
		pager(home).setCurrentItem(2);
		assertTrue(await(() -> texts(home).contains("P1  Dee")));

		new UserService(app()).save(new UserModel("Eve", "P0", "0", "0", 160, 30, 0, 0, UtilConstants.BATHROOM_SCALE, ""));
		// This broadcast names the bathroom scale, so home switches to it and SELECT_SCALE
		// follows.
		app().sendBroadcast(new Intent("android.intent.action.MAINREFRESH").putExtra("scaleKind", UtilConstants.BATHROOM_SCALE));
		awaitPages(home, 1);
		assertEquals(UtilConstants.BATHROOM_SCALE, UtilConstants.SELECT_SCALE);
		assertTrue(await(() -> texts(home).contains("P0  Eve")));

		// Destroyed without the back key, as on a rotation, it listens no more.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("android.intent.action.MAINREFRESH")).isEmpty());
	}
}
