package com.sollerix.press.base.feed;

import android.view.View;

/**
 * Passes the captured subscription id and link to onSearchChanged on each click.
 */
class ActionClickListener implements View.OnClickListener {
    
    final FeedAdapter owner;
    final String feedId;
    final String link;
    
    ActionClickListener(FeedAdapter owner, String subscriptionId, String link) {
        this.owner = owner;
        // feedId holds the subscription id given to the constructor.
        this.feedId = subscriptionId;
        this.link = link;
    }
    
    @Override
    public void onClick(View view) {
    	owner.articleCallbacks.onSearchChanged(feedId, link);
    }
    
}
