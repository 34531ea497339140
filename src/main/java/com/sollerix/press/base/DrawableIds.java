/*
 * Gives named int identifiers as public static fields that other code reads directly; the class
 * has no methods and holds no state beyond these fields. The 218 values run without gaps or
 * repeats from 2130837504 to 2130837721, but declaration order often differs from numeric order:
 * the last field declared holds 2130837651, while the first value above the range is 2130837722.
 * Because the fields are not final, callers read them from this class at run time instead of
 * having them copied in when they compile.
 */
package com.sollerix.press.base;

public final class DrawableIds {

	/**
	 * Declared first but numbered third: action_bar_instapaper (2130837504) and
	 * action_bar_item_selector (2130837505) are lower, so the three together fill 2130837504 to
	 * 2130837506.
	 */
	public static int action_bar_pocket = 2130837506;
	public static int action_bar_instapaper = 2130837504;
	public static int action_bar_item_selector = 2130837505;

	/**
	 * 2130837507 belongs to activity_background_selector, declared further down, so the two
	 * all_subscriptions fields continue at 2130837508 and 2130837509.
	 */
	public static int all_subscriptions = 2130837508;
	public static int all_subscriptions_button = 2130837509;

	public static int arrow_expand_group = 2130837510;

	public static int article_progress = 2130837511;

	public static int activity_background_selector = 2130837507;

	/**
	 * The seven btn_check fields take 2130837512 through 2130837518 in the order they are
	 * declared.
	 */
	public static int btn_check_holo_light = 2130837512;
	public static int btn_check_off_disabled_holo_light = 2130837513;
	public static int btn_check_off_holo_light = 2130837514;
	public static int btn_check_off_pressed_holo_light = 2130837515;
	public static int btn_check_on_disabled_holo_light = 2130837516;
	public static int btn_check_on_holo_light = 2130837517;
	public static int btn_check_on_pressed_holo_light = 2130837518;

	public static int button_selector = 2130837519;

	public static int circle_red = 2130837520;

	public static int dashclock_press_icon = 2130837521;

	public static int date_background_color_selector = 2130837522;

	public static int dialog_background_selector = 2130837523;
	public static int dialog_close_selector = 2130837524;
	public static int dialog_close_x_selector = 2130837525;

	public static int edit_text_holo_light = 2130837526;

	public static int favicon_default = 2130837527;
	public static int favicon_default_border = 2130837528;
	public static int favicon_default_phone = 2130837529;

	public static int feed_list_action_selector = 2130837530;
	public static int feed_list_navigation_back_selector = 2130837531;
	public static int feed_list_swipe_background_selector = 2130837532;

	public static int feed_loading = 2130837533;

	public static int feed_navigation_back = 2130837534;
	public static int feed_read = 2130837535;
	public static int feed_readability_disabled = 2130837536;
	public static int feed_readability_enabled = 2130837537;

	public static int feed_summary_background_selector = 2130837538;
	public static int feed_summary_left_divider_selector = 2130837539;
	public static int feed_summary_puller_selector = 2130837540;

	public static int feed_unread = 2130837541;

	public static int feed_wrangler_icon = 2130837542;
	
	public static int fever_hot_label = 2130837543;
	
	/**
	 * Nine grid fields fill 2130837544 to 2130837552; each _dt field holds one more than the field
	 * of the same name without that suffix, for example grid_background is 2130837544 and
	 * grid_background_dt is 2130837545.
	 */
	public static int grid_background = 2130837544;
	public static int grid_background_dt = 2130837545;
	public static int grid_background_selector = 2130837546;
	public static int grid_empty_selector = 2130837547;
	public static int grid_item_background_default = 2130837548;
	public static int grid_item_background_default_dt = 2130837549;
	public static int grid_item_background_selected = 2130837550;
	public static int grid_item_background_selected_dt = 2130837551;
	public static int grid_item_selector = 2130837552;

	public static int image_viewer_info = 2130837553;

	public static int label_tab_read = 2130837554;
	public static int label_tab_starred = 2130837555;
	public static int label_tab_unread = 2130837556;

	public static int list_background_selector = 2130837557;

	/**
	 * The same _dt pairing holds here and in the list_item groups below: list_item_button is
	 * 2130837560 and list_item_button_dt is 2130837561.
	 */
	public static int list_background_shadow_settings = 2130837558;
	public static int list_background_shadow_settings_dt = 2130837559;

	public static int list_item_button = 2130837560;
	public static int list_item_button_dt = 2130837561;
	public static int list_item_button_selector = 2130837562;

	/**
	 * These 21 fields run in declared order from 2130837563 to 2130837583;
	 * list_item_selector_settings_tablet_dt (2130837574) has no field without the _dt suffix to
	 * pair with.
	 */
	public static int list_item_child_divider_selector = 2130837563;
	public static int list_item_child_selector = 2130837564;
	public static int list_item_child_selector_dt = 2130837565;
	public static int list_item_child_selector_first = 2130837566;
	public static int list_item_child_selector_first_dt = 2130837567;
	public static int list_item_divider_selector = 2130837568;
	public static int list_item_pressed_settings = 2130837569;
	public static int list_item_pressed_settings_dt = 2130837570;
	public static int list_item_selector_no_shadow = 2130837571;
	public static int list_item_selector_settings = 2130837572;
	public static int list_item_selector_settings_dt = 2130837573;
	public static int list_item_selector_settings_tablet_dt = 2130837574;
	public static int list_item_selector_swipe_active = 2130837575;
	public static int list_item_separator_settings = 2130837576;
	public static int list_item_separator_settings_dt = 2130837577;
	public static int list_item_separator_settings_phone = 2130837578;
	public static int list_item_separator_settings_phone_dt = 2130837579;
	public static int list_item_shadow_selected_settings = 2130837580;
	public static int list_item_shadow_selected_settings_dt = 2130837581;
	public static int list_item_subscription_first = 2130837582;
	public static int list_item_subscription_first_dt = 2130837583;

	/**
	 * The ten long_press fields cover 2130837584 to 2130837593, but long_press_read is declared
	 * third while holding 2130837589, one above long_press_pocket at 2130837588.
	 */
	public static int long_press_browser = 2130837584;
	public static int long_press_instapaper = 2130837585;
	public static int long_press_read = 2130837589;
	public static int long_press_mark_above = 2130837586;
	public static int long_press_mark_below = 2130837587;
	public static int long_press_pocket = 2130837588;
	public static int long_press_share = 2130837590;
	public static int long_press_starred = 2130837591;
	public static int long_press_unread = 2130837592;
	public static int long_press_unstarred = 2130837593;

	public static int mark_as_read = 2130837594;
	
	public static int notification_icon_small = 2130837595;
	public static int notification_image_caching_pause = 2130837596;
	public static int notification_image_caching_resume = 2130837597;
	public static int notification_image_caching_stop = 2130837598;

	public static int overflow = 2130837599;

	public static int press_about_logo = 2130837600;
	public static int press_icon = 2130837601;
	public static int press_login_logo = 2130837602;
	public static int press_logo = 2130837603;
	public static int press_logo_no_text = 2130837604;

	/**
	 * Each quick_nav background group is a base, _dt and _selector trio with rising values: center
	 * holds 2130837605 to 2130837607 and full holds 2130837608 to 2130837610.
	 */
	public static int quick_nav_background_center = 2130837605;
	public static int quick_nav_background_center_dt = 2130837606;
	public static int quick_nav_background_center_selector = 2130837607;

	public static int quick_nav_background_full = 2130837608;
	public static int quick_nav_background_full_dt = 2130837609;
	public static int quick_nav_background_full_selector = 2130837610;

	/**
	 * quick_navigation_down is the lowest of these five at 2130837611 and quick_navigation_up the
	 * highest at 2130837615, with the selector just below it.
	 */
	public static int quick_navigation_down = 2130837611;
	public static int quick_navigation_left = 2130837612;
	public static int quick_navigation_right = 2130837613;
	public static int quick_navigation_selector = 2130837614;
	public static int quick_navigation_up = 2130837615;

	/**
	 * The nine quickaction fields end at 2130837624; 2130837625 belongs to
	 * readability_loading_background_selector near the end of the class, and the scrubber fields
	 * resume at 2130837626.
	 */
	public static int quickaction_arrow_down = 2130837616;
	public static int quickaction_arrow_up = 2130837617;
	public static int quickaction_background = 2130837618;
	public static int quickaction_browser = 2130837619;
	public static int quickaction_copy = 2130837620;
	public static int quickaction_google = 2130837621;
	public static int quickaction_instapaper = 2130837622;
	public static int quickaction_readability = 2130837623;
	public static int quickaction_selector = 2130837624;

	/**
	 * The scrubber fields fill 2130837626 to 2130837634; the next 21 values, 2130837635 to
	 * 2130837655, are all assigned in the block at the end of the class, so share continues at
	 * 2130837656.
	 */
	public static int scrubber_control_disabled_holo = 2130837626;
	public static int scrubber_control_focused_holo = 2130837627;
	public static int scrubber_control_normal_holo = 2130837628;
	public static int scrubber_control_pressed_holo = 2130837629;
	public static int scrubber_control_selector_holo_light = 2130837630;
	public static int scrubber_primary_holo = 2130837631;
	public static int scrubber_progress_horizontal_holo_light = 2130837632;
	public static int scrubber_secondary_holo = 2130837633;
	public static int scrubber_track_holo_light = 2130837634;

	public static int share = 2130837656;

	/**
	 * The _dt pairing holds for sliding_view_puller and spinner_default_pressed too, each _dt
	 * field being one above its base.
	 */
	public static int sliding_view_puller = 2130837657;
	public static int sliding_view_puller_dt = 2130837658;

	public static int spinner_default = 2130837659;
	public static int spinner_default_pressed = 2130837660;
	public static int spinner_default_pressed_dt = 2130837661;
	public static int spinner_default_selector = 2130837662;

	public static int spinner_selector = 2130837663;

	public static int star_outline = 2130837664;
	public static int star_solid = 2130837665;

	public static int subscription_empty = 2130837666;
	public static int subscription_empty_dt = 2130837667;

	public static int subscription_grid_background_selector = 2130837668;

	/**
	 * The subscription_gridview_item_count group is base, _dt and _selector at 2130837669 to
	 * 2130837671, the same trio order as the quick_nav backgrounds.
	 */
	public static int subscription_gridview_item_count = 2130837669;
	public static int subscription_gridview_item_count_dt = 2130837670;
	public static int subscription_gridview_item_count_selector = 2130837671;

	public static int subscription_gridview_item_image_selector = 2130837672;

	public static int sync = 2130837673;

	/**
	 * tab_background and tab_background_selected each pair with a _dt one higher, and
	 * tab_background_selected_short follows at 2130837678; LayoutIds.tab_background holds a
	 * different value, 2130903090, so the class must be named at each use.
	 */
	public static int tab_background = 2130837674;
	public static int tab_background_dt = 2130837675;

	public static int tab_background_selected = 2130837676;
	public static int tab_background_selected_dt = 2130837677;
	public static int tab_background_selected_short = 2130837678;

	public static int tab_bottom = 2130837679;
	public static int tab_bottom_dt = 2130837680;

	/**
	 * The tab_color trio runs 2130837681 to 2130837683 as base, _dt, then _short, matching the
	 * order of the tab_background_selected trio.
	 */
	public static int tab_color = 2130837681;
	public static int tab_color_dt = 2130837682;
	public static int tab_color_short = 2130837683;

	public static int tab_host_background_selector = 2130837684;
	public static int tab_host_background_selector_tablet = 2130837685;

	public static int tab_image_read = 2130837686;
	public static int tab_image_starred = 2130837687;
	public static int tab_image_unread = 2130837688;

	public static int tab_selected = 2130837689;

	public static int text_align_justify_left = 2130837690;
	public static int text_align_left = 2130837691;
	public static int text_align_right = 2130837692;

	public static int textfield_activated_holo_light = 2130837693;
	public static int textfield_default_holo_light = 2130837694;
	public static int textfield_disabled_focused_holo_light = 2130837695;
	public static int textfield_disabled_holo_light = 2130837696;
	public static int textfield_focused_holo_light = 2130837697;

	/**
	 * sollerix_logo holds 2130837698, the value between textfield_focused_holo_light and
	 * webview_back.
	 */
	public static int sollerix_logo = 2130837698;

	public static int webview_back = 2130837699;
	public static int webview_forward = 2130837700;
    public static int webview_progress = 2130837701;
	public static int webview_refresh = 2130837702;
	public static int webview_stop = 2130837703;

	/**
	 * Each widget_background_N holds 2130837704 plus N for N from 0 to 6, so widget_background_3
	 * is 2130837707.
	 */
	public static int widget_background_0 = 2130837704;
	public static int widget_background_1 = 2130837705;
	public static int widget_background_2 = 2130837706;
	public static int widget_background_3 = 2130837707;
	public static int widget_background_4 = 2130837708;
	public static int widget_background_5 = 2130837709;
	public static int widget_background_6 = 2130837710;

	public static int widget_large_press_icon = 2130837711;
	public static int widget_large_preview = 2130837712;

	public static int widget_small_press_icon = 2130837713;
	public static int widget_small_preview = 2130837714;
	
	/**
	 * widget_style_bg_N likewise holds 2130837715 plus N, so widget_style_bg_4 is 2130837719 and
	 * widget_style_bg_6, at 2130837721, is the highest value in the class.
	 */
	public static int widget_style_bg_0 = 2130837715;
	public static int widget_style_bg_1 = 2130837716;
	public static int widget_style_bg_2 = 2130837717;
	public static int widget_style_bg_3 = 2130837718;
	public static int widget_style_bg_4 = 2130837719;
	public static int widget_style_bg_5 = 2130837720;
	public static int widget_style_bg_6 = 2130837721;

    /**
     * This trailing block fills the values skipped above: 2130837625 and 2130837635 to 2130837655.
     * The secondary selectors (2130837652, 2130837653) sit below these plain ones (2130837654,
     * 2130837655) though declared after them, and each _dt is one above its base.
     */
    public static int settings_text_color_selector = 2130837654;
    public static int settings_text_color_selector_dt = 2130837655;
    public static int settings_secondary_text_color_selector = 2130837652;
    public static int settings_secondary_text_color_selector_dt = 2130837653;

    public static int select_service_faq_button_selector = 2130837635;

    /**
     * The four service_logo fields take 2130837638 to 2130837641, above the two
     * service_dialog_close fields declared after them.
     */
    public static int service_logo_feed_wrangler = 2130837638;
    public static int service_logo_feedbin = 2130837639;
    public static int service_logo_feedly = 2130837640;
    public static int service_logo_fever = 2130837641;

    public static int service_dialog_close = 2130837636;
    public static int service_dialog_close_dt = 2130837637;

    public static int readability_loading_background_selector = 2130837625;

    /**
     * The four setting_account fields hold 2130837643 to 2130837646; setting_accessibility,
     * declared below, holds 2130837642 just under them.
     */
    public static int setting_account_feedbin = 2130837643;
    public static int setting_account_feedly = 2130837644;
    public static int setting_account_feedwrangler = 2130837645;
    public static int setting_account_fever = 2130837646;

    public static int setting_accessibility = 2130837642;
    /**
     * These five run 2130837647 to 2130837651, so setting_widget is the last field declared but
     * not the highest value.
     */
    public static int setting_caching = 2130837647;
    public static int setting_navigation = 2130837648;
    public static int setting_reading = 2130837649;
    public static int setting_syncing = 2130837650;
    public static int setting_widget = 2130837651;

}
