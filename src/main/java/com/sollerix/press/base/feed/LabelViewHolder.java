/*
 * Filled by LabelCursorAdapter: newView creates it and sets nameView, and bindView sets labelId
 * and isGroup on every bind.
 */
package com.sollerix.press.base.feed;

import android.widget.TextView;

/**
 * Tag of a row in the flat label list. labelId is null for the all-labels row; isGroup marks the
 * Fever hot row, which opens hot links instead of filtering.
 */
public class LabelViewHolder {
	public Long labelId;
	public boolean isGroup;
	public TextView nameView;
}
