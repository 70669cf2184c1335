/*
 * Lists every user saved for CURRENT_SCALE through UserAdaptor. A tap makes that user current
 * through UserAddActivity.makeCurrent, which also stores the id in the preferences, and then
 * closes the list.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalralor.cn.system.R;
import com.dornenex.es.adapter.UserAdaptor;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.UserService;

/** The users of the current scale; the one tapped becomes the current user. */
public class UserEditListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_list);
		ListView lv = (ListView) findViewById(R.id.user_listview);
		// The users are read once here, so users added while this screen is open appear only after
		// it is reopened.
		final UserAdaptor adaptor = new UserAdaptor(this,
				new UserService(this).getAllUserByScaleType(UtilConstants.CURRENT_SCALE), R.layout.userview_item);
		lv.setAdapter(adaptor);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				UserModel user = adaptor.getItem(position);
				// No result is set; callers see the change through the shared CURRENT_USER and
				// SELECT_USER.
				UserAddActivity.makeCurrent(UserEditListActivity.this, user);
				finish();
			}
		});
	}
}
