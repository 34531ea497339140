/*
 * Handles taps on a label row's button. Rows whose holder reports no items are ignored and the hot
 * label is selected directly. Expandable labels toggle their page through PagerCallback, rotate
 * the arrow and save the new expansion state, while other labels notify the selection listener
 * with their name.
 */
package com.sollerix.press.base.feed;

import android.view.View;

import com.sollerix.press.base.PressPreferences;

class ExpandableLabelClickListener implements View.OnClickListener {
    final ExpandableLabelAdapter adapter;
    final int groupPosition;
    
    ExpandableLabelClickListener(ExpandableLabelAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
    	// The tag is the LabelHolder that bindGroupView set on buttonContainer, which is the view
    	// this listener is attached to.
    	LabelHolder holder = (LabelHolder) v.getTag();
    	if (holder != null && holder.feedCount > 0) {    		
	    	if (holder.isHot) {
	    		adapter.labelSelectionListener.onLabelSelected(holder.id);	
	    	} else if (adapter.isExpandable(groupPosition)) {	
	    		boolean expanded = adapter.pagerCallback.isPageEnabled(groupPosition);
	    		if (expanded) {
	    			adapter.pagerCallback.onPageRemoved(groupPosition);
	    		} else {
	    			adapter.pagerCallback.onPagePrepared(groupPosition);
	    		}	    		
	    		adapter.rotateArrow(holder, expanded == false, true);
	    		// The all-labels row has a null id, so its state is saved under -2.
	    		Long id = (holder.id == null) ? -2L : holder.id.longValue();
	        	PressPreferences.setLabelExpanded(adapter.context, adapter.readFilter, id.longValue(), expanded == false);       	
	    	} else {    
	    		if (holder != null) {
	    			adapter.labelSelectionListener.onLabelChanged(adapter.readFilter, holder.id,  holder.name.getText().toString());
	    		}
	    	}
    	}
    }
}
