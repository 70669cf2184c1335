package com.dornenex.es.service;

import android.content.Context;

import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.util.UtilTooth;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The measurements, stored in the table "records"; the newest is the one of the latest record time. */
public class RecordService {
	/**
	 * Among records with the same time, the later insert counts as newer.
	 */
	private static final String NEWEST_FIRST = "recordTime desc, id desc";
	private DBOpenHelper helper;
	private UserService userService;

	public RecordService(Context context) {
		helper = DBOpenHelper.get(context);
		userService = new UserService(context);
	}

	private List<Records> query(String order, String limit, String where, String... args) {
		return DBOpenHelper.toList(helper.getReadableDatabase().query(DBOpenHelper.RECORDS, null, where, args,
				null, null, order, limit), Records.class);
	}

	private Records newest(String where, String... args) {
		List<Records> list = query(NEWEST_FIRST, "1", where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Stores a measurement; one from the scale, which has no time yet, is taken now. */
	public void save(Records record) {
		if (record.getRecordTime() == null) {
			record.setRecordTime(UtilTooth.dateTimeChange(new Date()));
		}
		// The new row id, or -1 when the insert fails.
		record.setId((int) helper.getWritableDatabase().insert(DBOpenHelper.RECORDS, null, DBOpenHelper.toValues(record)));
	}

	public void delete(Records record) {
		helper.getWritableDatabase().delete(DBOpenHelper.RECORDS, "id = ?", new String[] { String.valueOf(record.getId()) });
	}

	public void deleteByUserAndScale(String group, String scale) {
		// Goes by group, not by user id, so it also removes records made by an earlier holder of
		// the group.
		helper.getWritableDatabase().delete(DBOpenHelper.RECORDS, "ugroup = ? and scaleType = ?", new String[] { group, scale });
	}

	/**
	 * For each user of the scale, in group order, the user's newest record; a user without one gets
	 * a record with isNull set that carries the user's id and group.
	 */
	public List<Records> findLastRecordsByScaleType(String scale) {
		List<Records> list = new ArrayList<Records>();
		for (UserModel user : userService.getAllUserByScaleType(scale)) {
			// Runs one query per user of the scale.
			Records record = findLastRecordsByScaleTypeAndUser(scale, String.valueOf(user.getId()));
			if (record == null) {
				record = new Records();
				record.isNull = true;
				record.setUseId(user.getId());
				record.setUgroup(user.getGroup());
				record.setScaleType(scale);
			}
			list.add(record);
		}
		return list;
	}

	public Records findLastRecordsByScaleType(String scale, String group) {
		return newest("scaleType = ? and ugroup = ?", scale, group);
	}

	public Records findLastRecordsByScaleTypeAndUser(String scale, String userId) {
		return newest("scaleType = ? and useId = ?", scale, userId);
	}

	/** All records of a user on a scale, oldest first. */
	public List<Records> findRecordsByScaleTypeAndUser(String scale, int userId) {
		// Oldest first; records with the same time are ordered by id.
		return query("recordTime, id", null, "scaleType = ? and useId = ?", scale, String.valueOf(userId));
	}
}
