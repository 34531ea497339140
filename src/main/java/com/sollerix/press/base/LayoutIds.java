/*
 * Gives named int identifiers as public, non-final static fields, read from this class at run time
 * by the code that uses them. Unlike the other ID classes here, its 59 values run from 2130903040
 * to 2130903098 in exactly the declared order with no gaps, so the first value above the range is
 * 2130903099.
 */
package com.sollerix.press.base;

public final class LayoutIds {

    public static int about = 2130903040;
    public static int about_contents = 2130903041;

    public static int changelog_dialog = 2130903042;

    public static int enable_image_cache_dialog = 2130903043;

    public static int faq = 2130903044;

    public static int feed_image_viewer = 2130903045;

    /**
     * The feed_list fields hold 2130903046 to 2130903050; ViewIds.feed_list_header uses the same
     * name with a different value, 2131296287.
     */
    public static int feed_list = 2130903046;
    public static int feed_list_footer = 2130903047;
    public static int feed_list_header = 2130903048;
    public static int feed_list_item = 2130903049;
    public static int feed_list_item_swipe = 2130903050;

    public static int feed_summary = 2130903051;
    public static int feed_summary_horizontal_pager = 2130903052;
    public static int feed_summary_vertical_pager = 2130903053;
    public static int feed_summary_webview = 2130903054;

    /**
     * feed_webview shares its name with ViewIds.feed_webview (2131296320) but not its value, so
     * the class must be named at each use.
     */
    public static int feed_webview = 2130903055;

    public static int feedly_oath_webview = 2130903056;

    public static int feeds = 2130903057;

    public static int font_dialog = 2130903058;
    /**
     * font_list_item here, like list_preference_item (2130903071) and subscription_gridview
     * (2130903086), also appears in ViewIds with another value.
     */
    public static int font_list_item = 2130903059;

    public static int force_image_cache_dialog = 2130903060;

    /**
     * These are 2130903061 and 2130903062 here but 2131296338 and 2131296340 under the same names
     * in ViewIds.
     */
    public static int frame_above_view = 2130903061;
    public static int frame_behind_view = 2130903062;

    public static int hot_feed_list_item = 2130903063;
    public static int hot_link_header = 2130903064;

    public static int label_expandable_list = 2130903065;
    public static int label_item_circle = 2130903066;
    public static int label_list = 2130903067;
    public static int label_list_item = 2130903068;
    public static int label_pager = 2130903069;

    public static int list_preference_dialog = 2130903070;
    public static int list_preference_item = 2130903071;

    public static int login_container = 2130903072;
    public static int login_dialog = 2130903073;
    public static int login_feedly = 2130903074;
    public static int login_fever = 2130903075;
    public static int login_form = 2130903076;
    public static int login_select_service = 2130903077;

    public static int main = 2130903078;

    public static int mark_all_as_read_dialog = 2130903079;

    public static int open_source = 2130903080;
    public static int quickaction = 2130903081;
    public static int quickaction_item = 2130903082;
    public static int send_log = 2130903083;
    public static int sliding_view = 2130903084;

    public static int subscription_activity = 2130903085;

    public static int subscription_gridview = 2130903086;
    public static int subscription_gridview_item = 2130903087;

    public static int subscription_list_item = 2130903088;

    public static int sync_status = 2130903089;
    /**
     * tab_background here is 2130903090, while DrawableIds.tab_background is 2130837674.
     */
    public static int tab_background = 2130903090;

    public static int widget_config_list = 2130903091;
    public static int widget_config_list_item = 2130903092;

    public static int widget_config_pager = 2130903093;
    public static int widget_config_tab = 2130903094;

    public static int widget_large = 2130903095;
    public static int widget_large_list_item = 2130903096;

    public static int widget_small = 2130903097;

    public static int widget_style_dialog = 2130903098;

}
