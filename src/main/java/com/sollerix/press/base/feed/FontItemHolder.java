/*
 * Child views of one font row, kept as that row's tag.
 */
package com.sollerix.press.base.feed;

import android.widget.ImageView;
import android.widget.TextView;

public class FontItemHolder {
	public ImageView selectedIndicator;
	public TextView fontLabel;
}
