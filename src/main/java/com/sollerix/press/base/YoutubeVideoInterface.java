/*
 * Exposes a method that page JavaScript can call to open a YouTube video in the standalone player,
 * after checking the id's length and that the YouTube API service reports SUCCESS.
 */
package com.sollerix.press.base;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.sollerix.press.base.util.AppUtils;

public class YoutubeVideoInterface {
	
	final FeedWebViewActivity activity;
	
    public YoutubeVideoInterface(FeedWebViewActivity inputActivity) {
    	activity = inputActivity;
    }
    
    /**
     * Any failed check returns silently, so the page gets no signal.
     */
    @JavascriptInterface
    public void playYoutubeVideo(String videoId) {
    	
    	YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
    	
    	// YouTube video ids are 11 characters long
    	if (videoId != null && videoId.length() == 11 && result == YouTubeInitializationResult.SUCCESS)
    	{
    		// Playback starts at 0 ms with autoplay and lightbox mode both true.
    		Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, AppUtils.getApiKey(), videoId, 0, true, true);
        	activity.startActivity(intent);
    	}
    }
}
