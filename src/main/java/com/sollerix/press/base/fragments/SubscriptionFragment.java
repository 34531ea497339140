/*
 * Shows a grid of subscriptions filtered by a read status and an optional label, fed by a
 * CursorLoader whose query URI is built from those two values. The filter starts as unread with no
 * label, then comes from saved state or the activity's intent extras. updateFilter changes it and
 * restarts the loader, so onCreateLoader builds the new URI. Loaded cursors reach the
 * SubscriptionCursorAdapter through onLoadFinished, which also records the row count that clicks
 * pass to the activity. Swipe handling and click forwarding are only active when the host is a
 * SubscriptionActivity.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.SubscriptionActivity;
import com.sollerix.press.base.SwipeGestureListener;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.customview.PressRelativeLayout;
import com.sollerix.press.base.feed.SubscriptionCursorAdapter;
import com.sollerix.press.base.provider.SubscriptionUris;
import com.sollerix.press.base.util.AppUtils;

public class SubscriptionFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
	
	GridView		 gridView;
	private String 	 selectedStatus;
	private Long	 labelId;
	private SubscriptionCursorAdapter adapter;
	/**
	 * Row count of the last non-null cursor loaded. It stays 0 until a cursor arrives and is
	 * passed to SubscriptionActivity on each click.
	 */
	private int		 itemCount;
	/**
	 * Package-visible and null unless the host is a SubscriptionActivity. It is reassigned on
	 * every onCreateView.
	 */
	GestureDetector	 gestureDetector;
	private View.OnTouchListener touchListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedStatus 	= "unread";
		labelId	= null;
		itemCount = 0;
		
		// Saved state takes priority over intent extras. In either source a missing key falls back
		// to unread status or to no label.
		if (savedInstanceState != null) {
			selectedStatus = savedInstanceState.containsKey("selected_status") ? 
					savedInstanceState.getString("selected_status") : "unread";
			labelId = savedInstanceState.containsKey("selected_label_id") ? 
					savedInstanceState.getLong("selected_label_id") : null;
		}
		else if (getActivity().getIntent().getExtras() != null){
			Bundle args = getActivity().getIntent().getExtras();
			selectedStatus = args.containsKey("selected_status") ? 
					args.getString("selected_status") : "unread";
			// The intent extra key is label_id, while saved state uses selected_label_id; both
			// fill the same field.
			labelId = args.containsKey("label_id") ? 
					args.getLong("label_id") : null;
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("selected_status", selectedStatus);
		// labelId is only written when set, so restoring state without the key yields null, which
		// means all labels.
		if (labelId != null) {
			outState.putLong("selected_label_id", labelId);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both are reset on each view creation, so a host that is not a SubscriptionActivity
		// leaves them null.
		this.gestureDetector = null;
		this.touchListener = null;
		
		if (isSubscriptionActivity()) {
			gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener(getActivity()));
			touchListener = new SubscriptionTouchListener(this);
		}
		
		View view = inflater.inflate(LayoutIds.subscription_gridview, container, false);
	
		SubscriptionFragment _this = this;
		// When AppUtils.isPhone is false, the adapter receives null in place of this fragment.
		if (!AppUtils.isPhone(getActivity())) {
			_this = null;
		}
		// The adapter starts with a null cursor, and rows arrive later through swapCursor in
		// onCursorLoaded.
		adapter = new SubscriptionCursorAdapter(_this, getActivity(), selectedStatus, labelId, null, 0);
		gridView = (GridView) view.findViewById(ViewIds.subscription_gridview);

		LinearLayout gridEmpty = (LinearLayout) view.findViewById(ViewIds.subscription_gridview_empty);
		if (isSubscriptionActivity()) {
			gridView.setOnTouchListener(touchListener);
			// Being long-clickable lets the empty view keep receiving a whole touch sequence, so
			// swipes over an empty grid also reach the touch listener.
			gridEmpty.setLongClickable(true);
			gridEmpty.setOnTouchListener(touchListener);
		}
		// The grid shows gridEmpty whenever the adapter has no rows.
		gridView.setEmptyView(gridEmpty);
		gridView.setAdapter(adapter);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The same loader id is used in updateFilter and onDestroy, so all three calls address one
		// loader.
		getLoaderManager().initLoader(AppConstants.resultAuthError, null, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Notifying on the current filter URI on every resume lets anything observing that URI
		// reload.
		notifyContentChanged(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is destroyed first, and then any cursor the adapter still holds is closed.
		getLoaderManager().destroyLoader(AppConstants.resultAuthError);
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
	}
	
	public void setLightTheme(boolean lightTheme) {
		// Does nothing before the view exists or after it is gone.
		View myView = getView();
		if (myView != null) {
			PressRelativeLayout gridContainer = (PressRelativeLayout) myView.findViewById(ViewIds.subscription_gridview_container);
			gridContainer.setDarkTheme(!lightTheme);
		}
	}
	
	public void updateFilter(String status, Long labelId) {
		this.selectedStatus = status;
		this.labelId = labelId;
		// restartLoader drops the old query and calls onCreateLoader again, which reads the new
		// filter through getContentUri.
		getLoaderManager().restartLoader(AppConstants.resultAuthError, null, this);	
	}

	@Override
    public void onClick(View view) {
	    // Clicks are only forwarded to a SubscriptionActivity, together with the last loaded row
	    // count.
	    if (isSubscriptionActivity()) {
	    	((SubscriptionActivity)getActivity()).onSubscriptionClick(view, itemCount);
	    }
    }
	
	@Override
	public Loader onCreateLoader(int loaderId, Bundle args) {
		// Null projection, selection, arguments and sort order ask the provider for every column
		// and row behind the filter URI.
		return new CursorLoader(getActivity(), getContentUri(), 
												null, null, null, null);
	}
	
	@SuppressWarnings("unchecked")
    public void onCursorLoaded(Loader loader, Cursor cursor) {
		// Without an adapter the cursor is ignored, and itemCount is not updated either.
		if (adapter != null) { 
			if (cursor != null) {
				itemCount = cursor.getCount();
				// On a phone, an empty result also posts the no-articles text as a message. The
				// empty cursor is still swapped in below.
				if (cursor.getCount() == 0 && AppUtils.isPhone(getActivity())) {
					String emptyText = getActivity().getString(
							StringResourceIds.grid_empty_no_articles);
					showMessage(emptyText);
				}
			}
			adapter.swapCursor(cursor);
		}
    }
	
	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		// The raw LoaderCallbacks type delivers an Object, which is cast back to the Cursor that
		// onCreateLoader's CursorLoader produces.
		onCursorLoaded(loader, (Cursor)cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (adapter != null) {
			// Detaches the adapter from the cursor that the loader is about to release.
			adapter.swapCursor(null);
		}
	}
	
	private boolean isSubscriptionActivity() {
		return getActivity() instanceof SubscriptionActivity;
	}
	
	/**
	 * Status "starred" and "read" are matched exactly; any other value, null included, means
	 * unread. A null labelId means all labels, 0 means untagged, and any other value means that
	 * label. For example, "read" with labelId 7 gives the label status URI for 7 with
	 * READ.
	 */
	private Uri getContentUri() {
		return "starred".equals(selectedStatus)
				? (labelId == null ? 
						SubscriptionUris.getStarredSubscriptionUri() 
					: (labelId == 0 ? 
							SubscriptionUris.getUntaggedStarredSubscriptionUri()
							: SubscriptionUris.getLabelStarredSubscriptionUri(labelId))
					)
				: ("read".equals(selectedStatus)
					? (labelId == null ? 
							SubscriptionUris.getSubscriptionStatusUri(AppConstants.READ)
						: (labelId == 0 ?
								SubscriptionUris.getUntaggedStatusSubscriptionUri(AppConstants.READ)
								: SubscriptionUris.getLabelSubscriptionStatusUri(labelId, AppConstants.READ))
					)
					: (labelId == null 
                		? SubscriptionUris.getSubscriptionStatusUri(AppConstants.UNREAD)
                		: (labelId == 0
                				? SubscriptionUris.getUntaggedStatusSubscriptionUri(AppConstants.UNREAD)
                				: SubscriptionUris.getLabelSubscriptionStatusUri(labelId, AppConstants.UNREAD))
                	)
				);
	}
	
	public void notifyContentChanged(boolean delay) {
		Activity activity = getActivity();
		if (activity != null) {
			// With a null originating observer, every observer registered for the current filter
			// URI is notified.
			activity.getContentResolver().notifyChange(getContentUri(), null);
		}
	}
	
	public void refreshList() {
		// Relies on onCreateView having already created the adapter.
		adapter.refresh();
	}
	
	/*
	 * Display a message on the main thread
	 */
	@SuppressWarnings("unchecked")
	public void showMessage(String message) {
		// A null message posts nothing; any other message is shown by EmptyMessageRunnable once
		// the main looper runs it, whatever thread calls this.
		if (message != null) {
			Handler main = new Handler(Looper.getMainLooper());
			main.post(new EmptyMessageRunnable(this, message));
		}
	}
}
