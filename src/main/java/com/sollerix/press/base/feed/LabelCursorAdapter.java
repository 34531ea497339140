/*
 * Binds each label row from the cursor columns _id, name and, when present, feed_count, through a
 * LabelViewHolder tag created in newView. setSelection and setSelectFirst only store state, which
 * takes effect when rows are next bound. feverMode is read once from the current account, so
 * changing the account needs a new adapter.
 */
package com.sollerix.press.base.feed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.customview.PressLinearLayout;
import com.sollerix.press.base.db.DataStore;
import com.sollerix.press.base.sync.SyncProviders;

/**
 * Flat label list of one status tab (tablets): name and count per label, the all-labels row first
 * (negative _id). While selection is shown, the selected label's row, or the first row after a
 * group row was chosen, is drawn activated.
 */
public class LabelCursorAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	private final String labelFilter;
	private final boolean feverMode;
	private final DataStore database;
	/**
	 * Null selects the row whose holder labelId is null, the all-labels row.
	 */
	private Long selectedLabelId;
	private boolean showActivated;
	/**
	 * When true, it overrides selectedLabelId, and only position 0 is activated.
	 */
	private boolean selectFirst;

	public LabelCursorAdapter(Context context, Cursor cursor, int flags, String labelFilter) {
		super(context, cursor, flags);
		this.inflater = LayoutInflater.from(context);
		this.labelFilter = labelFilter;
		this.feverMode = PressPreferences.getCurrentAccount(context).equals(ServiceType.FEVER);
		// Each adapter opens its own DataStore, exposed through getDatabase.
		this.database = new DataStore(context);
	}

	public void setSelection(Long labelId, boolean showActivated) {
		this.selectedLabelId = labelId;
		this.showActivated = showActivated;
	}

	public void setSelectFirst(boolean selectFirst) {
		this.selectFirst = selectFirst;
	}

	/**
	 * The shared store; its close() leaves the database open.
	 */
	public DataStore getDatabase() {
		return database;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(LayoutIds.label_list_item, parent, false);
		LabelViewHolder holder = new LabelViewHolder();
		holder.nameView = (TextView) view.findViewById(ViewIds.label_list_item_name);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LabelViewHolder holder = (LabelViewHolder) view.getTag();
		long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		// A negative _id becomes null; for example, _id -1 gives labelId null, which matches a
		// null selectedLabelId.
		holder.labelId = id < 0 ? null : id;
		// Only set in Fever mode on the unread tab, when the name equals the hot group string
		// ignoring case; a null name is never a group.
		holder.isGroup = name != null && feverMode && "unread".equals(labelFilter)
				&& name.equalsIgnoreCase(context.getString(StringResourceIds.fever_group_hot));
		// An unnamed label shows label_no_description plus the article name from SyncProviders, in
		// italic.
		if (name == null) {
			holder.nameView.setText(context.getString(StringResourceIds.label_no_description) + " "
					+ SyncProviders.getArticleNameFor(context, true, false));
			holder.nameView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			holder.nameView.setText(name);
			// Reset here because a recycled view may still be italic from an unnamed row.
			holder.nameView.setTypeface(Typeface.DEFAULT);
		}

		TextView count = (TextView) view.findViewById(ViewIds.label_list_item_count);
		int countColumn = cursor.getColumnIndex("feed_count");
		// A group row shows "---"; without a feed_count column every row shows "0".
		count.setText(holder.isGroup ? "---" : countColumn >= 0 ? cursor.getString(countColumn) : "0");
		// The button container is hidden on every bind in this flat list.
		view.findViewById(ViewIds.label_list_item_button_container).setVisibility(View.GONE);

		((PressLinearLayout) view).setDarkTheme(!PressPreferences.isUseLightTheme(context));
		// Example: with selectFirst false and selectedLabelId 7, only the row with labelId 7
		// matches; with selectedLabelId null, only the all-labels row matches.
		boolean selected = selectFirst ? cursor.getPosition() == 0
				: (selectedLabelId == null ? holder.labelId == null : selectedLabelId.equals(holder.labelId));
		// Activated only when selection is shown, so the same selection can stay stored while no
		// row is drawn activated.
		view.setActivated(showActivated && selected);
	}
}
