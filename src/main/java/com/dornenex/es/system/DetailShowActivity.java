/*
 * A pass-through screen with no layout of its own: it reads the intent, then either hands the
 * found record on as the "record" extra or shows a no-data toast, and finishes within the same
 * onCreate.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalralor.cn.system.R;
import com.dornenex.es.entity.Records;
import com.dornenex.es.service.RecordService;

/** Opens the details of the newest record of a user (extras userid, scaletype). */
public class DetailShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id arrives as an int and is passed on as its decimal text, so a missing userid
		// becomes "0".
		Records record = new RecordService(this).findLastRecordsByScaleTypeAndUser(
				getIntent().getStringExtra("scaletype"), String.valueOf(getIntent().getIntExtra("userid", 0)));
		if (record != null) {
			startActivity(new Intent(this, DetailListItemActivity.class).putExtra("record", record));
		} else {
			Toast.makeText(this, R.string.nodata_waring, Toast.LENGTH_SHORT).show();
		}
		// Finishing in both branches keeps this screen off the back stack, so Back from the
		// details returns to the screen that opened this one.
		finish();
	}
}
