/*
 * Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil (served by no registry).
 * It answers from the device, as the service check does on a phone: SUCCESS when the YouTube app
 * (package com.google.android.youtube) is installed, SERVICE_MISSING when it is not.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public class YouTubeApiServiceUtil {

	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		// Only checks that the app is installed; the library also answers SERVICE_DISABLED or
		// SERVICE_VERSION_UPDATE_REQUIRED.
		try {
			context.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
			return YouTubeInitializationResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return YouTubeInitializationResult.SERVICE_MISSING;
		}
	}
}
