/*
 * Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil (served by no registry).
 * There is no YouTube player here, so the service is always missing and the app does not
 * open the player.
 */
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {

	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		return YouTubeInitializationResult.SERVICE_MISSING;
	}
}
