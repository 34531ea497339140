/*
 * Widget size choices: large, small, or all sizes.
 */
package com.sollerix.press.base;

public enum WidgetSize {
    LARGE,
    SMALL,
    ALL;

}
