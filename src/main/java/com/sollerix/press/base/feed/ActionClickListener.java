package com.sollerix.press.base.feed;

import android.view.View;

/**
 * Passes the captured title and link to onShare on each click.
 */
class ActionClickListener implements View.OnClickListener {
    
    final FeedAdapter owner;
    final String title;
    final String link;
    
    ActionClickListener(FeedAdapter owner, String title, String link) {
        this.owner = owner;
        this.title = title;
        this.link = link;
    }
    
    @Override
    public void onClick(View view) {
    	owner.articleCallbacks.onShare(title, link);
    }
    
}
