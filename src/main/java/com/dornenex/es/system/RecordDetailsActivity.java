/*
 * Reads the user and the scale from the intent, then charts that user's records for the current
 * week on start, or for the current month after button2. The range buttons and the list button
 * share onClickRange. show takes every record of the user and scale, keeps those whose day falls
 * in the range, and hands them to LineChartView along with the range text.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalralor.cn.system.R;
import com.dornenex.es.entity.Records;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.util.ChartDateUtil;
import com.dornenex.es.util.StringUtils;
import com.dornenex.es.view.LineChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** A user's weights (extras userid, usergroup, scaletype) of this week or this month, drawn as a line. */
public class RecordDetailsActivity extends Activity {
	private int userid;
	private String usergroup, scaletype;
	private LineChartView chart;
	private TextView rangeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_detail);
		userid = getIntent().getIntExtra("userid", 0);
		usergroup = getIntent().getStringExtra("usergroup");
		scaletype = getIntent().getStringExtra("scaletype");
		chart = (LineChartView) findViewById(R.id.chart_container);
		rangeTV = (TextView) findViewById(R.id.graph_textview);
		// Opens on the week range by acting as if button1 had been pressed.
		onClickRange(findViewById(R.id.button1));
	}

	public void onClickRange(View v) {
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, so one is added; March gives 3.
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		switch (v.getId()) {
		case R.id.button1:
			show(ChartDateUtil.getWeekByDate(year, month, now.get(Calendar.DAY_OF_MONTH)));
			break;
		case R.id.button2:
			show(new ChartDateUtil().getMonthByYM(year, month));
			break;
		case R.id.delist_btn:
			Intent intent = new Intent(this, DetailListActivity.class);
			intent.putExtra("userid", userid);
			intent.putExtra("usergroup", usergroup);
			intent.putExtra("scaletype", scaletype);
			startActivity(intent);
			break;
		}
	}

	/** Shows the records whose day lies from the first to the last date of the range. */
	private void show(List<Date> range) {
		// Format type 5 gives yyyy-MM-dd, the same shape as the first ten characters of a record
		// time, so plain string comparison orders the days correctly.
		String from = StringUtils.getDateString(range.get(0), 5);
		String to = StringUtils.getDateString(range.get(1), 5);
		List<Records> shown = new ArrayList<Records>();
		for (Records record : new RecordService(this).findRecordsByScaleTypeAndUser(scaletype, userid)) {
			// Expects each record time to begin with a ten-character yyyy-MM-dd day.
			String day = record.getRecordTime().substring(0, 10);
			// Both ends are inclusive, so a record from the last day of the range is kept at any
			// time of day.
			if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				shown.add(record);
			}
		}
		rangeTV.setText(from + " ~ " + to);
		chart.setRecords(shown);
	}
}
