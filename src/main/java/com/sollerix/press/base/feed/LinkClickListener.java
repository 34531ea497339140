/*
 * Opens an article link on click. When the read-later preference is above 0 the link is shared to
 * a reading app; otherwise it is opened as a URL. The owning list is refreshed afterwards, and the
 * owner's context must be a PressActivity.
 */
package com.sollerix.press.base.feed;

import android.view.View;

import com.sollerix.press.base.PressActivity;
import com.sollerix.press.base.PressPreferences;

class LinkClickListener implements View.OnClickListener {
    
    final FeedAdapter owner;
    final String link;
    
    LinkClickListener(FeedAdapter owner, String link) {
        this.owner = owner;
        this.link = link;
    }
    
    @Override
    public void onClick(View view) {
    	if (PressPreferences.getReadLater(owner.context) > 0) {
    		((PressActivity)owner.context).shareToReadingApp(link);
    	} else {
    		((PressActivity)owner.context).openUrl(link);
    	}
    	owner.refresh();
    }
    
}
