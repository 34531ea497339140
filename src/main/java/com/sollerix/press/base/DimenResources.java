package com.sollerix.press.base;

/**
 * Dimension resource ids, grouped by the screen that uses them.
 */
public final class DimenResources 
{	
	// action bar sizes
	public static int action_bar_height = 2131427328;
	public static int action_bar_sync_icon_width = 2131427329;
	
	public static int slidingmenu_offset = 2131427330;
	public static int shadow_width = 2131427331;
	
	// sizes for feed list items
	public static int feed_list_offset = 2131427332;
	/**
	 * The row and action heights each come in a with-summary and a no-summary variant; callers
	 * choose one or the other.
	 */
	public static int feed_list_item_row_height = 2131427333;
	public static int feed_list_item_row_height_no_summary = 2131427334;
	public static int feed_list_item_action_height = 2131427335;
	public static int feed_list_item_action_height_no_summary = 2131427336;
	public static int feed_list_date_divider_height = 2131427337;
	public static int feed_list_date_divider_font_size = 2131427338;
	
	// sizes for the mark dialog
	public static int mark_dialog_button_height = 2131427339;
	public static int mark_dialog_button_font_size = 2131427340;
	public static int mark_dialog_title_font_size = 2131427341;
	
	// sizes for list dialogs
	public static int list_dialog_title_font_size = 2131427342;
	public static int list_dialog_item_font_size = 2131427343;
	
	// summary animation offsets
	public static int summary_animate_vertical = 2131427344;
	public static int summary_bounce_vertical = 2131427345;
	
	// image viewer info padding
	public static int image_viewer_info_padding = 2131427346;
	
	// subscription grid spacing
	public static int subscription_grid_vertical_spacing = 2131427347;
}
