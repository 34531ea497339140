/*
 * Shows the labels for one filter ("read", "unread" or any other value, which is treated as unread
 * for counts) as an expandable list, with each group's subscriptions as its children. A single
 * top-level loader with a negative id feeds label rows into the adapter through updateCursor. That
 * method rebuilds the map from group position to label id, then expands or collapses groups to
 * match the saved preferences. Other loader ids belong to groups; the adapter maps them back to
 * positions and loads each group's subscription cursor only while that group is expanded. The
 * PagerCallback methods expand and collapse groups, and isPageEnabled reports which groups may
 * take children.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ExpandableListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ColorResources;
import com.sollerix.press.base.HomeActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.feed.ExpandableLabelAdapter;
import com.sollerix.press.base.provider.LabelUris;
import com.sollerix.press.base.provider.SubscriptionUris;
import com.sollerix.press.base.sync.SyncProviders;

import java.util.HashMap;
import java.util.Set;

public class LabelExpandableFragment extends ExpandableListFragment implements
LoaderCallbacks, PagerCallback {

	private ExpandableLabelAdapter adapter;
	private LabelSelectionListener extraListener;
	LabelSelectionListener listener;
	String labelFilter;

	private boolean listCreated = false;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		updateCursor(loader, (Cursor) data);		
	}
	
	/**
	 * Container activity must implement this interface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails attach at once if the host activity does not implement LabelSelectionListener;
			// the listener is handed to the adapter in onCreate.
			listener = (LabelSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnLabelSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A filter saved with the instance state wins over the creation arguments.
		labelFilter = savedInstanceState != null && savedInstanceState.getString("label_filter") != null 
				? savedInstanceState.getString("label_filter") : getArguments().getString("label_filter");

		// The filter picks the top-level loader id, and onDestroy must compute the same id to
		// destroy this loader.
		int loaderId = 0;
		if (labelFilter.equals("read")) {
			loaderId = AppConstants.resultNetworkError;
		} else if (labelFilter.equals("unread")) {
			loaderId = AppConstants.resultUnknown;
		} else {
			loaderId = AppConstants.resultParseError;
		}
		getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);

		adapter = new ExpandableLabelAdapter(null, getActivity(), false, listener, this, this, labelFilter);
		this.setListAdapter(adapter);

		// Lets the first onResume after creation skip the refresh, because the loader just started
		// will query anyway.
		listCreated = true;

	}

	@Override
	public void onResume() {
		super.onResume();

		// On later resumes, notifying the filter URI makes the loader query again so the counts
		// are current.
		if (!listCreated) {
			notifyFilterChanged();
		}
		listCreated = false;

		onContentChanged();

		if (getActivity() != null) {
			applyDividers(PressPreferences.isUseLightTheme(getActivity()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.label_expandable_list, container, false);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		// Group 0 has no label id, so the click passes null, meaning all subscriptions; other
		// groups look up their id in the adapter's position map.
		Long groupLabelId = groupPosition == 0 ? null : adapter.getExpandedStates().get(groupPosition);
		((HomeActivity) getActivity()).onSubscriptionClick(v, labelFilter, groupLabelId);
		return true;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		CursorLoader loader;		
		// A negative id is the label-count loader. Any other id was issued by the adapter for one
		// group, so it is turned back into a position and that group's label id.
		if (id < 0) {
			loader = new CursorLoader(getActivity(), getFilterUri(), null, null, null, null);
		} else {
			int groupPosition = adapter.toGroupPosition(id);
			Long groupLabelId = groupPosition == 0 ? null : adapter.getExpandedStates().get(groupPosition);
			loader = new CursorLoader(getActivity(), getLabelUri(groupLabelId), null, null, null, null);
		}

		return loader;
	}

	/**
	 * Swap in the Cursor, changing the cursor adapter's contents.
	 */
	public void updateCursor(Loader loader, Cursor data) {

		if (adapter != null && loader != null) {

			int loaderId = loader.getId();			
			if (loaderId < 0) {

				adapter.swapCursor(data);

				if (data != null) {
					data.setNotificationUri(getActivity().getContentResolver(), getFilterUri());

					HashMap<Integer, Long> newLabelIds = new HashMap<Integer, Long>();
					// This sets the first row that becomes a group. With a FEVER account and the
					// unread filter, rows 0 and 1 are skipped. Otherwise no rows are skipped if
					// SyncProviders.requiresLogin is true, else row 0 is skipped. For example,
					// four rows with a start of 1 map positions 1, 2 and 3 to their _id values.
					int minItemPosition = (PressPreferences.getCurrentAccount(getActivity()).equals(
							ServiceType.FEVER) && labelFilter.equals("unread")) ? 2 : (SyncProviders.requiresLogin(getActivity()) ? 0 : 1);
					for (int i = minItemPosition; i < data.getCount(); i++) {
						data.moveToPosition(i);
						// When nothing is skipped, row 0 gets the fixed id -2 instead of its _id.
						long labelId = minItemPosition == 0 && i == 0 ? -2L 
								: data.getLong(data.getColumnIndex("_id"));
						newLabelIds.put(i, labelId);
					}

					HashMap<Integer, Long> oldLabelIds = adapter.getExpandedStates();
					boolean noOldLabelIds = oldLabelIds.size() == 0;
					Integer changedPosition = null;
					// Finds a position whose label id is now different or gone, so only the groups
					// from there on are reloaded below.
					outerloop:
						if (!noOldLabelIds) {
							for (Integer position : oldLabelIds.keySet()) {
								if (!oldLabelIds.get(position).equals(newLabelIds.get(position))) {
									changedPosition = position;
									break outerloop;
								}
							}
						}
					adapter.setExpandedStates(newLabelIds);

					// Group states are set again only on the first load or after the label order
					// changed. Otherwise the labels are the same, and notifying the subscription
					// URI is enough to refresh the children.
					if (noOldLabelIds || changedPosition != null) {
						Set<Integer> allPositions = newLabelIds.keySet();
						for (Integer position : allPositions) {
							if (PressPreferences.isLabelExpanded(getActivity(), labelFilter, newLabelIds.get(position))) {
								if (!getExpandableListView().isGroupExpanded(position)) {
									getExpandableListView().expandGroup(position);
								}
								// Groups at or after the changed position get new children if
								// expanded, or have their stale cursor cleared if collapsed.
								if (!noOldLabelIds && changedPosition != null && position >= changedPosition) {
									adapter.loadChildren(position);
								}
							} else {
								if (getExpandableListView().isGroupExpanded(position)) {
									getExpandableListView().collapseGroup(position);
								}
								if (!noOldLabelIds && changedPosition != null && position >= changedPosition) {
									adapter.setGroupCursor(position, null);
								}
							} 
						}
					} else {
						notifyLabelChanged();
					}			
				}

				getExpandableListView().setOnGroupClickListener(new LabelGroupClickListener(this));

			} else {

				int groupPosition = adapter.toGroupPosition(loaderId);				
				// A child cursor that arrives for a collapsed group is dropped.
				if (isPageEnabled(groupPosition)) {					
					if (data != null) data.setNotificationUri(getActivity().getContentResolver(), getLabelUri(null));
					adapter.setGroupCursor(groupPosition, data);
				}

			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed.  We need to make sure we are no
		// longer using it.

		if (adapter != null && loader != null) {
			if (loader.getId() < 0) {
				adapter.swapCursor(null);
			} else {
				try {
					// The loader id is mapped back to a group so that only that group's cursor is
					// released.
					adapter.setGroupCursor(adapter.toGroupPosition(loader.getId()), null);
				} catch (NullPointerException npe) {

				}
			}
		}
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();

		//Loader
		int loaderId = 0;
		if (labelFilter.equals("read")) {
			loaderId = AppConstants.resultNetworkError;
		} else if (labelFilter.equals("unread")) {
			loaderId = AppConstants.resultUnknown;
		} else {
			loaderId = AppConstants.resultParseError;
		}
		getActivity().getSupportLoaderManager().destroyLoader(loaderId);

		if (adapter != null && adapter.getDatabase() != null) {
			adapter.getDatabase().close();
		}
	}

	public void setLightTheme(boolean lightTheme) {
		applyDividers(lightTheme);
	}

	private void applyDividers(boolean lightTheme) {
		ExpandableListView expandableList = getExpandableListView();
		if (expandableList != null) {
			// A light theme uses the dark divider drawables and a dark theme the light ones, each
			// 1 pixel high.
			expandableList.setDivider(getResources().getDrawable(lightTheme ? ColorResources.press_list_item_divider_dark
					: ColorResources.dt_list_item_divider_light));
			expandableList.setChildDivider(getResources().getDrawable(lightTheme ? ColorResources.press_list_item_divider_ultra_dark
					: ColorResources.dt_list_item_divider_ultra_light));
			expandableList.setDividerHeight(1);
		}
	}

	public void setExtraListener(LabelSelectionListener listener) {
		this.extraListener = listener;
	}

	private Uri getFilterUri() {

		Uri contentUri = null;

		if ("read".equals(labelFilter)) {
			contentUri = LabelUris.getLabelCountUri(AppConstants.READ);
		}
		else if ("starred".equals(labelFilter)) {
			contentUri = LabelUris.getStarredLabelCountUri();
		}
		else {
			contentUri = LabelUris.getLabelCountUri(AppConstants.UNREAD);
		}

		return contentUri;
	}

	private Uri getLabelUri(Long labelId) {		

		Uri contentUri = null;

		if ("starred".equals(labelFilter)) {
			// For every filter, a null label id gives all subscriptions, 0 gives subscriptions
			// with no label, and any other id gives that label's subscriptions.
			contentUri = labelId == null ? SubscriptionUris.getStarredSubscriptionUri() 
					: labelId == 0 ? SubscriptionUris.getUntaggedStarredSubscriptionUri() : SubscriptionUris.getLabelStarredSubscriptionUri(labelId);	 } 
		else if ("read".equals(labelFilter)) {
			contentUri = labelId == null ? SubscriptionUris.getSubscriptionStatusUri(AppConstants.READ) 
					: labelId == 0 ? SubscriptionUris.getUntaggedStatusSubscriptionUri(AppConstants.READ) : SubscriptionUris.getLabelSubscriptionStatusUri(labelId, AppConstants.READ);	
		}
		else {
			contentUri = labelId == null ? SubscriptionUris.getSubscriptionStatusUri(AppConstants.UNREAD) 
					: labelId == 0 ? SubscriptionUris.getUntaggedStatusSubscriptionUri(AppConstants.UNREAD) : SubscriptionUris.getLabelSubscriptionStatusUri(labelId, AppConstants.UNREAD);
		}		
		return contentUri;
	}

	/**
	 * Any loader watching the filter URI queries again.
	 */
	public void notifyFilterChanged() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.getContentResolver().notifyChange(getFilterUri(), null);
		}
	}

	/**
	 * Any group loader watching the all-subscriptions URI for this filter queries again.
	 */
	private void notifyLabelChanged() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.getContentResolver().notifyChange(getLabelUri(null), null);
		}
	}

	@Override
	public void onPagePrepared(int position) {
		getExpandableListView().expandGroup(position);
	}

	@Override
	public void onPageRemoved(int position) {
		getExpandableListView().collapseGroup(position);
	}

	@Override
	public boolean isPageEnabled(int position) {
		return getExpandableListView().isGroupExpanded(position);
	}
}
