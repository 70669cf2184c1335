package com.dornenex.es.system;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralor.cn.system.R;

/** Waits while the scale measures with the user's data; message 1 on the handler tells of a failure and closes. */
public class TestWaitingActivity extends Activity {
	/**
	 * Static so other classes can post message 1 to it. Each onCreate replaces it with a handler
	 * for the newest screen.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_alert);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(TestWaitingActivity.this, R.string.mesuefat__error, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		};
	}
}
