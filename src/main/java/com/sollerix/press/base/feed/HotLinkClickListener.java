/*
 * Opens a hot link when its header is tapped, passing the URL and title captured at bind time to
 * HotFeedAdapter.openFeed.
 */
package com.sollerix.press.base.feed;

import android.view.View;

class HotLinkClickListener implements View.OnClickListener {
    final HotFeedAdapter adapter;
    final String url;
    final String title;
    
    HotLinkClickListener(HotFeedAdapter adapter, String url, String title) {
        this.adapter = adapter;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        adapter.openFeed(url, title);
    }
}
