/*
 * View holder kept as the tag of each feed row and of the row's main layout. getView fills the
 * child views once at inflation and rewrites the item, feed and subscription ids on every bind.
 * StarredUiUpdater changes starredValue and the star icons when a star is toggled.
 */
package com.sollerix.press.base.feed;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class FeedItemHolder {
	public LinearLayout mainLayout;
	public FrameLayout swipeContainer;
	public ViewSwitcher swipeLeft;
	public ViewSwitcher swipeRight;
	public TextView header;
	public ImageButton statusButton;
	public ImageButton starredButton;
	public ImageButton markAboveButton;
	public ImageButton markBelowButton;
	public ImageButton browserButton;
	public ImageButton shareButton;
	public ImageView favicon;
	public ImageView starredStatus;
	public TextView title;
	public TextView time;
	public TextView description;
	public Long itemId;
	public String feedId;
	public String subscriptionId;
	public String serviceSubscriptionId;
	public Integer statusCode;
	public Integer starredValue;
}
