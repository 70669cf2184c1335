package com.dornenex.es.service;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.UserModel;

import java.util.List;

/** The users, stored in the table "user". */
public class UserService {
	private DBOpenHelper helper;

	public UserService(Context context) {
		helper = DBOpenHelper.get(context);
	}

	private List<UserModel> query(String where, String... args) {
		return DBOpenHelper.toList(helper.getReadableDatabase().query(DBOpenHelper.USER, null, where, args,
				null, null, "\"group\", id"), UserModel.class);
	}

	/**
	 * Counts the users of all scales.
	 */
	public Long getCount() {
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), DBOpenHelper.USER);
	}

	public UserModel find(int id) {
		List<UserModel> list = query("id = ?", String.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public List<UserModel> getAllDatas() {
		return query(null);
	}

	/** Inserts the user and gives it its new id. */
	public void save(UserModel user) {
		user.setId((int) helper.getWritableDatabase().insert(DBOpenHelper.USER, null, DBOpenHelper.toValues(user)));
	}

	public void update(UserModel user) {
		helper.getWritableDatabase().update(DBOpenHelper.USER, DBOpenHelper.toValues(user), "id = ?",
				new String[] { String.valueOf(user.getId()) });
	}

	/** The users of a scale, in group order. */
	public List<UserModel> getAllUserByScaleType(String scale) {
		return query("scaleType = ?", scale);
	}

	public UserModel findUserByGupandScale(String group, String scale) {
		List<UserModel> list = query("\"group\" = ? and scaleType = ?", group, scale);
		// When a group holds several users, only the first is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/** How many of the scale's groups are in use. */
	public int getMaxGroup(String scale) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts groups, not users; a group held by two users counts once.
		return (int) DatabaseUtils.longForQuery(db, "select count(distinct \"group\") from user where scaleType = ?",
				new String[] { scale });
	}

	/** The first group of the scale that no user holds ("P0" to "P9"), or null when all are held. */
	public String getAddUserGroup(String scale) {
		// For example, users in P0, P1 and P3 give "P2".
		for (int i = 0; i < UtilConstants.MAX_GROUP; i++) {
			if (findUserByGupandScale("P" + i, scale) == null) {
				return "P" + i;
			}
		}
		return null;
	}
}
