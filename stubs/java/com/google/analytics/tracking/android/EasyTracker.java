/*
 * Stand-in for Google Analytics' EasyTracker (analytics SDK, served by no registry).
 * Plain no-op: this build reports nothing. Only the members the app calls.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	/**
	 * Ignores the context; the analytics library's EasyTracker reads its settings from it.
	 */
	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	/**
	 * Does nothing, while the library's EasyTracker starts tracking the activity here.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
