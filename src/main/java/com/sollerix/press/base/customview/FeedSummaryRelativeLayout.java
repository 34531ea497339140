/*
 * Adds no behavior of its own; only the two-argument constructor that layout inflation calls is
 * provided.
 */
package com.sollerix.press.base.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of an article page; the page transformers find the article through it.
 */
public class FeedSummaryRelativeLayout extends RelativeLayout {

	public FeedSummaryRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
