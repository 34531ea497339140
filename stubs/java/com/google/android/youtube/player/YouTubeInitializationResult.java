/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (served by no
 * registry). Only the values the app and the other stand-ins use.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS,
	SERVICE_MISSING
}
