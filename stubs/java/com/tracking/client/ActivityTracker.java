/*
 * Stand-in for the activity tracking SDK com.tracking.client (served by no registry).
 * Plain no-op: this build reports nothing.
 */
package com.tracking.client;

import android.content.Context;

public class ActivityTracker {

	public static void start(Context context) {
	}
}
