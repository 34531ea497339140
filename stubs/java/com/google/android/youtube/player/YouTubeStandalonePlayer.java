/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (served by no
 * registry). There is no player here: the intent views the video under the vnd.youtube
 * scheme, for the YouTube app to handle (the callers only build it after YouTubeApiServiceUtil
 * answers SUCCESS, that is when that app is installed).
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		// Ignores the key, start time, autoplay and lightbox flag, which the library's intent
		// passes to the player.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
	}
}
