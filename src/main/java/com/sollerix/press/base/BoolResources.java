/*
 * Maps five boolean resource names to ids that rise by one in declaration order.
 */
package com.sollerix.press.base;

public final class BoolResources 
{
	public static int ga_autoActivityTracking = 2131165184;
	public static int ga_reportUncaughtExceptions = 2131165185;
	public static int is_phone = 2131165186;
	public static int is_landscape = 2131165187;
	public static int is_large_tablet = 2131165188;
}
