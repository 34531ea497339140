/*
 * Handles gestures over the feed summary WebView using its hit test result. A press down dismisses
 * the quick actions. A double tap on an image runs the page's getImageTitleText script for that
 * image, and a double tap elsewhere may toggle readability mode. A long press on a text link
 * either toggles readability for the feed's own link or shows the quick action bar for that URL.
 * Any exception inside a gesture is dropped.
 */
package com.sollerix.press.base.fragments;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.customview.FeedSummaryWebView;
import com.sollerix.press.base.util.WebViewScripts;

import java.net.URL;

class SummaryGestureListener extends GestureDetector.SimpleOnGestureListener {

    final FeedSummaryPagerFragment fragment;

    SummaryGestureListener(FeedSummaryPagerFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Runs on every press, before a tap or long press is recognised.
        fragment.dismissQuickActions();
        return super.onDown(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        // touch gesture for readability support
        if (fragment.webView != null && fragment.getActivity() != null) {

            try {
                WebView.HitTestResult hitTestResult = fragment.webView.getHitTestResult();
                // Counts only plain images and images inside links as image hits.
                if (hitTestResult != null &&
                        (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {

                    // the video play overlay image is not looked up
                    if (fragment.webView != null &&
                            !hitTestResult.getExtra().equals("file:///android_asset/video-play.png")) {
                        // escaped so the url cannot break out of the script string
                        String imageUrl = hitTestResult.getExtra().replace("\\", "\\\\").replace("'", "\\'");
                        WebViewScripts.evaluateScript(fragment.webView, "getImageTitleText('" +
                            imageUrl + "');");
                    }
                    // An image hit consumes the double tap even when no script runs, so
                    // readability is not toggled.
                    return true;

                } else if (PressPreferences.isAllowDoubleTapReadability(fragment.getActivity())) {
                    // Passes null, whereas the long-press path passes the feed link.
                    fragment.toggleReadabilityMode(null);
                }
            } catch (Exception exception) {}

        }
        // Returned for every tap that is not an image, including the readability case and any
        // exception.
        return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {

        FeedSummaryWebView webView = fragment.webView;
        try {
            if (webView != null) {

                WebView.HitTestResult hitTestResult = fragment.webView.getHitTestResult();
                // Only text links react; image links and other hits are ignored.
                if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    if (fragment.webView != null &&
                        hitTestResult.getExtra().equals(fragment.feed.getLink().toString())) {
                        fragment.toggleReadabilityMode(fragment.feed.getLink().toString());
                    } else {
                        // The URL is stored in currentUrl before the bar is shown. A malformed URL
                        // makes the URL constructor throw, and the catch then drops the press.
                        fragment.currentUrl = hitTestResult.getExtra().toString();
                        fragment.quickActionBar.showAt(fragment.webView, e, new URL(fragment.currentUrl));
                    }
                }

            }
        } catch (Exception exception) {}

    }

}
