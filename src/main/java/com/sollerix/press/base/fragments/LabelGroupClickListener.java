/*
 * The value returned tells ExpandableListView whether the tap is consumed. True stops its default
 * expand or collapse, and false lets the list toggle the group. The group's state comes from the
 * LabelHolder stored as the header view's tag.
 */
package com.sollerix.press.base.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.feed.LabelHolder;
import com.sollerix.press.base.sync.SyncProviders;

/**
 * group header clicks select a label, change the label filter or toggle the group's expansion
 */
class LabelGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final LabelExpandableFragment fragment;

    LabelGroupClickListener(LabelExpandableFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {

        // Starts as consumed, so a group with no feeds neither expands nor fires a callback.
        boolean handledByParent = true;
        LabelHolder groupTag = (LabelHolder) view.getTag();
        if (groupTag.feedCount > 0) {
            // A hot group is selected directly, and the label filter stays as it is.
            if (groupTag.isHot) {
                fragment.listener.onLabelSelected(groupTag.id);
            } else if (PressPreferences.isPhoneArrowExpandsGroup(fragment.getActivity()) ||
                    SyncProviders.requiresLogin(fragment.getActivity()) || !groupTag.isAllLabels) {
                // With the arrow-expands preference on, the tap sets the filter to this group
                // instead of toggling it.
                if (PressPreferences.isPhoneArrowExpandsGroup(fragment.getActivity()))
                    fragment.listener.onLabelChanged(fragment.labelFilter, groupTag.id, groupTag.name.getText().toString());
                else {
                    // the first group is stored under a fixed id
                    if (position == 0) id = -2L;
                    // Saves the state the group is about to reach, which is the opposite of its
                    // current expansion, because the list toggles the group after this method
                    // returns false.
                    PressPreferences.setLabelExpanded(fragment.getActivity(), fragment.labelFilter, id, !expandableListView.isGroupExpanded(position));
                    handledByParent = false;
                }
            } else {
                // The all-labels group, when neither condition above applies, clears the label by
                // passing a null id and name.
                fragment.listener.onLabelChanged(fragment.labelFilter, null, null);
            }
        }
        return handledByParent;

    }

}
