/*
 * Loads a page bundled in the app's assets into a WebView and does nothing else.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalralor.cn.system.R;

/** The help page shipped with the app. */
public class HelperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper);
		((WebView) findViewById(R.id.wv_activity_help)).loadUrl("file:///android_asset/help.html");
	}
}
