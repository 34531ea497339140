/*
 * Base for article list adapters built on SeparatedCursorAdapter. It holds the listeners, filters,
 * image loader and the currently swiped row. It also offers final bind helpers that subclasses
 * call while building rows, to set read state, star, buttons and selection through the
 * FeedItemHolder tag. Starring runs a MarkItemsTask on the thread pool with StarToggleCallback,
 * while marking above or below posts a PendingMarkTask through runOnUiThread. The context is cast
 * to Activity and, for starring, to FeedActivity, so the adapter must be created with that host;
 * subscriptionFilter is null when the intent lacks the extra.
 */
package com.sollerix.press.base.feed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.customview.PressLinearLayout;
import com.sollerix.press.base.image.ImageLoader;
import com.sollerix.press.base.separatedlist.SeparatedCursorAdapter;
import com.sollerix.press.base.sync.MarkItemsTask;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.ArticleCallbacks;

/**
 * Base of the article list adapters: the row state shared by the plain and the hot list, the
 * swipe actions (star, mark above/below) and the date or hot link section headers.
 */
public abstract class FeedAdapter extends SeparatedCursorAdapter {

	Context context;
	ArticleCallbacks articleCallbacks;
	View.OnClickListener clickListener;
	View.OnTouchListener touchListener;
	LayoutInflater inflater;
	String articleFilter;
	String subscriptionFilter;
	ImageLoader imageLoader;
	/**
	 * The row last moved by a swipe; refresh animates it back.
	 */
	View swipeView;
	boolean useSections;
	int sectionHeight;
	/**
	 * Compared with each row's feed id in bindFeedStatus to mark the selected row.
	 */
	private String selectedFeedId;

	public FeedAdapter(Context context, ArticleCallbacks articleCallbacks, View.OnClickListener clickListener,
			View.OnTouchListener touchListener, String articleFilter, Cursor c) {
		super(context, c, 0);
		this.context = context;
		this.articleCallbacks = articleCallbacks;
		this.clickListener = clickListener;
		this.touchListener = touchListener;
		this.articleFilter = articleFilter;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context, DrawableIds.favicon_default);
		// the list shows one subscription when the activity was opened on one
		this.subscriptionFilter = ((Activity) context).getIntent().getStringExtra("service_subscription_id");
	}

	public abstract String getEdgeFeedId();

	public abstract void bindDateHeader(View view, int position, int section);

	/**
	 * bindDateHeader takes the position before the section, the reverse of this method's order.
	 */
	@Override
	public void bindSectionView(View view, int section, int position) {
		// the subclasses read the cursor at the first argument
		bindDateHeader(view, position, section);
	}

	// Rows are built by FeedCursorAdapter.getView; HotFeedAdapter overrides both.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	public void setSelectedFeedId(String feedId) {
		this.selectedFeedId = feedId;
	}

	public String getSelectedFeedId() {
		return selectedFeedId;
	}

	/**
	 * An exact, case-sensitive match; a null filter gives false.
	 */
	public boolean isUnreadOnly() {
		return "unread".equals(articleFilter);
	}

	public void setSwipedView(View view) {
		this.swipeView = view;
	}

	/** Stars or unstars the row's article (the left swipe action). */
	public void toggleStarred(String feedId, String serviceSubscriptionId, FeedItemHolder holder) {
		// The row's current state picks the action, so a starred row sends MARK_FEED_UNSTARRED and
		// any other value sends MARK_FEED_STARRED.
		boolean starred = AppConstants.STARRED.equals(holder.starredValue);
		MarkItemsTask task = new MarkItemsTask(context, new StarToggleCallback(this, starred, holder,
				(FeedActivity) context, feedId, serviceSubscriptionId));
		// Runs on the shared thread pool rather than the serial default executor, so it does not
		// wait behind other tasks; the parameters are the action name, the feed id and the
		// subscription id.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (starred ? FeedAction.MARK_FEED_UNSTARRED
				: FeedAction.MARK_FEED_STARRED).name(), feedId, serviceSubscriptionId);
	}

	/** Keeps the star shown in the row in the local store when the request failed. */
	public void setStarredStatus(String feedId, String serviceSubscriptionId, FeedItemHolder holder) {
		// Writes the star value the row currently shows for this single article id.
		SyncProviders.getStore(context).updateStarred(context, new String[]{feedId}, holder.starredValue, false);
	}

	/** Brings the swiped row back and redraws the list. */
	public void refresh() {
		if (swipeView != null) {
			// The row slides back to offset 0 over 250 ms, while notifyDataSetChanged below runs
			// at once rather than after the animation.
			swipeView.animate().setDuration(250).translationX(0).setListener(new ResetTranslationListener(this));
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks the articles above a row read (MARK_PREVIOUS: the reading list up to the row, through
	 * onMarkAboveRead) or below it (all read before its time, through onMarkBelowRead).
	 */
	public void markArticles(boolean above, String feedId, String serviceId, Long timestampMillis,
			Long timestampUsec, boolean isTop, boolean isBottom) {
		// nothing lies above the top row or below the bottom row
		if ((above && isTop) || (!above && isBottom)) return;
		((Activity) context).runOnUiThread(new PendingMarkTask(this, above, feedId, timestampMillis,
				timestampUsec, false, serviceId, false));
	}

	final void setItemBackground(View view, int status) {
		// The view's tag must be the FeedItemHolder set when the row was built.
		FeedItemHolder holder = (FeedItemHolder) view.getTag();
		((PressLinearLayout) holder.mainLayout).setStatusRead(status != AppConstants.UNREAD.intValue());
		((PressLinearLayout) holder.mainLayout).setDarkTheme(!PressPreferences.isUseLightTheme(context));
	}

	final void bindStatusIcon(FeedItemHolder holder, int status) {
		// Kept in the holder next to the icon; any value other than UNREAD shows the read icon.
		holder.statusCode = status;
		holder.statusButton.setImageResource(status == AppConstants.UNREAD.intValue()
				? DrawableIds.long_press_unread : DrawableIds.long_press_read);
	}

	final void bindStarredIcon(FeedItemHolder holder, int starred) {
		// toggleStarred and setStarredStatus read this value, so it must match what the row shows.
		holder.starredValue = starred;
		if (starred == AppConstants.STARRED.intValue()) {
			holder.starredStatus.setImageResource(DrawableIds.tab_image_starred);
			holder.starredButton.setImageResource(DrawableIds.long_press_starred);
		} else {
			// The status image is cleared, so a recycled row that held a starred article loses its
			// star.
			holder.starredStatus.setImageDrawable(null);
			holder.starredButton.setImageResource(DrawableIds.long_press_unstarred);
		}
	}

	final void bindActionButtons(FeedItemHolder holder, int readLater, String link) {
		// readLater 1 and 2 choose the two read-later icons; any other value, such as 0, shows the
		// browser icon.
		holder.browserButton.setImageResource(readLater == 1 ? DrawableIds.long_press_pocket
				: readLater == 2 ? DrawableIds.long_press_instapaper : DrawableIds.long_press_browser);
		// A new listener on every bind captures this row's link, because the button is reused
		// across rows.
		holder.browserButton.setOnClickListener(new LinkClickListener(this, link));
	}

	final void bindTitleActions(FeedItemHolder holder, String title, String link) {
		holder.shareButton.setOnClickListener(new ActionClickListener(this, title, link));
	}

	// a recycled row may still be swiped
	final void bindButtons(FeedItemHolder holder) {
		// Without this reset, a new article bound into a recycled row would appear shifted, with a
		// swipe background still showing.
		holder.mainLayout.setTranslationX(0);
		holder.statusButton.setTranslationX(0);
		holder.starredButton.setTranslationX(0);
		holder.swipeLeft.setVisibility(View.INVISIBLE);
		holder.swipeRight.setVisibility(View.INVISIBLE);
	}

	final void bindFeedStatus(View view, String feedId, int position) {
		// A null feed id is never selected, and with no selected id every row is drawn unselected.
		view.setSelected(feedId != null && feedId.equals(selectedFeedId));
	}
}
