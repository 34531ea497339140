/*
 * Integer constants, one per XML resource: the preference headers, each preference screen and the
 * large and small widget info files; every value is distinct.
 */
package com.sollerix.press.base;

public final class XmlRes {
	public static int preference_headers = 0x7f050000;
	public static int preferences_accessibility = 0x7f050001;
	public static int preferences_account = 0x7f050002;
	public static int preferences_caching = 0x7f050003;
	public static int preferences_navigation = 0x7f050004;
	public static int preferences_reading = 0x7f050005;
	public static int preferences_syncing = 0x7f050006;
	public static int preferences_widgets = 0x7f050007;
	public static int widget_large_info = 0x7f050008;
	public static int widget_small_info = 0x7f050009;
}
