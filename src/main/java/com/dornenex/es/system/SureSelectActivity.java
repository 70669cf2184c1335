/*
 * A notice screen whose only control, sure_btn, finishes it without setting any result and returns
 * to the screen below.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalralor.cn.system.R;

/** Tells that a scale must be chosen first; OK closes. */
public class SureSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sureselect);
		findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
