/*
 * Gives named int identifiers as public, non-final static fields, so callers read them from this
 * class at run time. Its 189 values fill 2131296256 to 2131296444 without gaps or repeats, above
 * every LayoutIds and DrawableIds value and below every DimenIds value, so among these four
 * classes the value alone tells which one it came from. Declaration order often differs from
 * numeric order, and several names also occur in LayoutIds or DrawableIds with different values.
 */
package com.sollerix.press.base;

public final class ViewIds {

    /**
     * The seven about fields take 2131296261 to 2131296267, but not in declared order:
     * about_twentyfive_squares_logo is 2131296265 and about_design is 2131296266.
     */
    public static int about_fragment = 2131296261;
    public static int about_app_version_name = 2131296262;
    public static int about_contact_us = 2131296263;
    public static int about_design = 2131296266;
    public static int about_faq = 2131296264;
    public static int about_open_source = 2131296267;
    public static int about_twentyfive_squares_logo = 2131296265;

    /**
     * changelog_content (2131296269) is one above dialog_close (2131296268), which is declared
     * after it.
     */
    public static int changelog_content = 2131296269;

    public static int dialog_close = 2131296268;

    public static int enable_image_cache_dialog_no = 2131296270;
    public static int enable_image_cache_dialog_yes = 2131296271;

    public static int faq_webview = 2131296272;

    /**
     * The seven feed_image fields run 2131296273 to 2131296279 in declared order.
     */
    public static int feed_image_view = 2131296273;
    public static int feed_image_progressbar = 2131296274;
    public static int feed_image_info_container = 2131296275;
    public static int feed_image_title_label = 2131296276;
    public static int feed_image_title = 2131296277;
    public static int feed_image_url_label = 2131296278;
    public static int feed_image_url = 2131296279;

    /**
     * feed_list_container holds 2131296280, one below feed_list_background although declared after
     * it.
     */
    public static int feed_list_background = 2131296281;
    public static int feed_list_container = 2131296280;

    public static int feed_list_navigate_back = 2131296282;
    public static int feed_list_loading_1 = 2131296283;
    public static int feed_list_loading_2 = 2131296284;
    public static int feed_list_loading_3 = 2131296285;

    /**
     * feed_list_header here (2131296287) differs from LayoutIds.feed_list_header (2130903048).
     */
    public static int feed_list_header_container = 2131296286;
    public static int feed_list_header = 2131296287;

    /**
     * These 16 fields run 2131296288 to 2131296303 in declared order.
     */
    public static int feed_list_item_header = 2131296288;
    public static int feed_list_item_swipe_container = 2131296289;
    public static int feed_list_item_swipe_left_container = 2131296290;
    public static int feed_list_item_status = 2131296291;
    public static int feed_list_item_mark_above = 2131296292;
    public static int feed_list_item_mark_below = 2131296293;
    public static int feed_list_item_swipe_right_container = 2131296294;
    public static int feed_list_item_starred = 2131296295;
    public static int feed_list_item_share = 2131296296;
    public static int feed_list_item_browser = 2131296297;
    public static int feed_list_item_main = 2131296298;
    public static int feed_subscription_favicon = 2131296299;
    public static int feed_list_item_time = 2131296300;
    public static int feed_list_item_title = 2131296301;
    public static int feed_list_item_description = 2131296302;
    public static int feed_starred_status = 2131296303;

    /**
     * feed_summary_pager_stub (2131296305) sits below feed_summary_pager (2131296306); the values
     * up to feed_summary_webview at 2131296312 belong to the quick_navigation and
     * article_progressbar fields declared further down.
     */
    public static int feed_summary_scroll_area = 2131296304;
    public static int feed_summary_pager = 2131296306;
    public static int feed_summary_pager_stub = 2131296305;

    /**
     * feed_summary_webview shares its name with LayoutIds.feed_summary_webview (2130903054) but
     * not its value.
     */
    public static int feed_summary_webview = 2131296312;

    /**
     * Each readability_loading_N holds 2131296314 plus N, so readability_loading_3 is 2131296317.
     */
    public static int readability_loading_background_overlay = 2131296313;
    public static int readability_loading_dialog = 2131296314;
    public static int readability_loading_1 = 2131296315;
    public static int readability_loading_2 = 2131296316;
    public static int readability_loading_3 = 2131296317;
    public static int readability_loading_4 = 2131296318;
    public static int readability_loading_5 = 2131296319;

    /**
     * feed_webview is 2131296320 here and 2130903055 in LayoutIds.
     */
    public static int feed_webview = 2131296320;
    public static int feed_progressbar = 2131296321;

    public static int feedly_oauth_webview = 2131296322;

    public static int feeds_feed_fragment = 2131296323;
    public static int feeds_feed_summary_fragment = 2131296324;

    /**
     * The font group covers 2131296325 to 2131296334; font_dialog_cancel (2131296325) and
     * font_list (2131296331) are declared out of numeric order.
     */
    public static int font_size_decrease = 2131296326;
    public static int font_size_increase = 2131296327;
    public static int font_align_left = 2131296328;
    public static int font_align_right = 2131296329;
    public static int font_align_justify_left = 2131296330;
    public static int font_dialog_cancel = 2131296325;
    public static int font_selector = 2131296332;
    public static int font_currently_selected = 2131296333;
    public static int font_list = 2131296331;
    public static int font_list_item = 2131296334;

    public static int force_image_cache_cellular_warning = 2131296335;
    public static int force_image_cache_dialog_cancel = 2131296336;
    public static int force_image_cache_dialog_confirm = 2131296337;

    /**
     * frame_above_view and frame_behind_view (2131296338, 2131296340) reuse LayoutIds names with
     * different values, and each is followed by a fragment field one above it.
     */
    public static int frame_above_view = 2131296338;
    public static int above_view_feed_summary_fragment = 2131296339;

    public static int frame_behind_view = 2131296340;
    public static int behind_view_feed_fragment = 2131296341;

    public static int hot_link_container = 2131296342;
    public static int hot_link_temperature = 2131296343;
    public static int hot_link_title = 2131296344;

    /**
     * left, right, margin, fullscreen and selected_view hold the five lowest values, 2131296256 to
     * 2131296260, though declared mid-class.
     */
    public static int left = 2131296256;
    public static int right = 2131296257;

    public static int margin = 2131296258;

    public static int fullscreen = 2131296259;
    public static int selected_view = 2131296260;

    public static int label_list_item_container = 2131296345;
    public static int label_list_item_button_container = 2131296346;
    public static int label_list_item_button = 2131296347;
    public static int label_list_item_name = 2131296348;
    public static int label_list_item_circles = 2131296349;
    public static int label_list_item_count = 2131296350;

    public static int label_pager_container = 2131296351;
    public static int label_pager_view_pager = 2131296352;

    /**
     * list_preference_item here is 2131296357, unlike LayoutIds.list_preference_item at
     * 2130903071.
     */
    public static int list_preference_dialog_title = 2131296353;
    public static int preference_list = 2131296354;
    public static int list_preference_dialog_cancel = 2131296355;
    public static int pref_currently_selected = 2131296356;
    public static int list_preference_item = 2131296357;

    public static int login_select_service_fragment = 2131296358;
    public static int login_dialog_close = 2131296359;
    public static int login_dialog_account_content = 2131296360;

    /**
     * login_form_message (2131296365) is one below login_feedly_button (2131296366), which is
     * declared before it.
     */
    public static int login_feedly_account_logo = 2131296361;
    public static int login_feedly_account_name = 2131296362;
    public static int login_form_account_description = 2131296363;
    public static int login_form_account_link = 2131296364;
    public static int login_feedly_button = 2131296366;
    public static int login_form_message = 2131296365;
	public static int login_fever_logo = 2131296368;
	public static int login_fever_name = 2131296369;
	public static int login_fever_domain = 2131296370;
	public static int login_fever_username = 2131296371;
	public static int login_fever_password = 2131296372;
	public static int login_fever_login_button = 2131296373;

	/**
	 * login_feve_container holds 2131296367, directly below login_fever_logo, while
	 * login_feedbin_container follows the fever fields at 2131296374.
	 */
	public static int login_feedbin_container = 2131296374;
	public static int login_feve_container = 2131296367;

    public static int login_form_account_logo = 2131296375;
    public static int login_form_account_name = 2131296376;

    public static int login_form_username = 2131296377;
    public static int login_form_password = 2131296378;
    public static int login_form_button = 2131296379;

    /**
     * The six service select fields take 2131296380 to 2131296385 in declared order.
     */
    public static int service_select_container = 2131296380;
    public static int service_feedly_button = 2131296381;
	public static int service_feedbin_button = 2131296382;
	public static int service_feed_wrangler_button = 2131296383;
	public static int service_fever_button = 2131296384;
	public static int service_faq_button = 2131296385;

    public static int main_label_pager = 2131296386;
    public static int main_subscription_fragment = 2131296387;

    public static int mark_all_as_read_dialog_cancel = 2131296388;
    public static int mark_all_as_read_dialog_confirm = 2131296389;

    public static int open_source_webview = 2131296390;

    /**
     * The quick navigation fields fill 2131296307 to 2131296311, between the feed summary pager
     * and webview values; quick_navigation_readability (2131296309) is below quick_navigation_down
     * (2131296310), and quick_navigation_up also names 2130837615 in DrawableIds.
     */
    public static int quick_navigation_menu = 2131296307;
    public static int quick_navigation_up = 2131296308;
    public static int quick_navigation_down = 2131296310;
    public static int quick_navigation_readability = 2131296309;
    public static int article_progressbar = 2131296311;
    /**
     * The quickaction fields run 2131296391 to 2131296398, with quickaction_button_container one
     * below quickaction_buttons; quickaction_arrow_up and quickaction_arrow_down hold 2130837617
     * and 2130837616 in DrawableIds.
     */
    public static int quickaction_header = 2131296391;
    public static int quickaction_arrow_up = 2131296392;
    public static int quickaction_buttons = 2131296394;
    public static int quickaction_button_container = 2131296393;
    public static int quickaction_url = 2131296395;
    public static int quickaction_footer = 2131296396;
    public static int quickaction_arrow_down = 2131296397;
    public static int quickaction_icon = 2131296398;

    public static int send_log_dialog_cancel = 2131296399;
    public static int send_log_dialog_confirm = 2131296400;

    public static int slidingmenumain = 2131296401;

    public static int subscription_activity_subscription_fragment = 2131296402;
    public static int subscription_gridview_container = 2131296403;
    /**
     * subscription_gridview here (2131296404) differs from LayoutIds.subscription_gridview
     * (2130903086).
     */
    public static int subscription_gridview = 2131296404;
    public static int subscription_gridview_empty = 2131296405;
    public static int subscription_gridview_message = 2131296406;
    public static int subscription_gridview_favicon = 2131296407;
    public static int subscription_feed_count = 2131296408;

    public static int subscription_name = 2131296409;

    public static int subscription_list_item_container = 2131296410;
    public static int subscription_list_item_favicon = 2131296411;
    public static int subscription_list_item_name = 2131296412;
    public static int subscription_list_item_count = 2131296413;

    /**
     * widget_config_name (2131296414) is one below widget_config_logo (2131296415), the reverse of
     * their declared order.
     */
    public static int widget_config_logo = 2131296415;
    public static int widget_config_name = 2131296414;
    public static int widget_config_cancel = 2131296416;

    public static int widget_config_pager_view_pager = 2131296417;

    public static int widget_large_container = 2131296418;

    /**
     * widget_large_press_icon shares its name with DrawableIds.widget_large_press_icon
     * (2130837711) but holds 2131296419.
     */
    public static int widget_large_press_icon = 2131296419;

    public static int widget_large_unread_count = 2131296420;

    public static int widget_large_name = 2131296421;

    public static int widget_large_syncing = 2131296422;
    public static int widget_large_sync = 2131296423;
    public static int widget_large_feed_list = 2131296424;
    public static int widget_large_empty = 2131296425;
    public static int widget_large_logged_out = 2131296426;

    public static int widget_large_list_item_container = 2131296427;

    public static int widget_large_list_item_subscription = 2131296428;
    public static int widget_large_list_item_timestamp = 2131296429;
    /**
     * widget_large_list_item_summary (2131296431) is one above widget_large_list_item_title
     * (2131296430), though declared first.
     */
    public static int widget_large_list_item_summary = 2131296431;
    public static int widget_large_list_item_title = 2131296430;

    public static int widget_small_container = 2131296432;
    public static int widget_small_icon = 2131296433;

    public static int widget_small_unread_count = 2131296434;
    public static int widget_small_name = 2131296435;

    /**
     * The six widget_style fields run 2131296436 to 2131296441 in declared order.
     */
    public static int widget_style_homescreen_image = 2131296436;
    public static int widget_style_homescreen_slider = 2131296437;
    public static int widget_style_lockscreen_container = 2131296438;
    public static int widget_style_lockscreen_image = 2131296439;
    public static int widget_style_lockscreen_slider = 2131296440;
    public static int widget_style_dialog_close = 2131296441;


    /**
     * secondaryProgress (2131296443) lies between background and progress, so progress at
     * 2131296444 is the highest value in the class.
     */
    public static int background = 2131296442;
    public static int progress = 2131296444;
    public static int secondaryProgress = 2131296443;

}
