/*
 * Shows the labels for one filter as a flat list and tracks which label is selected. onCreate
 * restores the filter, the selected label and the activation flag, then starts one loader on the
 * filter's count URI. onLoadFinished and onLoaderReset swap its cursor into a LabelCursorAdapter.
 * Clicking a row updates the selection and calls the host activity, plus an optional extra
 * listener. toggleLabel checks through LabelDao whether a label id is unique for the filter before
 * keeping it selected.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ColorResources;
import com.sollerix.press.base.HomeActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.feed.LabelCursorAdapter;
import com.sollerix.press.base.feed.LabelViewHolder;
import com.sollerix.press.base.db.LabelDao;
import com.sollerix.press.base.provider.LabelUris;

public class LabelFragment extends ListFragment implements LoaderCallbacks {

	private LabelSelectionListener extraListener;
	private LabelCursorAdapter adapter;
	private LabelSelectionListener listener;
	private Long selectedLabelId;
	private String labelFilter;
	private boolean showActivated = false;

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
			listener = (LabelSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnLabelSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		labelFilter = savedInstanceState != null && savedInstanceState.getString("label_filter") != null 
				? savedInstanceState.getString("label_filter") : getArguments().getString("label_filter");

		// Bundle.getLong returns 0 when the key is missing, so 0 is read as no selection.
		selectedLabelId = savedInstanceState != null && savedInstanceState.getLong("selected_label_id") != 0 
				? savedInstanceState.getLong("selected_label_id") : null;

		// The saved flag is used only if it was stored; onActivityCreated replaces it with the
		// host's value anyway.
		showActivated = savedInstanceState != null && savedInstanceState.get("show_activated") != null ? 
				savedInstanceState.getBoolean("show_activated") : showActivated; 


		int loaderId = 0;
		if (labelFilter.equals("read")) {
			loaderId = AppConstants.resultNetworkError;
		} else if (labelFilter.equals("unread")) {
			loaderId = AppConstants.resultUnknown;
		} else {
			loaderId = AppConstants.resultParseError;
		}
		// Unlike the expandable variant, this uses the fragment's own loader manager;
		// onCreateLoader ignores the id and always queries the filter URI.
		getLoaderManager().initLoader(loaderId, null, this);

		adapter = new LabelCursorAdapter(getActivity(), null, 0, labelFilter);
		this.setListAdapter(adapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// fall back to the label id passed with the activity's intent
		if (selectedLabelId == null) {
			// The intent is read here, not in onCreate, because this runs after the activity is
			// created.
			selectedLabelId = getIntentLabelId();
		}

		showActivated = ((HomeActivity) getActivity()).getActive();
		adapter.setSelection(selectedLabelId, showActivated);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.label_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getActivity() != null) {			
			applyDividers(PressPreferences.isUseLightTheme(getActivity()));
		}

		// Forces the label counts to be queried again each time the fragment resumes.
		getActivity().getContentResolver().notifyChange(getFilterUri(), null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("label_filter", labelFilter);
		outState.putBoolean("show_activated", showActivated);
		// The selected id is saved only when set, which matches the 0-as-none rule when it is
		// restored.
		if (selectedLabelId != null) {
			outState.putLong("selected_label_id", selectedLabelId);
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
		getLoaderManager().destroyLoader(loaderId);

		if (adapter != null && adapter.getDatabase() != null) {
			adapter.getDatabase().close();
		}
	}

	public void setLightTheme(boolean lightTheme) {
		applyDividers(lightTheme);
	}

	private void applyDividers(boolean lightTheme) {
		ListView list = getListView();
		if (list != null) {
			list.setDivider(getResources().getDrawable(lightTheme ? ColorResources.press_list_item_divider_dark
					: ColorResources.dt_list_item_divider_light));
			list.setDividerHeight(1);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		return new CursorLoader(getActivity(), getFilterUri(), null, null, null, null);
	}

	/**
	 * Swap in the Cursor, changing the cursor adapter's contents.
	 */
	public void updateCursor(Loader loader, Cursor data) {
		// The notification URI is set before the swap so that later filter-URI notifications
		// reload this cursor.
		data.setNotificationUri(getActivity().getContentResolver(), getFilterUri());
		if (adapter != null) {
			adapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed.  We need to make sure we are no
		// longer using it.

		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		if (listener != null) {
			// Each row's tag is a LabelViewHolder; a group row passes only its label id, while
			// other rows also pass the shown name.
			LabelViewHolder vh = (LabelViewHolder) v.getTag();
			selectedLabelId = vh.labelId;
			adapter.setSelection(selectedLabelId, showActivated);
			// Redraws the rows so the new selection is shown before the listeners run.
			adapter.notifyDataSetChanged();

			if (vh.isGroup) {
				adapter.setSelectFirst(true);
				listener.onLabelSelected(vh.labelId);
			} else {
				adapter.setSelectFirst(false);
				listener.onLabelChanged(labelFilter, selectedLabelId, vh.nameView.getText().toString());
			}

			if (extraListener != null) {
				extraListener.onLabelChanged(labelFilter, selectedLabelId, vh.nameView.getText().toString());
			}	 
		}		 
	}

	public void setExtraListener(LabelSelectionListener listener) {
		this.extraListener = listener;
	}
	
	/**
	 * Does nothing unless the activated state is shown. If the label id is not unique for the
	 * filter, the selection is cleared to null and the listener gets no name.
	 */
	public void toggleLabel(Long labelId) {
		if (showActivated) {
			LabelDao dao = new LabelDao(getActivity());
			dao.open();
			boolean unique = labelFilter.equals("starred") ? dao.isStarredLabelUnique(labelId) : dao.isLabelUnique(labelFilter, labelId);
			dao.close();
			this.selectedLabelId = !unique ? null : labelId;
			adapter.setSelection(selectedLabelId, showActivated);
			adapter.notifyDataSetChanged();
			listener.onLabelChanged(labelFilter, selectedLabelId, null);
		}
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

	private Long getIntentLabelId() {
		Bundle extras = getActivity().getIntent().getExtras();
		// The containsKey check returns null for a missing id instead of 0.
		return extras != null && extras.containsKey("label_id") ? 
				extras.getLong("label_id") : null;
	}
	
	public void notifyFilterChanged() {
		Activity activity = getActivity();
		if(activity != null) {
			activity.getContentResolver().notifyChange(getFilterUri(), null);
		}
	}
}
