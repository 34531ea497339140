package com.sollerix.press.base.fragments;

import com.sollerix.press.base.PressActivity;
import com.sollerix.press.base.quickaction.OnItemClickListener;
import com.sollerix.press.base.quickaction.QuickActionPopup;

class FeedSummaryActionListener implements OnItemClickListener {
	final FeedSummaryPagerFragment pagerFragment;
	
	FeedSummaryActionListener(FeedSummaryPagerFragment pagerFragment) {
		this.pagerFragment = pagerFragment;
	}

	@Override
    public void onItemClick(QuickActionPopup source, int pos, int actionId) {
		final PressActivity activity = (PressActivity) pagerFragment.getActivity();
		// Nothing happens unless the fragment is attached, the feed has an id and a URL is
		// current.
		if (activity != null && pagerFragment.feed != null && pagerFragment.feed.getRowId() != null &&
				pagerFragment.currentUrl != null) {
	        // Action ids: 1 copies, 2 opens in the in-app browser with the mobilizer, 3 opens in a
	        // browser, 4 shares the URL with the feed title.
	        // Any other id is ignored.
	        switch (actionId) { 
	        case 1:
	        	activity.copyUrl(pagerFragment.currentUrl);
		    	break;
		    case 2:
		    	pagerFragment.openUrl(pagerFragment.currentUrl);
		    	break;
		    case 3:
		    	activity.openUrl(pagerFragment.currentUrl);
		    	break;
		    case 4:
		    	activity.shareText(pagerFragment.feed.getTitle(), pagerFragment.currentUrl);
		    	break;
		    default:
		    	break;
	        }
		}
    }
}
