/*
 * Holds two attribute arrays, PressTheme and SlidingMenu, and index constants into them. Each
 * Group_name constant is a position in its group's array, as used when reading a styled attribute
 * set by index.
 */
package com.sollerix.press.base;

public final class Styleables {
	public static final int[] PressTheme = {0x7f010000, 0x7f010001,
			0x7f010002,
			0x7f010003,
			0x7f010004,
			0x7f010005,
			0x7f010006};
	/**
	 * Indices 0 to 6 of PressTheme, each used once: PressTheme_textViewArticleTitle = 4 picks its
	 * fifth entry.
	 */
	public static int PressTheme_status_read = 1;
	public static int PressTheme_textViewArticleDesc = 5;
	public static int PressTheme_textViewArticleTitle = 4;
	public static int PressTheme_textViewNormal = 2;
	public static int PressTheme_textViewSmall = 3;
	public static int PressTheme_textViewSubscriptionGrid = 6;
	public static int PressTheme_theme_dark = 0;
	public static final int[] SlidingMenu = {0x7f010007, 0x7f010008,
			0x7f010009,
			0x7f01000a,
			0x7f01000b,
			0x7f01000c,
			0x7f01000d,
			0x7f01000e,
			0x7f01000f,
			0x7f010010,
			0x7f010011,
			0x7f010012,
			0x7f010013,
			0x7f010014};
	/**
	 * Indices 0 to 13 of SlidingMenu, each used once; adding or moving an array entry means
	 * renumbering these.
	 */
	public static int SlidingMenu_behindOffset = 3;
	public static int SlidingMenu_behindScrollScale = 5;
	public static int SlidingMenu_behindWidth = 4;
	public static int SlidingMenu_fadeDegree = 11;
	public static int SlidingMenu_fadeEnabled = 10;
	public static int SlidingMenu_mode = 0;
	public static int SlidingMenu_selectorDrawable = 13;
	public static int SlidingMenu_selectorEnabled = 12;
	public static int SlidingMenu_shadowDrawable = 8;
	public static int SlidingMenu_shadowWidth = 9;
	public static int SlidingMenu_touchModeAbove = 6;
	public static int SlidingMenu_touchModeBehind = 7;
	public static int SlidingMenu_viewAbove = 1;
	public static int SlidingMenu_viewBehind = 2;
}
