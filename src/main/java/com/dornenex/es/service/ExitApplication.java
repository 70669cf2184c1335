package com.dornenex.es.service;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open screens, so that the app can be left from any of them at once. */
public class ExitApplication {
	private static ExitApplication instance;
	/**
	 * Nothing is removed before exit, so a finished screen stays listed.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every screen and ends the process. */
	public void exit(Context context) {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		// Ends the process at once; code after a call to exit never runs.
		System.exit(0);
	}
}
