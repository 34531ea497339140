/*
 * Controls navigation, resource loading and load completion in the summary WebView. Clicked links
 * go to external handlers, the default browser or the fragment's own web view, and linkOpened
 * allows only one open until it is cleared. Each resource request first tries the activity's disk
 * image cache, and a finished load can run the fade-in once.
 */
package com.sollerix.press.base.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.PressActivity;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ExternalLinkOpener;

import java.io.InputStream;

class SummaryWebViewClient extends WebViewClient {

    final FeedSummaryPagerFragment fragment;

    SummaryWebViewClient(FeedSummaryPagerFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        FragmentActivity activity = fragment.getActivity();
        // Returning true cancels the load, so a detached fragment goes nowhere.
        if (activity == null) return true;
        // youtube links are left to the WebView itself
        if (url != null && (url.startsWith("//www.youtu") || url.startsWith("//youtu"))) return false;
        // schemeless urls get an http scheme
        if (url != null && url.startsWith("//")) url = "http:" + url;
        // External handlers get the first chance, and true from them ends the handling.
        if (ExternalLinkOpener.openExternalLink(activity, url)) return true;
        // the url is only opened once until the flag is reset
        if (PressPreferences.isOpenInDefaultBrowser(activity)) {
            if (fragment.linkOpened) return true;
            else fragment.linkOpened = true;
            ((PressActivity) activity).openUrl(url);
        } else {
            // Without a network only a toast is shown, and linkOpened stays unset.
            if (AppUtils.isNetworkConnected(activity)) {
                if (fragment.linkOpened) return true;
                else fragment.linkOpened = true;
                fragment.openWebView(url, null, false);
            } else AppUtils.showNoNetworkToast(activity);
        }
        // Every path that reaches here cancels the WebView's own load, because the URL was either
        // handled or dropped.
        return true;

    }

    /**
     * Every request, not only images, is looked up in the image cache. A hit is served as
     * image/jpeg with UTF-8 encoding, and null lets the WebView load the resource normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        InputStream data = getImageStream(url);
        return (data != null) ?
            new WebResourceResponse("image/jpeg", "UTF-8", data) : null;

    }

    private InputStream getImageStream(final String url) {

        // The host must be a FeedActivity for the cast to work. A null activity or cache returns
        // null.
        FeedActivity activity = (FeedActivity) fragment.getActivity();
        if (activity != null) {
            DiskImageCache imageCache = activity.getImageCache();
            if (imageCache != null) return imageCache.openStream(url);
        }
        return null;

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

        if (fragment.webView != null && fragment.getActivity() != null) {

            // The reveal runs once: the flag is cleared, the overlay is hidden and the web view
            // fades in, and later loads skip this block.
            if (fragment.animateLoad) {
                fragment.animateLoad = false;
                fragment.hideLoadingOverlay();
                fragment.webView.setVisibility(View.VISIBLE);
                // Clearing any running animation first lets the fade-in start from its beginning.
                fragment.webView.clearAnimation();
                fragment.webView.startAnimation(fragment.fadeInAnimation);
            }

            // Image loading is switched on after every finished page, whether or not the reveal
            // ran.
            fragment.webView.getSettings().setLoadsImagesAutomatically(true);

        }

    }

}
