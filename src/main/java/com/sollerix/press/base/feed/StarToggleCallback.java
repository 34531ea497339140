/*
 * Drives one star toggle. onStart posts StarredUiUpdater to the UI thread to flip the icons and
 * the holder's starred value. onFinish runs StarWriteTask in the background to save through the
 * owner, passing that same holder. starred is the state before the toggle, and the owner's context
 * must be an Activity.
 */
package com.sollerix.press.base.feed;

import android.app.Activity;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

class StarToggleCallback implements LoadListener {
	
	final FeedAdapter owner;
	final boolean starred;
	final FeedItemHolder holder;
	final FeedActivity activity;
	final String feedId;
	final String serviceSubscriptionId;
	
	StarToggleCallback(FeedAdapter owner, boolean starred, FeedItemHolder holder, FeedActivity activity, String feedId, String serviceSubscriptionId) {
	    this.owner = owner;
		this.starred = starred;
		this.holder = holder;
		this.activity = activity;
		this.feedId = feedId;
		this.serviceSubscriptionId = serviceSubscriptionId;
	}
	
	@Override
	public void onStart() {
		((Activity)owner.context).runOnUiThread(new StarredUiUpdater(this));
	}

	@Override
	public void onFinish() {
		AppUtils.runInBackground(activity, new StarWriteTask(this));
	}
	
}
