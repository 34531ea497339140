/*
 * Maps animation names to integer resource ids held in public static int fields; the 22 values
 * rise by one in declaration order, from close_enter to summary_fade_out. The fields are not
 * final, so code that reads them gets the current value rather than one fixed at compile time.
 */
package com.sollerix.press.base;

public final class AnimResources 
{
	public static int close_enter = 2130968576;
	public static int close_exit = 2130968577;
	public static int fade_in = 2130968578;
	public static int fade_in_out = 2130968579;
	public static int fade_out = 2130968580;
	public static int fade_out_fast = 2130968581;
	public static int grow_from_bottom = 2130968582;
	public static int grow_from_middle = 2130968583;
	public static int grow_from_top = 2130968584;
	public static int open_enter = 2130968585;
	public static int open_exit = 2130968586;
	public static int readability_fade_in_out = 2130968587;
	public static int rotate = 2130968588;
	public static int shrink_from_bottom = 2130968589;
	public static int shrink_from_middle = 2130968590;
	public static int shrink_from_top = 2130968591;
	public static int slide_down = 2130968592;
	public static int slide_in_left = 2130968593;
	public static int slide_in_right = 2130968594;
	public static int slide_up = 2130968595;
	public static int summary_fade_in = 2130968596;
	public static int summary_fade_out = 2130968597;
}
