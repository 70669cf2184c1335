/*
 * Opens the two screens a scale frame leads to, with the frame given as the duedate extra.
 * DataDealActivity lets an existing user be chosen for the measurement, and Exit makes or finds
 * the frame's user and names it. Each test seeds users and records through the services. It then
 * checks what the screen shows, what it saves, and which static UtilConstants and TimeService
 * flags it leaves.
 */
package com.dornenex.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.TimeService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.system.DataDealActivity;
import com.dornenex.es.system.Exit;
import com.dornenex.es.system.MainActivity;
import com.dornenex.es.system.UserAddActivity;
import com.dornenex.es.util.UtilTooth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** A frame from the scale: body fat, P3, male, 30 years, 170 cm, 70.0 kg, fat 20.0. */
public class MeasureTest extends Screens {
	private static final String FRAME = "cf039eaa02bc00c81e01900502260640";
	private static final String LONG_FRAME = "ffffcf030000000000009eaa02bc02581e01900502260640";

	/**
	 * Starts the screen directly with the frame, with no scale connection.
	 */
	private static <T extends android.app.Activity> T measure(Class<T> screen, String frame) {
		return open(new Intent(app(), screen).putExtra("duedate", frame));
	}

	private static UserModel user(String name, String group, String scale) {
		// The int argument is the number in the group name: "P3" gives 3.
		UserModel user = new UserModel(name, group, "1", "0", 170, 30, 0, Integer.parseInt(group.substring(1)), scale, "");
		new UserService(app()).save(user);
		return user;
	}

	@Test
	public void theChosenUserGetsTheRecordWithItsDifference() {
		UserModel gus = user("Gus", "P0", UtilConstants.BODY_SCALE);
		user("Fay", "P3", UtilConstants.BODY_SCALE);
		// An earlier record of 68.0 kg dated at the epoch, so the new 70.0 kg is compared against
		// it.
		new RecordService(app()).save(new Records(gus.getId(), UtilConstants.BODY_SCALE, "P0",
				UtilTooth.dateTimeChange(new Date(0)), "", 68.0f, 23.5f, 3f, 20f, 40f, 55f, 5, 1600));
		DataDealActivity deal = measure(DataDealActivity.class, FRAME);
		String shown = texts(deal);
		assertTrue(shown, shown.contains("Body fat scale | "));
		assertTrue(shown, shown.contains(" | 70.0 | kg | "));
		assertTrue(shown.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		ListView users = (ListView) deal.findViewById(R.id.adduser_list);
		// Gus and Fay, the two body fat users, are offered.
		assertTrue(await(() -> users.getCount() == 2));

		deal.findViewById(R.id.save_btn).performClick(); // nobody chosen yet
		assertFalse(deal.isFinishing());

		// Row 0 is Gus, so the measurement is saved under him and his group.
		users.performItemClick(users.getChildAt(0), 0, 0);
		deal.findViewById(R.id.save_btn).performClick();
		Records saved = new RecordService(app()).findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE,
				String.valueOf(gus.getId()));
		assertEquals(70.0f, saved.getRweight(), 0f);
		// 24.2 is 70 / 1.7², the same BMI ConversionTest expects.
		assertEquals(24.2f, saved.getRbmi(), 0f);
		assertEquals(20.0f, saved.getRbodyfat(), 0.001f);
		// 70.0 − 68.0 = 2.0, stored as a string.
		assertEquals(2.0f, Float.parseFloat(saved.getCompareRecord()), 0.001f);
		assertEquals("P0", saved.getUgroup());
		Intent home = nextStarted();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Saving sets the static jump flag and group for home, and clears the busy flag.
		assertTrue(UtilConstants.isJump);
		assertEquals("P0", UtilConstants.uGroup);
		assertTrue(deal.isFinishing());
		assertFalse(TimeService.isIsdoing());
	}

	@Test
	public void unitAddAndCancelOnTheMeasurementScreen() throws Exception {
		user("Fay", "P3", UtilConstants.BODY_SCALE);
		DataDealActivity deal = measure(DataDealActivity.class, FRAME);
		// The screen marks a measurement as in progress while it is open.
		assertTrue(TimeService.isIsdoing());
		deal.findViewById(R.id.unit_btn).performClick();
		assertTrue(texts(deal), texts(deal).contains(" | 154.3 | lb | "));
		deal.findViewById(R.id.unit_btn).performClick();
		assertTrue(texts(deal).contains(" | 70.0 | kg | "));

		// Called directly, with a throwaway Button as the view argument.
		deal.addNewUser(new android.widget.Button(deal));
		Intent adding = nextStarted();
		assertEquals(UserAddActivity.class.getName(), adding.getComponent().getClassName());
		// P0 is offered, as only Fay's P3 is taken.
		assertEquals("P0", adding.getStringExtra("addgroup"));

		// A user added meanwhile shows up in the list. The rows shown stay whole while it reloads.
		ListView users = (ListView) deal.findViewById(R.id.adduser_list);
		assertTrue(await(() -> users.getCount() == 1));
		user("Ida", "P0", UtilConstants.BODY_SCALE);
		app().sendBroadcast(new Intent("android.intent.action.DATA"));
		shadowOf(Looper.getMainLooper()).idle(); // delivers it; the users are read on another thread
		// Waits up to 250 × 20 ms = 5 s while the main looper stays idle, that is, until the
		// background read posts its result back.
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		// Checked before the final await: the list view's count must match its adapter's at every
		// moment, mid-reload included.
		assertEquals(users.getCount(), users.getAdapter().getCount());
		assertTrue(await(() -> users.getCount() == 2));

		deal.findViewById(R.id.cancle_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(deal.isFinishing());
	}

	@Test
	public void aFullScaleCannotTakeAnotherUser() {
		// One user per group, from P0 up to P(MAX_GROUP − 1); the list check below expects 10.
		for (int i = 0; i < UtilConstants.MAX_GROUP; i++) {
			user("U" + i, "P" + i, UtilConstants.BODY_SCALE);
		}
		DataDealActivity deal = measure(DataDealActivity.class, FRAME);
		ListView users = (ListView) deal.findViewById(R.id.adduser_list);
		assertTrue(await(() -> users.getCount() == 10));
		deal.addNewUser(new android.widget.Button(deal));
		// A full scale refuses with a toast and starts nothing.
		assertEquals(deal.getString(R.string.useristomany), ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedNow());
	}

	@Test
	public void aFrameOfNeitherShapeOpensBothScreensWithNothingToSave() {
		// "cf00" is too short for either frame shape; every button must still work without saving
		// or closing.
		DataDealActivity deal = measure(DataDealActivity.class, "cf00");
		deal.findViewById(R.id.unit_btn).performClick();
		app().sendBroadcast(new Intent("android.intent.action.DATA"));
		settle();
		deal.findViewById(R.id.save_btn).performClick();
		assertFalse(deal.isFinishing());

		Exit exit = measure(Exit.class, "cf00");
		exit.findViewById(R.id.fat_save_btn).performClick();
		assertFalse(exit.isFinishing());
		assertEquals(0L, (long) new UserService(app()).getCount());
	}

	@Test
	public void exitMakesTheUserOfTheFrameAndSavesTheRecordUnderTheTypedName() {
		// Opening Exit on FRAME with no users already stores a P3 user made from the frame.
		Exit exit = measure(Exit.class, FRAME);
		UserService users = new UserService(app());
		UserModel made = users.findUserByGupandScale("P3", UtilConstants.BODY_SCALE);
		assertEquals(170f, made.getBheigth(), 0f);
		assertEquals(30, made.getAgeYear());
		String shown = texts(exit);
		assertTrue(shown, shown.contains("P3 | "));
		// The height from the frame is locked.
		assertFalse(exit.findViewById(R.id.fat_height_edit).isEnabled());
		// Month fields are hidden for this body fat frame; aBabyFrameShowsTheMonthFields shows
		// them.
		assertEquals(View.GONE, exit.findViewById(R.id.userage_monthtv).getVisibility());
		// The sex and level sent show on disabled buttons: chosen apart from not, the text clear on both.
		assertTrue(background(exit.findViewById(R.id.fat_male_btn)) != background(exit.findViewById(R.id.fat_female_btn)));
		for (int id : new int[] {R.id.fat_male_btn, R.id.fat_female_btn, R.id.fat_ordinary_btn, R.id.fat_amateur_btn,
				R.id.fat_profess_btn}) {
			Button button = (Button) exit.findViewById(id);
			assertFalse(button.isEnabled());
			assertTrue(contrast(button) >= 4.5);
		}

		((EditText) exit.findViewById(R.id.fat_username_edit)).setText("Hal");
		((EditText) exit.findViewById(R.id.Unique_edit)).setText("H-1");
		exit.findViewById(R.id.fat_save_btn).performClick();
		UserModel hal = users.findUserByGupandScale("P3", UtilConstants.BODY_SCALE);
		assertEquals("Hal", hal.getUserName());
		assertEquals("H-1", hal.getUniqueID());
		assertEquals("1", hal.getSex());
		// Save updates the user made on opening rather than adding another.
		assertEquals(1L, (long) users.getCount());
		Records saved = new RecordService(app()).findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE,
				String.valueOf(hal.getId()));
		assertEquals(70.0f, saved.getRweight(), 0.01f);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("P3", UtilConstants.uGroup);
	}

	@Test
	public void aBabyFrameShowsTheMonthFields() {
		// FRAME with its first byte cf replaced by cb.
		Exit exit = measure(Exit.class, "cb" + FRAME.substring(2));
		assertEquals(View.VISIBLE, exit.findViewById(R.id.userage_monthtv).getVisibility());
		assertEquals(View.VISIBLE, exit.findViewById(R.id.userage_monthedit).getVisibility());
	}

	@Test
	public void aLongFrameFindsTheUserSavedAsP3() {
		UserModel fay = user("Fay", "P3", UtilConstants.BODY_SCALE);
		Exit exit = measure(Exit.class, LONG_FRAME);
		// The long frame is matched to Fay in P3, so her name is filled in.
		assertEquals("Fay", ((EditText) exit.findViewById(R.id.fat_username_edit)).getText().toString());
		exit.findViewById(R.id.fat_save_btn).performClick();
		List<UserModel> all = new UserService(app()).getAllDatas();
		// Still one user: saving reused Fay instead of making a new one.
		assertEquals(1, all.size());
		Records saved = new RecordService(app()).findLastRecordsByScaleType(UtilConstants.BODY_SCALE, "P3");
		assertEquals(fay.getId(), saved.getUseId());
		// The fat value read from this long frame is 0.6.
		assertEquals(0.6f, saved.getRbodyfat(), 0.001f);
	}
}
