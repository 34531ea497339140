/*
 * Holds seven int identifiers numbered consecutively from 2131492864 to 2131492870 in declared
 * order, all above every value in the other three ID classes here.
 */
package com.sollerix.press.base;

public final class DimenIds {

    public static int feed_list_row_weight_sum = 2131492864;
    public static int title_font_size = 2131492865;
    public static int author_font_size = 2131492866;
    public static int default_font_setting = 2131492867;

    public static int summary_bounce_duration = 2131492868;
    public static int summary_fade_out_duration = 2131492869;

    public static int summary_fade_in_duration = 2131492870;
}
