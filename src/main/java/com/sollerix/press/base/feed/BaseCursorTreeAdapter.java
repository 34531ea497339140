/*
 * Keeps one group cursor and two sparse arrays keyed by group position. childrenCursors holds the
 * children cursors, and childrenRequested records that getChildrenCursor was already called for a
 * group, so it is not called again on every layout pass. Each accessor moves the shared cursor to
 * the asked row before reading, so a returned cursor is only valid until the next call moves it.
 * Row ids come from the _id column, with the position as fallback.
 */
package com.sollerix.press.base.feed;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sollerix.press.base.db.DataStore;

/**
 * Expandable list over a group cursor, with one children cursor per group, for cursors that
 * loaders own: no cursor is ever closed here. getChildrenCursor is asked once for a group whose
 * children are shown; it may return null and hand the cursor in later through setGroupCursor.
 * Collapsing a group drops its children cursor, so the next expand asks again.
 */
public abstract class BaseCursorTreeAdapter extends BaseExpandableListAdapter {

	private Cursor groupCursor;
	/**
	 * Keyed by group position, not by group id, so entries stay under the same position when
	 * swapCursor changes the group rows.
	 */
	private final SparseArray<Cursor> childrenCursors = new SparseArray<Cursor>();
	/**
	 * An entry that is present means getChildrenCursor has been asked for that position; an absent
	 * entry means the next getChildren asks.
	 */
	private final SparseArray<Boolean> childrenRequested = new SparseArray<Boolean>();
	private final Context context;
	private final DataStore database;

	public BaseCursorTreeAdapter(Cursor cursor, Context context, boolean autoRequery) {
		this.groupCursor = cursor;
		this.context = context;
		// Each adapter opens its own DataStore, exposed through getDatabase.
		this.database = new DataStore(context);
	}

	protected abstract Cursor getChildrenCursor(Cursor groupCursor);

	protected abstract View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent);

	protected abstract void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded);

	protected abstract View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent);

	protected abstract void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild);

	public Cursor getGroupCursor() {
		return groupCursor;
	}

	/**
	 * Replaces the group cursor and returns the old one, unclosed. Children cursors stay.
	 */
	public Cursor swapCursor(Cursor cursor) {
		Cursor old = groupCursor;
		groupCursor = cursor;
		// A non-null cursor rebinds the rows. A null cursor tells the list its data is gone, and
		// getGroupCount then reports 0.
		if (cursor != null) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
		return old;
	}

	/**
	 * Sets the children cursor of one group; null drops it.
	 */
	public void setGroupCursor(int groupPosition, Cursor cursor) {
		// Dropping the requested flag as well makes the next getChildren for this group call
		// getChildrenCursor again.
		if (cursor == null) {
			childrenCursors.remove(groupPosition);
			childrenRequested.remove(groupPosition);
		} else {
			// The requested flag is left as it is; a cursor handed in here is used directly by
			// getChildren.
			childrenCursors.put(groupPosition, cursor);
		}
		notifyDataSetChanged();
	}

	/**
	 * The shared store; its close() leaves the database open.
	 */
	public DataStore getDatabase() {
		return database;
	}

	private Cursor getChildren(int groupPosition) {
		Cursor cursor = childrenCursors.get(groupPosition);
		// Example: on the first call for group 2 with nothing stored, the flag is absent, row 2
		// exists, the flag is set and getChildrenCursor runs. If it returns null, later calls also
		// return null without asking again, until setGroupCursor or a collapse clears the flag.
		if (cursor == null && childrenRequested.get(groupPosition) == null
				&& groupCursor != null && groupCursor.moveToPosition(groupPosition)) {
			childrenRequested.put(groupPosition, Boolean.TRUE);
			cursor = getChildrenCursor(groupCursor);
			if (cursor != null) {
				childrenCursors.put(groupPosition, cursor);
			}
		}
		// A closed cursor counts as no children but stays stored.
		return cursor == null || cursor.isClosed() ? null : cursor;
	}

	@Override
	public int getGroupCount() {
		// A missing or closed group cursor shows an empty list instead of failing on getCount.
		return groupCursor == null || groupCursor.isClosed() ? 0 : groupCursor.getCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Cursor cursor = getChildren(groupPosition);
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the shared cursor positioned on the row, not a copy; the caller must read it
		// before another accessor moves it.
		return groupCursor != null && groupCursor.moveToPosition(groupPosition) ? groupCursor : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Cursor cursor = getChildren(groupPosition);
		return cursor != null && cursor.moveToPosition(childPosition) ? cursor : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getRowId(groupCursor, groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getRowId(getChildren(groupPosition), childPosition);
	}

	private long getRowId(Cursor cursor, int position) {
		if (cursor == null || !cursor.moveToPosition(position)) {
			return 0;
		}
		int column = cursor.getColumnIndex(BaseColumns._ID);
		// Returns 0 when the row does not exist. Without an _id column the position is the id, so
		// group 4 gets id 4.
		return column < 0 ? position : cursor.getLong(column);
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from _id when that column exists, so the list can match rows across data
		// changes.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Throws instead of returning an empty view; the list only asks for positions below
		// getGroupCount.
		if (groupCursor == null || !groupCursor.moveToPosition(groupPosition)) {
			throw new IllegalStateException("no group row at position " + groupPosition);
		}
		// A recycled view is reused as it is, so bindGroupView must set every field it shows.
		View view = convertView != null ? convertView : newGroupView(context, groupCursor, isExpanded, parent);
		bindGroupView(view, context, groupCursor, isExpanded);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Cursor cursor = getChildren(groupPosition);
		if (cursor == null || !cursor.moveToPosition(childPosition)) {
			// getChildrenCount already reported 0 when the children cursor is missing or closed,
			// so this throws only for a position outside what was reported.
			throw new IllegalStateException("no child row at " + groupPosition + "/" + childPosition);
		}
		View view = convertView != null ? convertView : newChildView(context, cursor, isLastChild, parent);
		bindChildView(view, context, cursor, isLastChild);
		return view;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Removing only the cursor would leave the flag set, and the group would show no children
		// on its next expand.
		childrenCursors.remove(groupPosition);
		childrenRequested.remove(groupPosition);
	}
}
