package com.dornenex.es.system;

import android.os.Bundle;

import com.dornenex.es.constant.UtilConstants;

/** The home screen opened on the bathroom scale, at the current user's group. */
public class BathScaleActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs; the group falls back to P0 when no user is current.
		UtilConstants.isJump = true;
		UtilConstants.sType = UtilConstants.BATHROOM_SCALE;
		UtilConstants.uGroup = UtilConstants.CURRENT_USER == null ? "P0" : UtilConstants.CURRENT_USER.getGroup();
		super.onCreate(savedInstanceState);
	}
}
