/*
 * Tests the screens built around one user's body-scale records: the user page and the screens its
 * buttons open, the record list and its deletions, the week and month graph, the record details in
 * each weight unit, and the name edit that returns to the page. Each test starts from Dan in group
 * P0 with three saved records of 72, 71 and 70 kg, taken 40, 8 and 0 days ago. It drives the
 * activities through the intents they start, which Screens collects and opens. Several tests
 * change the static UtilConstants state that the activities read, and Screens resets that state
 * before each test.
 */
package com.dornenex.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalralor.cn.system.R;
import com.dornenex.es.cache.CacheHelper;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.system.DetailListActivity;
import com.dornenex.es.system.DetailListItemActivity;
import com.dornenex.es.system.DetailShowActivity;
import com.dornenex.es.system.RecordDetailsActivity;
import com.dornenex.es.system.RecordTypesActivity;
import com.dornenex.es.system.UserDetailInfoActivity;
import com.dornenex.es.system.UserSettingActivity;
import com.dornenex.es.util.UtilTooth;
import com.dornenex.es.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordsTest extends Screens {
	/**
	 * Milliseconds in a day, 24 × 60 × 60 × 1000. It is a long because 40 days, 3,456,000,000 ms,
	 * is past the int range.
	 */
	private static final long DAY = 86400000L;
	private UserModel dan;
	private RecordService records;

	/**
	 * Saves and returns a record for the user, dated daysAgo whole days before now, with the given
	 * weight and fixed values for the other measures. For daysAgo 8 the time is now minus
	 * 691,200,000 ms, formatted by UtilTooth.dateTimeChange.
	 */
	private Records record(UserModel user, long daysAgo, float weight) {
		Records record = new Records(user.getId(), UtilConstants.BODY_SCALE, user.getGroup(),
				UtilTooth.dateTimeChange(new Date(System.currentTimeMillis() - daysAgo * DAY)), "0.0", weight, 24.2f,
				3f, 20f, 40f, 55f, 5, 1600);
		records.save(record);
		return record;
	}

	/**
	 * JUnit runs the superclass's resetApp before this method, so the current user set here is not
	 * cleared again.
	 */
	@Before
	public void danWithRecords() {
		records = new RecordService(app());
		dan = new UserModel("Dan", "P0", "1", "0", 170, 30, 0, 0, UtilConstants.BODY_SCALE, "");
		new UserService(app()).save(dan);
		UtilConstants.CURRENT_USER = dan;
		// With these ages, only the 0-day record falls in the current week. The 8-day record falls
		// in the current month only after the 8th, and the 40-day record falls in neither.
		record(dan, 40, 72.0f);
		record(dan, 8, 71.0f);
		record(dan, 0, 70.0f);
	}

	private RecordTypesActivity types() {
		// The newest body-scale record of Dan is today's 70 kg, and the page is opened on it.
		Records newest = records.findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE, String.valueOf(dan.getId()));
		return open(new Intent(app(), RecordTypesActivity.class).putExtra("record", newest));
	}

	/**
	 * Taps the view and returns the intent of the activity that the tap starts, or null if none
	 * starts within the five seconds that await allows.
	 */
	private static Intent click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		return nextStarted();
	}

	@Test
	public void theUserOfAPageOpensDetailsListGraphAndSettings() {
		RecordTypesActivity types = types();
		// The page title joins the group and the name with two spaces.
		assertTrue(texts(types).contains("P0  Dan"));
		Intent details = click(types, R.id.details_btn);
		assertEquals(DetailListItemActivity.class.getName(), details.getComponent().getClassName());
		// The details button passes the page's newest record on.
		assertEquals(70.0f, ((Records) details.getSerializableExtra("record")).getRweight(), 0f);
		Intent list = click(types, R.id.delist_btn);
		assertEquals(DetailListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(dan.getId(), list.getIntExtra("userid", 0));
		assertEquals("P0", list.getStringExtra("usergroup"));
		clickByText(open(list), R.string.back_btn); // no graph beneath: Back opens the user's own
		LineChartView chart = (LineChartView) ((RecordDetailsActivity) follow()).findViewById(R.id.chart_container);
		assertEquals(70.0f, chart.getRecords().get(0).getRweight(), 0f);
		assertEquals(RecordDetailsActivity.class.getName(), click(types, R.id.graph_btn).getComponent().getClassName());
		// Clearing the current user shows that the settings button sets it again, to Dan's id.
		UtilConstants.CURRENT_USER = null;
		Intent settings = click(types, R.id.seting_img_btn);
		assertEquals(UserDetailInfoActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(dan.getId(), UtilConstants.CURRENT_USER.getId());
	}

	@Test
	public void theListDeletesTheSelectedRecordThenAll() {
		types();
		DetailListActivity list = open(new Intent(app(), DetailListActivity.class).putExtra("scaletype",
				UtilConstants.BODY_SCALE).putExtra("usergroup", "P0").putExtra("userid", dan.getId()));
		ListView lv = (ListView) list.findViewById(R.id.detailist_contains);
		// All three saved records are listed.
		assertEquals(3, lv.getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.details_btn).getVisibility());

		list.findViewById(R.id.delate_graph_btn).performClick(); // nothing selected: a warning
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// After the confirmation with no row selected, the latest dialog still shows, which is the
		// warning, and no record is removed.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(3, lv.getCount());

		// Selects the middle row, the 71 kg record from 8 days ago. It is the middle row whether
		// the list runs newest first or oldest first.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		list.findViewById(R.id.delate_graph_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion completes on the app's threads, so the test waits up to five seconds for
		// the list to shrink.
		assertTrue(await(() -> lv.getCount() == 2));
		// The service returns the remaining records oldest first: 72 kg, then 70 kg.
		List<Records> left = records.findRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE, dan.getId());
		assertEquals(2, left.size());
		assertEquals(72.0f, left.get(0).getRweight(), 0f);
		assertEquals(70.0f, left.get(1).getRweight(), 0f);
		// The cached descending list is updated along with the database.
		assertEquals(2, CacheHelper.recordListDesc.size());

		// Delete-all needs no selection and empties both the list and the database.
		list.findViewById(R.id.delate_all_graph_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> lv.getCount() == 0));
		assertEquals(0, records.findRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE, dan.getId()).size());
	}

	@Test
	public void theGraphShowsThisWeeksAndThisMonthsWeightsOfTheUser() {
		// Eve, another user in P1 with 50 kg today, must not appear on Dan's graph.
		UserModel eve = new UserModel("Eve", "P1", "0", "0", 160, 30, 0, 1, UtilConstants.BODY_SCALE, "");
		new UserService(app()).save(eve);
		record(eve, 0, 50.0f);
		RecordDetailsActivity graph = open(new Intent(app(), RecordDetailsActivity.class).putExtra("userid", dan.getId())
				.putExtra("usergroup", "P0").putExtra("scaletype", UtilConstants.BODY_SCALE));
		LineChartView chart = (LineChartView) graph.findViewById(R.id.chart_container);
		// The graph opens on this week, which holds only today's 70 kg record.
		assertEquals(1, chart.getRecords().size());
		assertEquals(70.0f, chart.getRecords().get(0).getRweight(), 0f);

		graph.findViewById(R.id.button2).performClick();
		// The 8-day record is in this month only when today is after the 8th. On the 20th it falls
		// on the 12th and counts; on the 5th it falls in the previous month. The 40-day record is
		// never in the month.
		boolean eightDaysAgoInMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 8;
		assertEquals(eightDaysAgoInMonth ? 2 : 1, chart.getRecords().size());
		// Records run oldest first, so today's record is last.
		assertEquals(70.0f, chart.getRecords().get(chart.getRecords().size() - 1).getRweight(), 0f);
	}

	@Test
	public void detailsShowTheWeightInTheChosenUnit() {
		Records newest = records.findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE, String.valueOf(dan.getId()));
		Intent intent = new Intent(app(), DetailListItemActivity.class).putExtra("record", newest);
		DetailListItemActivity details = open(intent);
		// Kg is the unit that Screens sets before each test.
		assertTrue(texts(details), texts(details).contains("Weight (kg): | 70.0 | "));
		assertEquals(View.GONE, details.findViewById(R.id.row_phsicalage).getVisibility());
		UtilConstants.CHOICE_KG = UtilConstants.UNIT_LB;
		// Reopening the same intent after the static unit changes shows the new unit: 70 kg ×
		// 2.2046 ≈ 154.32 lb, shown as 154.3.
		assertTrue(texts(open(intent)).contains("Weight (lb): | 154.3 | "));
		UtilConstants.CHOICE_KG = UtilConstants.UNIT_ST;
		// 154.3 lb is 11 stone (11 × 14 = 154 lb), and the remainder is shown as 0 1/2 lb.
		assertTrue(texts(open(intent)).contains("Weight (st:lb): | 11:0 1/2 | "));

		// The composition button shows the newest record the same way.
		open(new Intent(app(), DetailShowActivity.class).putExtra("userid", dan.getId()).putExtra("scaletype",
				UtilConstants.BODY_SCALE));
		// DetailShowActivity starts the details screen without a tap, carrying Dan's newest
		// record.
		assertEquals(70.0f, ((Records) nextStarted().getSerializableExtra("record")).getRweight(), 0f);
	}

	@Test
	public void aNameChangedInTheEditScreenGoesBackToTheHomePage() {
		// Built with a controller so that the edit screen's result can be handed back to this same
		// activity.
		ActivityController<RecordTypesActivity> types = Robolectric.buildActivity(RecordTypesActivity.class,
				new Intent().putExtra("record", records.findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE,
						String.valueOf(dan.getId())))).setup();
		types.get().findViewById(R.id.info_img_btn).performClick();
		// The info button starts the edit screen for a result.
		Intent edit = shadowOf(types.get()).getNextStartedActivityForResult().intent;
		UserSettingActivity setting = open(edit);
		EditText name = (EditText) setting.findViewById(R.id.username_edit);
		assertEquals("Dan", name.getText().toString());
		name.setText("Daniel");
		setting.findViewById(R.id.save_btn).performClick();
		// Saving finishes the edit screen and writes the new name to the database.
		assertTrue(setting.isFinishing());
		assertEquals("Daniel", new UserService(app()).find(dan.getId()).getUserName());
		// Delivers the edit screen's result code and intent to the page, as Android does on
		// return.
		shadowOf(types.get()).receiveResult(edit, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		assertTrue(texts(types.get()).contains("P0  Daniel"));
		// The page then sets its own result, code 5 with the new name under "ucname", for
		// whichever screen opened it.
		assertEquals(5, shadowOf(types.get()).getResultCode());
		assertEquals("Daniel", shadowOf(types.get()).getResultIntent().getStringExtra("ucname"));
	}
}
