/*
 * Lets a parent view push a dark-theme flag down to its children.
 */
package com.sollerix.press.base.customview;

public interface DarkThemeAware {
    public void setDarkTheme(boolean darkTheme);
}
