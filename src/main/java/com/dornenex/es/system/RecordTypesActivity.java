/*
 * Loads the user behind the record passed in, then fills CacheHelper's two shared lists for that
 * user and scale: recordList in the order RecordService returns them, and recordListDesc reversed.
 * onClickType sends each button to its screen. Only the user-setting button waits for a result,
 * and a name returned from it updates the header and is passed up to the caller.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalralor.cn.system.R;
import com.dornenex.es.cache.CacheHelper;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.UserService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The user of a home page (extra "record") and what can be seen of it: the record's details, the
 * list of the user's records, their graph, the settings, and the user's own data to edit. A name
 * changed there goes back to the home screen as result 5 with "ucname".
 */
public class RecordTypesActivity extends Activity {
	private Records record;
	private UserModel user;
	private TextView nameTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_choice_types);
		record = (Records) getIntent().getSerializableExtra("record");
		// The user may be null; showName then shows the group alone.
		user = new UserService(this).find(record.getUseId());
		nameTV = (TextView) findViewById(R.id.textView_username);
		showName();
		// The lists are static fields in CacheHelper, so they outlast this screen and are replaced
		// each time it is created.
		CacheHelper.recordList = new RecordService(this).findRecordsByScaleTypeAndUser(record.getScaleType(),
				record.getUseId());
		// The list is copied before reversing so that recordList keeps its own order.
		CacheHelper.recordListDesc = new ArrayList<Records>(CacheHelper.recordList);
		Collections.reverse(CacheHelper.recordListDesc);
	}

	private void showName() {
		nameTV.setText(record.getUgroup() + "  " + (user == null ? "" : user.getUserName()));
	}

	public void onClickType(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.details_btn:
			intent.setClass(this, DetailListItemActivity.class);
			intent.putExtra("record", record);
			break;
		case R.id.delist_btn:
			intent.setClass(this, DetailListActivity.class);
			putUser(intent);
			break;
		case R.id.graph_btn:
			intent.setClass(this, RecordDetailsActivity.class);
			putUser(intent);
			break;
		case R.id.seting_img_btn:
			// The settings screen gets the user through the global CURRENT_USER, not an extra;
			// only the record goes as "com.record".
			UtilConstants.CURRENT_USER = user;
			intent.setClass(this, UserDetailInfoActivity.class);
			intent.putExtra("com.record", record);
			break;
		case R.id.info_img_btn:
			intent.setClass(this, UserSettingActivity.class);
			intent.putExtra("usersetting", user);
			// Request code 5 marks the edit, and this branch returns because it has already
			// started its activity.
			startActivityForResult(intent, 5);
			return;
		// Any other view id starts nothing.
		default:
			return;
		}
		startActivity(intent);
	}

	private void putUser(Intent intent) {
		intent.putExtra("scaletype", record.getScaleType());
		intent.putExtra("usergroup", record.getUgroup());
		intent.putExtra("userid", record.getUseId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UserSettingActivity finishes with "ucname" after a save; a cancel returns no data and
		// changes nothing here.
		if (data != null && data.getStringExtra("ucname") != null) {
			user.setUserName(data.getStringExtra("ucname"));
			showName();
			// The same data goes on as result 5, so the screen that opened this one can show the
			// new name too.
			setResult(5, data);
		}
	}
}
