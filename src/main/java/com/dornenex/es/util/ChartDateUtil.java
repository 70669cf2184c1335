/*
 * Builds date ranges for chart data: the Monday-to-Sunday week holding a given day, and the first
 * and last days of a month. Each result is a two-element list of start then end Date, or null
 * after a debug log when year, month or day is out of range. getWeekByDate checks the day against
 * getMonthDaysCount. The Calendar keeps the current time of day, so the dates carry it too.
 */
package com.dornenex.es.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 为组装报表数据提供的时间工具类
 * 
 */
public class ChartDateUtil {
	private static final String TAG = ChartDateUtil.class.getName();

	/**
	 * 获取当前的时间
	 */
	public static Date getNow() {
		return new Date();
	}

	/**
	 * 每天86400000毫秒
	 */
	private static final long MILLIS_PER_DAY = 86400000L;

	/**
	 * 获取某天所在星期的第一天和最后一天
	 */
	public static List getWeekByDate(int year, int month, int day) {
		List lstWeek = null;
		if (year > 0) {
			if (month >= 1 && month <= 12) {
				// 获取该月总天数
				int totaldays = getMonthDaysCount(year, month);
				if (day >= 1 && day <= totaldays) {
					lstWeek = new ArrayList<Date>();
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month - 1);
					c.set(Calendar.DAY_OF_MONTH, day);
					// 先获得所选日期的是星期几
					int weekDay = c.get(Calendar.DAY_OF_WEEK);
					// DAY_OF_WEEK is 1 for Sunday, so the week starts six days earlier and ends
					// today; otherwise Wednesday (4) goes back 2 days to Monday and forward 4 to
					// Sunday.
					if (weekDay == 1) {
						// 开始时间
						lstWeek.add(new Date(c.getTimeInMillis() - 6
								* MILLIS_PER_DAY));

						// 结束时间为当前天
						lstWeek.add(new Date(c.getTimeInMillis()));
					} else {
						// 开始时间
						lstWeek.add(new Date(c.getTimeInMillis() - (weekDay - 2)
								* MILLIS_PER_DAY));
						// 结束时间为星期天
						lstWeek.add(new Date(c.getTimeInMillis() + (8 - weekDay)
								* MILLIS_PER_DAY));
					}

				} else {
					Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd" + day + "\ufffd\ufffd");
				}
			} else {
				Log.d(TAG, "\ufffd\u00b7\u0771\ufffd\ufffd\ufffd\ufffd\ufffd1\ufffd\ufffd12\u05ae\ufffd\ufffd");

			}
		} else {
			Log.d(TAG, "\ufffd\ufffd\u0771\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");

		}
		return lstWeek;
	}

	/**
	 * Unlike the other methods this is an instance method.
	 */
	public List getMonthByYM(int year, int month) {
		List lstWeek = null;
		if (year > 0) {
			if (month >= 1 && month <= 12) {
				lstWeek = new ArrayList<Date>();
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, month - 1);
				c.set(Calendar.DATE, 1);
				// 开始时间
				lstWeek.add(c.getTime());
				// MONTH is zero-based, so this selects the next month; for December (12) the
				// lenient Calendar rolls into January of the next year. Stepping back one day from
				// its first gives this month's last day.
				c.set(Calendar.MONTH, month);
				c.set(Calendar.DATE, 1);
				c.add(Calendar.DATE, -1);
				// 结束时间
				lstWeek.add(c.getTime());
			} else {
				Log.d(TAG, "\ufffd\u00b7\u0771\ufffd\ufffd\ufffd\ufffd\ufffd1\ufffd\ufffd12\u05ae\ufffd\ufffd");

			}
		} else {
			Log.d(TAG, "\ufffd\ufffd\u0771\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");

		}
		return lstWeek;
	}

	/**
	 * 获取指定年月的总天数
	 */
	public static int getMonthDaysCount(int year, int month) {
		int totalDays = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			totalDays = 31;
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			totalDays = 30;
			break;
		case 2:
			// Gregorian rule: 1900 gives 28, 2000 gives 29.
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				totalDays = 29;
			} else {
				totalDays = 28;
			}
			break;
		// A month outside 1 to 12 yields 0.
		default:
			break;
		}
		return totalDays;
	}
}
