/*
 * Reuses UserAddActivity's form for an existing user. loadUser takes the user from the intent,
 * onCreate fills the fields from it, and store updates the user instead of saving a new one, then
 * returns the name.
 */
package com.dornenex.es.system;

import android.content.Intent;
import android.os.Bundle;

import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.UserModel;

/** Edits the user of the extra "usersetting" and returns its name as "ucname". */
public class UserSettingActivity extends UserAddActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// user is null when the extra is missing; the parent has then already shown a toast and
		// finished.
		if (user != null) {
			nameET.setText(user.getUserName());
			// The height is shown as a whole number, so 172.6 appears as 172.
			heightET.setText(String.valueOf((int) user.getBheigth()));
			ageET.setText(String.valueOf(user.getAgeYear()));
			monthET.setText(String.valueOf(user.getAgeMonth()));
			maleRB.setChecked("1".equals(user.getSex()));
			femaleRB.setChecked(!"1".equals(user.getSex()));
			ordinaryRB.setChecked("0".equals(user.getLevel()));
			amateurRB.setChecked("1".equals(user.getLevel()));
			professRB.setChecked("2".equals(user.getLevel()));
		}
	}

	@Override
	protected UserModel loadUser() {
		return (UserModel) getIntent().getSerializableExtra("usersetting");
	}

	@Override
	protected void store() {
		uservice.update(user);
		// When the ids match, only the in-memory current user is replaced; the stored selection is
		// left as it is.
		if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getId() == user.getId()) {
			UtilConstants.CURRENT_USER = user;
		}
		setResult(RESULT_OK, new Intent().putExtra("ucname", user.getUserName()));
		finish();
	}
}
