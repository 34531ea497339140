/*
 * Holds one public static int per name, 311 in all, with no methods or logic around them. Fields
 * are listed in character-code order of their names, so fields sharing a prefix sit together while
 * their values follow a different order. Checked one by one, the 311 values are all distinct and
 * fill every integer from 2131099648 to 2131099958 with no gap. Because the fields are static but
 * not final, they are not compile-time constants: each read takes the current value at run time,
 * and none of them can serve as a switch case label.
 */
package com.sollerix.press.base;

public final class StringResourceIds {
    /**
     * The six fields with this prefix take 2131099918 to 2131099923, but name order differs from
     * value order: about_version_text is listed last yet has the lowest value, 2131099918, and
     * about_faq, listed fourth, has 2131099920.
     */
    public static int about_contact_us = 2131099919;
    public static int about_content = 2131099921;
    public static int about_design = 2131099922;
    public static int about_faq = 2131099920;
    public static int about_open_source = 2131099923;
    public static int about_version_text = 2131099918;
    /**
     * app_name holds 2131099649, one above the class minimum, and belongs to no larger prefix run;
     * only ga_trackingId, at 2131099648, is lower.
     */
    public static int app_name = 2131099649;
    /**
     * These eight fields share a prefix and fill 2131099943 to 2131099950 with no gap; within that
     * run the description field has the lowest value and not_signed_in the highest, again unlike
     * their listed order.
     */
    public static int dashclock_extension_description = 2131099943;
    public static int dashclock_extension_last_sync_prior = 2131099948;
    public static int dashclock_extension_last_sync_today = 2131099946;
    public static int dashclock_extension_last_sync_unknown = 2131099949;
    public static int dashclock_extension_last_sync_yesterday = 2131099947;
    public static int dashclock_extension_not_signed_in = 2131099950;
    public static int dashclock_extension_title_suffix = 2131099944;
    public static int dashclock_extension_title_suffix_singular = 2131099945;
    /**
     * All 25 fields with this prefix fill 2131099862 through 2131099886 without a gap. Each _title
     * field here has the lowest value among the fields sharing its longer prefix, e.g.
     * dialog_font_title is 2131099862, one below dialog_font_size_decrease at 2131099863.
     */
    public static int dialog_changelog_settings = 2131099878;
    public static int dialog_enable_image_cache_no = 2131099871;
    public static int dialog_enable_image_cache_text = 2131099870;
    public static int dialog_enable_image_cache_title = 2131099869;
    public static int dialog_enable_image_cache_yes = 2131099872;
    public static int dialog_font_close = 2131099865;
    public static int dialog_font_size_decrease = 2131099863;
    public static int dialog_font_size_increase = 2131099864;
    public static int dialog_font_title = 2131099862;
    public static int dialog_force_image_cache_cancel = 2131099875;
    public static int dialog_force_image_cache_cellular_warning = 2131099873;
    public static int dialog_force_image_cache_confirm = 2131099876;
    public static int dialog_force_image_cache_text = 2131099874;
    public static int dialog_list_preference_close = 2131099877;
    public static int dialog_mark_all_as_read_cancel = 2131099867;
    public static int dialog_mark_all_as_read_confirm = 2131099868;
    public static int dialog_mark_all_as_read_title = 2131099866;
    public static int dialog_send_log_cancel = 2131099880;
    public static int dialog_send_log_confirm = 2131099881;
    public static int dialog_send_log_title = 2131099879;
    public static int dialog_widget_cancel = 2131099882;
    public static int dialog_widget_style_close = 2131099886;
    public static int dialog_widget_style_homescreen_title = 2131099884;
    public static int dialog_widget_style_lockscreen_title = 2131099885;
    public static int dialog_widget_style_title = 2131099883;
    /**
     * Ten of these thirteen fields fill 2131099908 to 2131099917, while the three
     * *_mark_all_as_read fields sit apart at 2131099955 to 2131099957, near the top of the class
     * range, so this prefix alone does not give one contiguous run.
     */
    public static int feed_ask_mark_all_as_read = 2131099955;
    public static int feed_list_browser = 2131099912;
    public static int feed_list_mark_as_older_asc = 2131099909;
    public static int feed_list_mark_as_older_desc = 2131099908;
    public static int feed_list_share = 2131099911;
    public static int feed_list_star = 2131099910;
    public static int feed_marked_articles = 2131099913;
    public static int feed_negative_mark_all_as_read = 2131099957;
    public static int feed_positive_mark_all_as_read = 2131099956;
    public static int feed_status_change_read = 2131099914;
    public static int feed_status_change_starred = 2131099916;
    public static int feed_status_change_unread = 2131099915;
    public static int feed_status_change_unstarred = 2131099917;
    /**
     * This ten-field block holds 2131099683 through 2131099692, and its bare _name field has the
     * lowest value, 2131099683; the same is true of the three other blocks whose prefixes match
     * ServiceType constants, though neither type refers to the other. It is listed before the next
     * block even though its values are higher, because '_' (code 95) sorts before lowercase 'b'
     * (code 98).
     */
    public static int feed_wrangler_feed_name = 2131099688;
    public static int feed_wrangler_feed_name_plural = 2131099689;
    public static int feed_wrangler_label_name = 2131099684;
    public static int feed_wrangler_label_name_plural = 2131099685;
    public static int feed_wrangler_login_account_link = 2131099691;
    public static int feed_wrangler_login_description = 2131099690;
    public static int feed_wrangler_login_username_hint = 2131099692;
    public static int feed_wrangler_name = 2131099683;
    public static int feed_wrangler_subscription_name = 2131099686;
    public static int feed_wrangler_subscription_name_plural = 2131099687;
    /**
     * Same ten suffixes as the block above, holding 2131099673 to 2131099682; the two blocks are
     * adjacent in value, this one ending one below 2131099683, where the block above begins.
     */
    public static int feedbin_feed_name = 2131099678;
    public static int feedbin_feed_name_plural = 2131099679;
    public static int feedbin_label_name = 2131099674;
    public static int feedbin_label_name_plural = 2131099675;
    public static int feedbin_login_account_link = 2131099681;
    public static int feedbin_login_description = 2131099680;
    public static int feedbin_login_username_hint = 2131099682;
    public static int feedbin_name = 2131099673;
    public static int feedbin_subscription_name = 2131099676;
    public static int feedbin_subscription_name_plural = 2131099677;
    /**
     * Ten fields at 2131099650 to 2131099659, the lowest of the four ServiceType-matching blocks;
     * the next block by value starts at 2131099660 and is also the next one listed.
     */
    public static int feedly_feed_name = 2131099655;
    public static int feedly_feed_name_plural = 2131099656;
    public static int feedly_label_name = 2131099651;
    public static int feedly_label_name_plural = 2131099652;
    public static int feedly_login_account_link = 2131099658;
    public static int feedly_login_description = 2131099657;
    public static int feedly_login_username_hint = 2131099659;
    public static int feedly_name = 2131099650;
    public static int feedly_subscription_name = 2131099653;
    public static int feedly_subscription_name_plural = 2131099654;
    /**
     * Thirteen fields at 2131099660 to 2131099672: the shared ten suffixes plus group_hot,
     * group_sparks and login_domain_hint, which no other block here has. The extra fields take
     * values inside the run, so the shared suffixes keep different offsets: label_name is name + 1
     * in the block above (2131099651 against 2131099650) but name + 3 here (2131099663 against
     * 2131099660).
     */
    public static int fever_feed_name = 2131099667;
    public static int fever_feed_name_plural = 2131099668;
    public static int fever_group_hot = 2131099661;
    public static int fever_group_sparks = 2131099662;
    public static int fever_label_name = 2131099663;
    public static int fever_label_name_plural = 2131099664;
    public static int fever_login_account_link = 2131099670;
    public static int fever_login_description = 2131099669;
    public static int fever_login_domain_hint = 2131099671;
    public static int fever_login_username_hint = 2131099672;
    public static int fever_name = 2131099660;
    public static int fever_subscription_name = 2131099665;
    public static int fever_subscription_name_plural = 2131099666;
    /**
     * 2131099648 is the class minimum and the start of the unbroken run, so any value from here
     * through 2131099958 is already held by exactly one field.
     */
    public static int ga_trackingId = 2131099648;
    /**
     * These two hold 2131099906 and 2131099907, directly after label_no_description at 2131099905,
     * though the label_ fields are listed later.
     */
    public static int grid_empty_no_articles = 2131099906;
    public static int grid_empty_syncing = 2131099907;
    /**
     * Nineteen of the twenty image_ fields fill 2131099924 to 2131099942;
     * image_viewer_title_label, listed near the end of the group, holds the lowest, 2131099924.
     */
    public static int image_description_none = 2131099927;
    public static int image_feed_list_favicon = 2131099930;
    public static int image_feed_list_loading = 2131099931;
    public static int image_feed_list_starred = 2131099928;
    public static int image_feed_list_status = 2131099929;
    /**
     * This field sits outside the image_ run: at 2131099958 it is the class maximum, one above
     * feed_negative_mark_all_as_read at 2131099957.
     */
    public static int image_feed_summary_puller = 2131099958;
    public static int image_font_currently_selected = 2131099932;
    public static int image_label_circle = 2131099934;
    public static int image_login_add_account = 2131099935;
    public static int image_login_press_icon = 2131099936;
    public static int image_login_service_logo = 2131099942;
    public static int image_pref_currently_selected = 2131099933;
    public static int image_subscription_grid_empty = 2131099938;
    public static int image_subscription_grid_favicon = 2131099937;
    public static int image_sync_status = 2131099939;
    public static int image_tab = 2131099940;
    public static int image_twentyfive_squares_logo = 2131099941;
    public static int image_viewer_title_empty = 2131099925;
    public static int image_viewer_title_label = 2131099924;
    public static int image_viewer_url_label = 2131099926;
    /**
     * label_all_description and label_no_description hold 2131099904 and 2131099905, the two
     * values right after the login_ run ends at 2131099903.
     */
    public static int label_all_description = 2131099904;
    public static int label_no_description = 2131099905;
    /**
     * Fifteen fields fill 2131099889 to 2131099903; login_select_service has the lowest value and
     * login_msg_network_not_available the highest, though neither is at an end of the listing.
     */
    public static int login_authoize_press = 2131099896;
    public static int login_faq_link = 2131099890;
    public static int login_login_button = 2131099895;
    public static int login_msg_invalid = 2131099898;
    public static int login_msg_logging_in = 2131099897;
    public static int login_msg_network_not_available = 2131099903;
    public static int login_msg_please_enter_both = 2131099902;
    public static int login_msg_please_enter_domain = 2131099901;
    public static int login_msg_please_enter_password = 2131099900;
    public static int login_msg_please_enter_username = 2131099899;
    public static int login_password_hint = 2131099894;
    public static int login_press_plus = 2131099893;
    public static int login_select_account = 2131099892;
    public static int login_select_service = 2131099889;
    public static int login_signing_in = 2131099891;
    /**
     * Twenty-three fields fill 2131099693 to 2131099715; menu_share_title and menu_url_copied,
     * listed last, hold the two lowest values, and menu_item_switch_theme holds the highest.
     */
    public static int menu_item_about = 2131099704;
    public static int menu_item_back = 2131099709;
    public static int menu_item_copy_url = 2131099706;
    public static int menu_item_fonts = 2131099708;
    public static int menu_item_forward = 2131099710;
    public static int menu_item_image_info = 2131099714;
    public static int menu_item_instapaper = 2131099702;
    public static int menu_item_mark_all_as_read = 2131099703;
    public static int menu_item_mobilizer_disabled = 2131099712;
    public static int menu_item_mobilizer_enabled = 2131099713;
    public static int menu_item_open_in_browser = 2131099707;
    public static int menu_item_pocket = 2131099701;
    public static int menu_item_read = 2131099698;
    public static int menu_item_refresh = 2131099711;
    public static int menu_item_settings = 2131099696;
    public static int menu_item_share = 2131099705;
    public static int menu_item_starred = 2131099700;
    public static int menu_item_switch_theme = 2131099715;
    public static int menu_item_sync = 2131099695;
    public static int menu_item_unread = 2131099697;
    public static int menu_item_unstarred = 2131099699;
    public static int menu_share_title = 2131099693;
    public static int menu_url_copied = 2131099694;
    /**
     * The fifteen fields with the singular pref_ prefix fill 2131099745 to 2131099759, just below
     * the prefs_ run at 2131099760; the seven pref_header_ fields hold 2131099745 to 2131099751
     * and the eight _default fields hold 2131099752 to 2131099759, whatever their listed order.
     */
    public static int pref_automatic_sync_interval_default = 2131099754;
    public static int pref_header_accessibility = 2131099749;
    public static int pref_header_account = 2131099751;
    public static int pref_header_caching = 2131099750;
    public static int pref_header_navigation = 2131099747;
    public static int pref_header_reading = 2131099746;
    public static int pref_header_syncing = 2131099745;
    public static int pref_header_widgets = 2131099748;
    public static int pref_image_cache_size_default = 2131099759;
    public static int pref_mobilizer_default = 2131099757;
    public static int pref_navigation_orientation_default = 2131099758;
    public static int pref_order_articles_default = 2131099755;
    public static int pref_read_later_default = 2131099756;
    public static int pref_sync_starred_days_default = 2131099753;
    public static int pref_sync_unread_days_default = 2131099752;
    /**
     * The 102 prefs_ fields fill 2131099760 to 2131099861 with no gap; prefs_sync_category has the
     * lowest value and prefs_account_removing_data the highest. Many come as a base field with _on
     * and _off variants on three consecutive values.
     */
    public static int prefs_accessibility_category = 2131099829;
    public static int prefs_accessibility_links = 2131099830;
    public static int prefs_accessibility_links_summary_off = 2131099832;
    public static int prefs_accessibility_links_summary_on = 2131099831;
    public static int prefs_account_category = 2131099858;
    public static int prefs_account_fever_hot_offset = 2131099856;
    public static int prefs_account_fever_hot_offset_default = 2131099857;
    public static int prefs_account_fever_hot_range = 2131099854;
    public static int prefs_account_fever_hot_range_default = 2131099855;
    public static int prefs_account_removing_data = 2131099861;
    public static int prefs_account_sign_out = 2131099860;
    public static int prefs_account_signed_in = 2131099859;
    public static int prefs_allow_double_tap_readability = 2131099808;
    public static int prefs_allow_double_tap_readability_off = 2131099810;
    public static int prefs_allow_double_tap_readability_on = 2131099809;
    public static int prefs_allow_volume_key_navigation = 2131099820;
    public static int prefs_allow_volume_key_navigation_off = 2131099822;
    public static int prefs_allow_volume_key_navigation_on = 2131099821;
    public static int prefs_automatic_sync_category = 2131099766;
    /**
     * These two have no base field of their own; their values, 2131099775 for _on and 2131099776
     * for _off, follow prefs_only_sync_on_wifi at 2131099774.
     */
    public static int prefs_automatic_sync_cellular_data_off = 2131099776;
    public static int prefs_automatic_sync_cellular_data_on = 2131099775;
    public static int prefs_automatic_sync_interval = 2131099767;
    public static int prefs_automatic_sync_notification = 2131099771;
    public static int prefs_automatic_sync_notification_off = 2131099773;
    public static int prefs_automatic_sync_notification_on = 2131099772;
    public static int prefs_automatic_sync_on_app_launch = 2131099768;
    public static int prefs_automatic_sync_on_app_launch_off = 2131099770;
    public static int prefs_automatic_sync_on_app_launch_on = 2131099769;
    public static int prefs_cache_category = 2131099836;
    public static int prefs_cache_rss_images_only_wifi = 2131099843;
    public static int prefs_cache_rss_images_only_wifi_off = 2131099845;
    public static int prefs_cache_rss_images_only_wifi_on = 2131099844;
    public static int prefs_cache_starred_images = 2131099840;
    public static int prefs_cache_starred_images_off = 2131099842;
    public static int prefs_cache_starred_images_on = 2131099841;
    public static int prefs_cache_unread_images = 2131099837;
    public static int prefs_cache_unread_images_off = 2131099839;
    public static int prefs_cache_unread_images_on = 2131099838;
    /**
     * prefs_clear_image_cache and its three _summary fields take four consecutive values,
     * 2131099847 to 2131099850, in the same order as they are listed.
     */
    public static int prefs_clear_image_cache = 2131099847;
    public static int prefs_clear_image_cache_summary = 2131099848;
    public static int prefs_clear_image_cache_summary_calculating = 2131099849;
    public static int prefs_clear_image_cache_summary_progress = 2131099850;
    /**
     * The on/off triple works like this: the base is 2131099796, _on is 2131099797 and _off is
     * 2131099798, so _on comes before _off by value even though _off is listed first.
     */
    public static int prefs_confirm_mark_all_as_read = 2131099796;
    public static int prefs_confirm_mark_all_as_read_off = 2131099798;
    public static int prefs_confirm_mark_all_as_read_on = 2131099797;
    public static int prefs_days_to_sync_starred = 2131099762;
    public static int prefs_days_to_sync_unread = 2131099761;
    public static int prefs_feedly_syncing_category = 2131099777;
    public static int prefs_feedly_syncing_use_https = 2131099778;
    public static int prefs_feedly_syncing_use_https_off = 2131099780;
    public static int prefs_feedly_syncing_use_https_on = 2131099779;
    public static int prefs_fever_syncing_category = 2131099781;
    public static int prefs_fever_syncing_sync_hot_links = 2131099782;
    public static int prefs_fever_syncing_sync_hot_links_off = 2131099784;
    public static int prefs_fever_syncing_sync_hot_links_on = 2131099783;
    public static int prefs_fever_syncing_sync_sparks = 2131099785;
    public static int prefs_fever_syncing_sync_sparks_off = 2131099787;
    public static int prefs_fever_syncing_sync_sparks_on = 2131099786;
    public static int prefs_image_cache_size = 2131099846;
    /**
     * These variants carry _summary_ in their names but keep the same value pattern: 2131099793
     * for the base, 2131099794 for _summary_on and 2131099795 for _summary_off.
     */
    public static int prefs_immersive_mode = 2131099793;
    public static int prefs_immersive_mode_summary_off = 2131099795;
    public static int prefs_immersive_mode_summary_on = 2131099794;
    public static int prefs_include_article_summary = 2131099799;
    public static int prefs_include_article_summary_off = 2131099801;
    public static int prefs_include_article_summary_on = 2131099800;
    public static int prefs_mobilizer = 2131099807;
    public static int prefs_navigation_category = 2131099815;
    public static int prefs_navigation_orientation = 2131099816;
    public static int prefs_network_category = 2131099788;
    public static int prefs_network_wifi_only = 2131099789;
    public static int prefs_network_wifi_only_off = 2131099791;
    public static int prefs_network_wifi_only_on = 2131099790;
    public static int prefs_only_sync_on_wifi = 2131099774;
    public static int prefs_open_in_default_browser = 2131099803;
    public static int prefs_open_in_default_browser_off = 2131099805;
    public static int prefs_open_in_default_browser_on = 2131099804;
    public static int prefs_order_articles = 2131099802;
    public static int prefs_phone_arrow_expands_group = 2131099812;
    public static int prefs_phone_arrow_expands_group_off = 2131099814;
    public static int prefs_phone_arrow_expands_group_on = 2131099813;
    public static int prefs_phone_layout_category = 2131099811;
    public static int prefs_read_later = 2131099806;
    public static int prefs_reading_category = 2131099792;
    public static int prefs_recache_favicons = 2131099851;
    public static int prefs_recache_favicons_off = 2131099853;
    public static int prefs_recache_favicons_on = 2131099852;
    public static int prefs_show_navigation_controls = 2131099817;
    public static int prefs_show_navigation_controls_off = 2131099819;
    public static int prefs_show_navigation_controls_on = 2131099818;
    public static int prefs_sync_category = 2131099760;
    public static int prefs_sync_read = 2131099763;
    public static int prefs_sync_read_off = 2131099765;
    public static int prefs_sync_read_on = 2131099764;
    public static int prefs_use_system_font_scale = 2131099833;
    public static int prefs_use_system_font_scale_summary_off = 2131099835;
    public static int prefs_use_system_font_scale_summary_on = 2131099834;
    public static int prefs_widget_category = 2131099823;
    public static int prefs_widget_include_article_summary = 2131099826;
    public static int prefs_widget_include_article_summary_off = 2131099828;
    public static int prefs_widget_include_article_summary_on = 2131099827;
    public static int prefs_widget_style = 2131099824;
    public static int prefs_widget_style_summary = 2131099825;
    /**
     * These two hold 2131099887 and 2131099888, in reverse of their listed order, and fill the
     * space between the dialog_ run ending at 2131099886 and the login_ run starting at
     * 2131099889.
     */
    public static int readability_response_error = 2131099888;
    public static int readability_title = 2131099887;
    /**
     * Twenty-three sync_ fields fill 2131099722 to 2131099744. They are listed before the syncing
     * fields, whose values are lower, because '_' (95) sorts before 'i' (105).
     */
    public static int sync_authentication_error = 2131099724;
    public static int sync_fever_hot_links = 2131099732;
    public static int sync_fever_invalid_url = 2131099728;
    public static int sync_fever_secure_host_ca_error = 2131099731;
    public static int sync_fever_secure_host_error = 2131099730;
    public static int sync_fever_server_error = 2131099729;
    /**
     * The ten sync_image_caching fields fill 2131099735 to 2131099744, the top of the sync_ run,
     * and the three _action_ fields among them hold its last three values, 2131099742 to
     * 2131099744.
     */
    public static int sync_image_caching = 2131099735;
    public static int sync_image_caching_action_cancel = 2131099744;
    public static int sync_image_caching_action_pause = 2131099742;
    public static int sync_image_caching_action_resume = 2131099743;
    public static int sync_image_caching_completed = 2131099741;
    public static int sync_image_caching_paused = 2131099738;
    public static int sync_image_caching_paused_network = 2131099740;
    public static int sync_image_caching_paused_no_images_cached = 2131099739;
    public static int sync_image_caching_searching = 2131099736;
    public static int sync_image_caching_status = 2131099737;
    public static int sync_network_connection_error = 2131099726;
    public static int sync_network_sign_in_required = 2131099723;
    public static int sync_no_network_detected = 2131099722;
    public static int sync_notification_text = 2131099734;
    public static int sync_notification_title_suffix = 2131099733;
    public static int sync_service_unavailable = 2131099725;
    public static int sync_unknown_error = 2131099727;
    /**
     * syncing itself is 2131099716, the lowest of its six fields, and syncing_ellipsis at
     * 2131099717 comes before syncing_all at 2131099718 by value, the reverse of their listed
     * order.
     */
    public static int syncing = 2131099716;
    public static int syncing_all = 2131099718;
    public static int syncing_ellipsis = 2131099717;
    public static int syncing_read = 2131099720;
    public static int syncing_starred = 2131099721;
    public static int syncing_unread = 2131099719;
    /**
     * The four widget_ fields fill 2131099951 to 2131099954, directly after the eight-field run
     * ending at 2131099950. They are listed last, yet the class maximum, 2131099958, belongs to an
     * image_ field listed much earlier; that maximum is 16383689 below Integer.MAX_VALUE, so every
     * value fits in an int.
     */
    public static int widget_label_removed = 2131099952;
    public static int widget_no_articles = 2131099951;
    public static int widget_signed_out = 2131099953;
    public static int widget_signed_out_msg = 2131099954;
}
