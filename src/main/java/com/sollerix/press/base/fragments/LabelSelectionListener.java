/*
 * Callbacks for label choices: a change of label filter with an optional label, or a direct label
 * selection.
 */
package com.sollerix.press.base.fragments;

public interface LabelSelectionListener {

    void onLabelChanged(String labelFilter, Long labelId, String labelName);

    void onLabelSelected(Long labelId);

}
