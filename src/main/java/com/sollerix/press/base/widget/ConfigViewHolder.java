package com.sollerix.press.base.widget;

/**
 * Tag of a row in the widget setup lists: the label or subscription row _id.
 */
public class ConfigViewHolder {
	public Long id;
}
