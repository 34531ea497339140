/*
 * Stand-in for an ExpandableListFragment on support-v4 Fragments (support-v4 19.1.0 has
 * none). Written from LabelExpandableFragment's calls: the subclass inflates a layout holding
 * an ExpandableListView with the id android:id/list; setListAdapter may come before the view
 * exists; onContentChanged binds the list found in the view to the adapter and to this
 * fragment as its child click listener.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class ExpandableListFragment extends Fragment implements ExpandableListView.OnChildClickListener {

	private ExpandableListAdapter adapter;
	private ExpandableListView list;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onContentChanged();
	}

	@Override
	public void onDestroyView() {
		list = null;
		super.onDestroyView();
	}

	public void setListAdapter(ExpandableListAdapter adapter) {
		this.adapter = adapter;
		if (list != null) {
			list.setAdapter(adapter);
		}
	}

	// Null while the fragment has no view.
	public ExpandableListView getExpandableListView() {
		return list;
	}

	// Binds the view's list once per view: setting the adapter again would collapse the groups.
	public void onContentChanged() {
		View root = getView();
		ExpandableListView found = root == null ? null : (ExpandableListView) root.findViewById(android.R.id.list);
		if (found != null && found != list) {
			list = found;
			list.setOnChildClickListener(this);
			if (adapter != null) {
				list.setAdapter(adapter);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}
}
