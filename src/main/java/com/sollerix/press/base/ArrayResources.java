/*
 * Maps preference list names to integer resource ids; the 20 values rise by one in declaration
 * order. Each label array is declared just before a _values array whose id is one higher.
 */
package com.sollerix.press.base;

public final class ArrayResources 
{
	public static int array_days_to_sync = 2131230720;
	public static int array_days_to_sync_values = 2131230721;
	public static int array_days_to_sync_starred = 2131230722;
	public static int array_days_to_sync_starred_values = 2131230723;
	public static int array_automatic_sync_interval = 2131230724;
	public static int array_automatic_sync_interval_values = 2131230725;
	public static int array_order_articles = 2131230726;
	public static int array_order_articles_values = 2131230727;
	public static int array_read_later = 2131230728;
	public static int array_read_later_values = 2131230729;
	public static int array_mobilizers = 2131230730;
	public static int array_mobilizers_values = 2131230731;
	public static int array_navigation_orientation = 2131230732;
	public static int array_navigation_orientation_values = 2131230733;
	public static int array_image_cache_sizes = 2131230734;
	public static int array_image_cache_sizes_values = 2131230735;
	/**
	 * The plural pattern breaks here: array_fever_hot_link_ranges is followed by
	 * array_fever_hot_link_range_values, and offsets by offset_values.
	 */
	public static int array_fever_hot_link_ranges = 2131230736;
	public static int array_fever_hot_link_range_values = 2131230737;
	public static int array_fever_hot_link_offsets = 2131230738;
	public static int array_fever_hot_link_offset_values = 2131230739;
}
