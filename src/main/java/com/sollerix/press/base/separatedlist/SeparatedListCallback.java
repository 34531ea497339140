/*
 * Empty marker type; SeparatedCursorAdapter.setListener keeps one for subclasses.
 */
package com.sollerix.press.base.separatedlist;

public interface SeparatedListCallback {
}
