package com.dornenex.es.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.UserService;
import com.dornenex.es.util.SharedPreferencesUtil;
import com.dornenex.es.util.StringUtils;

/**
 * Adds a user to a scale (extra "scaletype", else CURRENT_SCALE) in a free group (extra "addgroup",
 * else the scale's first free one): name, sex, level, height and age, months too on the baby
 * scale. The new user becomes the current one.
 */
public class UserAddActivity extends Activity {
	protected UserService uservice;
	protected UserModel user;
	protected EditText nameET, heightET, ageET, monthET;
	protected RadioButton maleRB, femaleRB, ordinaryRB, amateurRB, professRB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_add);
		uservice = new UserService(this);
		nameET = (EditText) findViewById(R.id.username_edit);
		heightET = (EditText) findViewById(R.id.userheight_edit);
		ageET = (EditText) findViewById(R.id.userage_edit);
		monthET = (EditText) findViewById(R.id.userage_monthedit);
		maleRB = (RadioButton) findViewById(R.id.sex_male);
		femaleRB = (RadioButton) findViewById(R.id.sex_female);
		ordinaryRB = (RadioButton) findViewById(R.id.ordinary_btn);
		amateurRB = (RadioButton) findViewById(R.id.amateur_btn);
		professRB = (RadioButton) findViewById(R.id.profess_btn);

		// The settings screen overrides loadUser to edit an existing user instead.
		user = loadUser();
		// Null means no free group on this scale, so the screen closes before the form is used.
		if (user == null) {
			Toast.makeText(this, R.string.useristomany, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Months are asked for only on the baby scale.
		int month = UtilConstants.BABY_SCALE.equals(user.getScaleType()) ? View.VISIBLE : View.GONE;
		findViewById(R.id.userage_monthtv).setVisibility(month);
		monthET.setVisibility(month);
	}

	/** The user that the form fills: a new one in the free group, or null when the scale is full. */
	protected UserModel loadUser() {
		String scale = getIntent().getStringExtra("scaletype");
		if (scale == null || "".equals(scale)) {
			scale = UtilConstants.CURRENT_SCALE;
		}
		String group = getIntent().getStringExtra("addgroup");
		// The service is asked only when the extra is absent.
		if (group == null) {
			group = uservice.getAddUserGroup(scale);
		}
		if (group == null) {
			return null;
		}
		// The group's number is its text after the first character ("P3" gives 3).
		return new UserModel("", group, "1", "0", 0, 0, 0, Integer.parseInt(group.substring(1)), scale, "");
	}

	public void saveOrCancle(View v) {
		if (v.getId() == R.id.cancle_btn) {
			finish();
			return;
		}
		String name = nameET.getText().toString().trim();
		String height = heightET.getText().toString().trim();
		String age = ageET.getText().toString().trim();
		String month = monthET.getText().toString().trim();
		// Checks run in order and only the first failure is shown; nothing is saved until all
		// pass.
		if ("".equals(name)) {
			Toast.makeText(this, R.string.inputname_waring, Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNumber(height)) {
			Toast.makeText(this, R.string.inputheight_waring, Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNumber(age)) {
			Toast.makeText(this, R.string.inputage_waring, Toast.LENGTH_SHORT).show();
		} else {
			user.setUserName(name);
			// Sex is "1" for male, else "0". Level is "2", "1" or "0" for professional, amateur,
			// ordinary.
			user.setSex(maleRB.isChecked() ? "1" : "0");
			user.setLevel(professRB.isChecked() ? "2" : amateurRB.isChecked() ? "1" : "0");
			user.setBheigth(Float.parseFloat(height));
			// Decimals are cut, not rounded: an age of 30.9 becomes 30.
			user.setAgeYear((int) Float.parseFloat(age));
			// Months are optional: any text that is not a number counts as 0.
			user.setAgeMonth(StringUtils.isNumber(month) ? (int) Float.parseFloat(month) : 0);
			store();
		}
	}

	/** Saves the new user, makes it current, tells the open screens and closes. */
	protected void store() {
		// Saved, then made current; the broadcasts tell open screens to reload.
		uservice.save(user);
		makeCurrent(this, user);
		sendBroadcast(new Intent("android.intent.action.DATA"));
		sendBroadcast(new Intent("android.intent.action.MAINREFRESH").putExtra("scaleKind", user.getScaleType()));
		finish();
	}

	/** The user becomes the current one, now and at the next start. */
	public static void makeCurrent(Context context, UserModel user) {
		UtilConstants.CURRENT_USER = user;
		UtilConstants.SELECT_USER = user.getId();
		// Also stored under "user" in "lefuconfig", so the choice survives a restart.
		new SharedPreferencesUtil(context).editSharedPreferences("lefuconfig", "user", user.getId());
	}
}
