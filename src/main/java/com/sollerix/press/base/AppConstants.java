/*
 * Collects app-wide defaults, limits, intent action strings, negative result codes and boxed
 * integer values as static fields, most of them not final, so any code may reassign them at run
 * time.
 */
package com.sollerix.press.base;

public class AppConstants {
	
	public static boolean defaultEnabled = true;
	public static boolean defaultDisabled = false;
	public static String releaseDate = "1/30/2014";
	
	public static int authErrorCode = 1;
	
	/**
	 * fontNames and fontKeys are parallel arrays: the display name at an index pairs with the key
	 * at the same index, so both must change together and keep equal length, six each.
	 */
	public static final String[] fontNames = {"Roboto", "Open Sans", "Source Sans Pro", "Lora", "Bitter", "PT Serif"};
	public static final String[] fontKeys = {"roboto", "open-sans", "source-sans-pro", "lora", "bitter", "pt-serif"};
	
	public static int defaultTextSize = 25;
	public static int defaultSyncThreshold = 75;
	public static int defaultColumnCount = 4;
	public static int defaultSpanCount = 2;
	public static int maxCacheItems = 100;
	public static int defaultCacheSize = 50;
	
	public static int faviconThreadCount = 3;
	
	public static int faviconPollInterval = 50;
	public static int readingListPageSize = 100;
	
	public static int notificationId = 100001;
	
	public static String imageCachePauseAction = "com.sollerix.press.IMAGE_CACHE_PAUSE_ACTION";
	public static String imageCacheResumeAction = "com.sollerix.press.IMAGE_CACHE_RESUME_ACTION";
	public static String imageCacheCancelAction = "com.sollerix.press.IMAGE_CACHE_CANCEL_ACTION";
	
	/**
	 * Result codes are negative and distinct, -1 through -5, while authErrorCode above is a
	 * separate positive 1, so the two sets share no value.
	 */
	public static int resultUnknown = -1;
	public static int resultNetworkError = -2;
	public static int resultParseError = -3;
	public static int resultAuthError = -4;
	public static int resultTimeout = -5;
	
	/**
	 * Autoboxing takes these from Integer.valueOf's cache for -128 to 127, so all six zeros are
	 * one object and all six ones are another.
	 */
	public static final Integer intZero1 = 0;
	public static final Integer intOne1 = 1;
	public static final Integer intZero2 = 0;
	public static final Integer intOne2 = 1;
	public static final Integer intZero3 = 0;
	public static final Integer intOne3 = 1;
	public static final Integer intZero4 = 0;
	public static final Integer intOne4 = 1;
	public static final Integer intZero5 = 0;
	public static final Integer intOne5 = 1;
	public static final Integer intZero6 = 0;
	public static final Integer intOne6 = 1;
	
	public static final Long defaultNegativeLong = -100L;
	public static final Long longMinusOne = -1L;
	
	public static boolean isReleaseBuild = true;
	
	/**
	 * Article states as stored in feed.status and feed.starred: read 1, unread 0, starred 1,
	 * unstarred 0. They are the cached boxed values, the same instances as intOne1 and intZero1.
	 */
	public static final Integer READ = intOne1;
	public static final Integer UNREAD = intZero1;
	public static final Integer STARRED = intOne1;
	public static final Integer UNSTARRED = intZero1;
	/**
	 * NOT_SPARK is a primitive int, unlike the boxed state values above.
	 */
	public static final int NOT_SPARK = 0;
	
	/**
	 * AttrResources fields are not final, so each one-element array copies the id present when
	 * AppConstants initializes and does not follow a later reassignment.
	 */
	public static final int[] themeDarkAttrs = {AttrResources.theme_dark};
    public static final int[] statusReadAttrs = {AttrResources.status_read};

}
