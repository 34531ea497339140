/*
 * Maps theme and view attribute names to integer resource ids; the 21 values rise by one in
 * declaration order. The first seven cover the dark theme, read status and text view styles, the
 * rest view placement, touch modes, shadow, fade and selector settings.
 */
package com.sollerix.press.base;

public final class AttrResources 
{
	public static int theme_dark = 2130771968;
    public static int status_read = 2130771969;
    public static int textViewNormal = 2130771970;
    public static int textViewSmall = 2130771971;
    public static int textViewArticleTitle = 2130771972;
    public static int textViewArticleDesc = 2130771973;
    public static int textViewSubscriptionGrid = 2130771974;
    public static int mode = 2130771975;
    public static int viewAbove = 2130771976;
    public static int viewBehind = 2130771977;
    public static int behindOffset = 2130771978;
    public static int behindWidth = 2130771979;
    public static int behindScrollScale = 2130771980;
    public static int touchModeAbove = 2130771981;
    public static int touchModeBehind = 2130771982;
    public static int shadowDrawable = 2130771983;
    public static int shadowWidth = 2130771984;
    public static int fadeEnabled = 2130771985;
    public static int fadeDegree = 2130771986;
    public static int selectorEnabled = 2130771987;
    public static int selectorDrawable = 2130771988;
}
