/*
 * Methods exposed to JavaScript in the summary WebView. One opens the fragment's image viewer for
 * a page image, and the other launches the standalone YouTube player for a video id. Each one
 * forwards to the owning fragment.
 */
package com.sollerix.press.base.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.sollerix.press.base.util.AppUtils;

public class ScriptBridge {

    final FeedSummaryPagerFragment fragment;

    public ScriptBridge(FeedSummaryPagerFragment fragment) {

        this.fragment = fragment;

    }

    @JavascriptInterface
    public void returnImageInfoToUI(String url, String title) {

        // Null and the literal text undefined both become an empty title.
        if (title == null || title.equals("undefined")) {
            title = "";
        }
        // The third argument is the feed title followed by " image", for example "Daily News
        // image".
        fragment.openImageViewer(url, title, fragment.feed.getTitle() + " image");

    }

    @JavascriptInterface
    public void playYoutubeVideo(String videoId) {

        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, so the call does nothing.
        if (activity != null) {
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            // Plays only an id of exactly 11 characters, and only when the YouTube API service
            // reports SUCCESS. Any other input is ignored without notice.
            if (videoId != null && videoId.length() == 11 && result == YouTubeInitializationResult.SUCCESS) {
                Intent intent =
                    YouTubeStandalonePlayer.createVideoIntent(activity, AppUtils.getApiKey(), videoId, 0, true, true);
                fragment.startActivity(intent);
            }
        }

    }

}
