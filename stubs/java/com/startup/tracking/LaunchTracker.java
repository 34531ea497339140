/*
 * Stand-in for the app-launch tracking SDK com.startup.tracking (served by no registry).
 * Plain no-op: this build reports nothing.
 */
package com.startup.tracking;

import android.content.Context;

public class LaunchTracker {

	public static void start(Context context) {
	}
}
