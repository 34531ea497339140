/*
 * Click handler that refreshes the owning list and then asks it to mark articles on the above side
 * of the clicked row, passing true as the first argument. The feed id, service id, both timestamps
 * and the top and bottom flags are captured when getView binds the row.
 */
package com.sollerix.press.base.feed;

import android.view.View;

class MarkAboveClickListener implements View.OnClickListener {
    
    final FeedCursorAdapter owner;
    final String feedId;
    final String serviceId;
    final Long timestampMillis;
    final Long timestampUsec;
    final boolean isTop;
    final boolean isBottom;
    
    MarkAboveClickListener(FeedCursorAdapter owner, String feedId, String serviceId, Long timestampMillis, Long timestampUsec, boolean isTop, boolean isBottom) {
        this.owner = owner;
        this.feedId = feedId;
        this.serviceId = serviceId;
        this.timestampMillis = timestampMillis;
        this.timestampUsec = timestampUsec;
        this.isTop = isTop;
        this.isBottom = isBottom;
    }
    
    @Override
    public void onClick(View view) {
		owner.refresh();
    	owner.markArticles(true, feedId, serviceId, timestampMillis, timestampUsec, isTop, isBottom);
    }
}
