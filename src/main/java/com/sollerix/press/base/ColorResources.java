/*
 * Maps color names to integer resource ids in public static int fields, grouped by comments into
 * base colors, backgrounds, dividers, fonts, selectors and widget colors. The 60 fields hold 60
 * distinct ids that fill the range from white's 2131361792 to title_color_selector's 2131361851
 * with no gaps, but declaration order does not follow id order, so a new field's id cannot be
 * inferred from its position.
 */
package com.sollerix.press.base;

public final class ColorResources 
{
	public static int white = 2131361792;  
	public static int black = 2131361793;  
	public static int transparent = 2131361794;  
	
	public static int press_font_dark_gray = 2131361801;
	
	public static int press_article_body_text = 2131361798;
	public static int press_article_title_text = 2131361799;
	
	public static int press_text_color = 2131361800; 
	public static int press_red = 2131361797;
	public static int press_dark_red = 2131361796;  
	public static int action_bar_color = 2131361795; 
	public static int press_light_gray = 2131361834;
	
	// backgrounds 
	public static int press_background_light = 2131361806;
	public static int press_background_ultra_light = 2131361805;
	public static int press_background_dark = 2131361807;
	public static int press_background_ultra_dark = 2131361808;
	public static int press_background_ultra_dark_underneath = 2131361810;
	public static int press_background_selected_ultra_dark = 2131361809;
	public static int press_background_light_gray = 2131361829;
	public static int press_background_progress_bar_gray = 2131361830;
	public static int press_background_ultra_light_transparent = 2131361835;
	/**
	 * Many press_ names have a dt_ counterpart with a parallel suffix, such as
	 * press_background_ultra_light and dt_background_ultra_light; each of the pair holds its own
	 * id.
	 */
	public static int dt_background_ultra_light = 2131361816; 
	public static int dt_background_ultra_light_underneath = 2131361815; 
	public static int dt_background_ultra_light_transparent = 2131361836;
	public static int dt_background_light = 2131361817;  
	public static int dt_background_dark = 2131361818;   
	public static int dt_press_red = 2131361819;    

	// dividers
	public static int press_divider_shadow = 2131361813;
	public static int press_list_item_divider_ultra_dark = 2131361812;  
	public static int press_list_item_divider_dark = 2131361811;
	public static int dt_list_item_divider_light = 2131361826;
	public static int dt_list_item_divider_ultra_light = 2131361827; 
	

	/**
	 * The font grays form one run of ids, 2131361801 to 2131361804, ordered dark, medium-dark,
	 * medium, light by value rather than by declaration.
	 */
	public static int press_font_medium_gray = 2131361803;
	public static int press_font_light_gray = 2131361804;
	public static int press_font_medium_dark_gray = 2131361802;
	
	public static int press_quickaction_selector_dark = 2131361832;
	public static int press_quickaction_divider_dark = 2131361831;
	public static int press_quickaction_background = 2131361833;
	
	public static int dt_action_bar_color = 2131361814;
	public static int dt_article_title_text = 2131361821; 
	public static int dt_article_body_text = 2131361820;  
	public static int dt_font_ultra_light = 2131361824;
	public static int dt_font_light = 2131361823; 
	public static int dt_font_dark = 2131361822; 
	public static int dt_font_dialog_button = 2131361825; 
	
	public static int press_font_size_dialog_button_gray = 2131361828;
	public static int press_font_ultra_light_gray = 2131361844;
	
	// selector colors 
	public static int title_color_selector = 2131361851; 
	public static int description_color_selector = 2131361846; 
	public static int date_color_selector = 2131361845;
	public static int label_list_count_color_selector = 2131361848;
	public static int dialog_button_text_color_selector = 2131361847;
	public static int subscription_gridview_title_color_selector = 2131361850;
	public static int subscription_grid_empty_color_selector = 2131361849;
	
	// widget colors 
	public static int press_widget_background_0 = 2131361837;   
	public static int press_widget_background_1 = 2131361838;   
	public static int press_widget_background_2 = 2131361839;  
	public static int press_widget_background_3 = 2131361840;   
	public static int press_widget_background_4 = 2131361841;   
	public static int press_widget_background_5 = 2131361842;   
	public static int press_widget_background_6 = 2131361843;   
}
