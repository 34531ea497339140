/*
 * Wraps Android SharedPreferences behind static getters and setters that use two stores: the
 * default preferences for user-facing settings, and the private "PressInternalPrefs" file for
 * internal state such as sync and image-caching flags, timestamps, widget settings, font choices
 * and the current account. Readers supply a hard-coded default when a key is absent, and most of
 * them also fall back to that default when the stored value fails to parse or has another type.
 * setPreference is the method that takes any key with a string value, and it triggers sync side
 * effects through AppUtils for two keys. For list settings, the preference's title resource
 * selects a default, a display-entry array and a value array; getPreferenceInt and
 * getPreferenceEntryLabel combine these to read a setting and show its label.
 */
package com.sollerix.press.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.sollerix.press.base.util.AppUtils;

/**
 * The class has no fields, and each call looks up its SharedPreferences again, so all state lives
 * in the two preference stores.
 */
public class PressPreferences {
	
	/**
	 * Stores a setting as a string in the default preferences. Widening the unread-day window
	 * resets sync state before the write, and changing the automatic sync interval cancels or
	 * schedules sync after it. Because the value is always written with putString, this method
	 * suits the list settings that are read back through getString and parsed.
	 */
	public static void setPreference(Context context, String key, String value) {
		
		// Syncing more unread days than before needs a fresh sync state
		if (key.equals("pref_sync_unread_days")) {
			// getUnreadSyncDays returns the day count negated, so negating it again gives the
			// stored count. For example, stored "7" comes back as -7 and becomes 7 here; a new
			// value of "14" is larger, so the reset runs, while "3" skips it.
			int unreadDays = -getUnreadSyncDays(context);
			// A non-numeric value makes parseInt throw here, before anything is written.
			if (Integer.parseInt(value) > unreadDays) {
				AppUtils.resetSyncState(context);
			}
		}
		
		Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		sharedPreferencesEditor.putString(key, value);
		// commit writes synchronously, so the new value is already stored when the scheduling
		// calls below run.
		sharedPreferencesEditor.commit();
		
		// Reschedule the sync only after the new interval has been committed
		if (key.equals("pref_automatic_sync_interval")) {
			// Only the exact string "0" turns automatic sync off, cancelling both the scheduled
			// sync and its notification; any other value reschedules.
			if (value.equals("0")) {
				AppUtils.cancelSync(context);
				AppUtils.cancelNotification(context);
			} else {
				AppUtils.scheduleSync(context);
			}
		}
		
	}
	
	/**
	 * Reads a list setting as an int, taking its default from the preference's title resource
	 * rather than from its key.
	 */
	public static int getPreferenceInt(Context context, Preference preference) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String defaultValue = getPreferenceDefault(context, preference);
		int value = 0;
		
		try {
			// For example, a stored "14" gives 14; when the key is absent, getString returns the
			// title-based default, which is then parsed.
			value = Integer.parseInt(prefs.getString(preference.getKey(), defaultValue));
		} catch (NumberFormatException nfe) {
			// A stored value that is not a number yields 0, not the default; for example, "abc"
			// gives 0.
			value = 0;
		} catch (Exception e) {
			// Any other failure falls back to parsing the title-based default. One such failure is
			// a key holding a non-string type, which makes getString throw a ClassCastException.
			value = Integer.parseInt(defaultValue);
		}
		
		return value;
		
	}
	
	/**
	 * Maps ten known title resource ids to their default-value string resources. Because matching
	 * is by title, the preference must carry one of these exact title resources to get a default.
	 */
	public static String getPreferenceDefault(Context context, Preference preference) {
		return preference.getTitleRes() == StringResourceIds.prefs_days_to_sync_unread ? context.getResources().getString(StringResourceIds.pref_sync_unread_days_default) :
			preference.getTitleRes() == StringResourceIds.prefs_days_to_sync_starred ? context.getResources().getString(StringResourceIds.pref_sync_starred_days_default) :
			preference.getTitleRes() == StringResourceIds.prefs_automatic_sync_interval ? context.getResources().getString(StringResourceIds.pref_automatic_sync_interval_default) :
			preference.getTitleRes() == StringResourceIds.prefs_order_articles ? context.getResources().getString(StringResourceIds.pref_order_articles_default) :
			preference.getTitleRes() == StringResourceIds.prefs_read_later ? context.getResources().getString(StringResourceIds.pref_read_later_default) :
			preference.getTitleRes() == StringResourceIds.prefs_mobilizer ? context.getResources().getString(StringResourceIds.pref_mobilizer_default) :
			preference.getTitleRes() == StringResourceIds.prefs_navigation_orientation ? context.getResources().getString(StringResourceIds.pref_navigation_orientation_default) :
			preference.getTitleRes() == StringResourceIds.prefs_image_cache_size ? context.getResources().getString(StringResourceIds.pref_image_cache_size_default) :
			preference.getTitleRes() == StringResourceIds.prefs_account_fever_hot_range ? context.getResources().getString(StringResourceIds.prefs_account_fever_hot_range_default) :
			preference.getTitleRes() == StringResourceIds.prefs_account_fever_hot_offset ? context.getResources().getString(StringResourceIds.prefs_account_fever_hot_offset_default) : "";
	}
	
	/**
	 * Returns the unread-sync window as a negative day count: stored "7" gives -7. A missing key
	 * uses "7", and an unparseable value keeps the initial -7. setPreference relies on this sign
	 * and negates the result back.
	 */
	public static int getUnreadSyncDays(Context context) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int days = -7;
		try {
			days = -(Integer.parseInt(prefs.getString("pref_sync_unread_days", "7")));
		} catch (Exception e) {
		}
		return days;
		
	}
	
	/**
	 * Mirrors getUnreadSyncDays for starred items: the stored count is negated, and -7 is used
	 * when the key is absent or the value can't be parsed.
	 */
	public static int getStarredSyncDays(Context context) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int days = -7;
		try {
			days = -(Integer.parseInt(prefs.getString("pref_sync_starred_days", "7")));
		} catch (Exception e) {			
		}
		return days;
		
	}
	
	/**
	 * If the key holds a non-boolean type, getBoolean throws a ClassCastException; the catch keeps
	 * the initial false.
	 */
	public static boolean isSyncReadEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enabled = false;
		try {
			enabled = prefs.getBoolean("pref_sync_read", false);
		} catch (Exception e) {
		}
		return enabled;
	}
	
	/**
	 * Returns the automatic sync interval as stored, or 0 when the key is absent or unparseable.
	 * setPreference treats 0 as automatic sync being off.
	 */
	public static int getAutomaticSyncInterval(Context context) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int hours = 0;
		try {
			hours = Integer.parseInt(prefs.getString("pref_automatic_sync_interval", "0"));
		} catch (Exception e) {
		}
		return hours;
		
	}
	
	/**
	 * This reader and the next three call getBoolean without a try block, and each defaults to
	 * true when the key is absent.
	 */
	public static boolean isAutomaticSyncOnAppLaunch(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("pref_automatic_sync_on_app_launch", true);
	}
	
	public static boolean isOnlySyncOnWifi(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("pref_only_sync_on_wifi", true);
	}
	
	public static boolean isAutomaticSyncNotification(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("pref_automatic_sync_notification", true);
	}
	
	public static boolean isFeedlySyncingUseHttps(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("pref_feedly_syncing_use_https", true);
	}
	
	/**
	 * Returns the range as a raw string without parsing it; the default is "7", both for a missing
	 * key and in the catch.
	 */
	public static String getFeverHotRange(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String range = "7";
		try {
			range = prefs.getString("pref_service_account_fever_hot_range", "7");
		} catch (Exception e) {
		}
		return range;
	}
	
	/**
	 * Like getFeverHotRange, this returns the raw stored string, with "0" as the default.
	 */
	public static String getFeverHotOffset(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String offset = "0";
		try {
			offset = prefs.getString("pref_service_account_fever_hot_offset", "0");
		} catch (Exception e) {
		}
		return offset;
	}
	
	/**
	 * Defaults to true when the key is absent; isFeverSyncSparks below defaults to false.
	 */
	public static boolean isFeverSyncHotLinks(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("pref_fever_syncing_sync_hot_links", true);
	}
	
	public static boolean isFeverSyncSparks(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("pref_fever_syncing_sync_sparks", false);
	}
	
	/**
	 * The try blocks in this reader and the similar boolean readers below keep the initial value
	 * when the stored type isn't boolean, so that initial value must match the getBoolean default.
	 */
	public static boolean isImmersiveMode(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enabled = false;
		try {
			enabled = prefs.getBoolean("pref_immersive_mode", false);
		} catch (Exception e) {
		}
		return enabled;
	}
	
	public static boolean isConfirmMarkAllAsRead(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enabled = true;
		try {
			enabled = prefs.getBoolean("pref_confirm_mark_all_as_read", true);
		} catch (Exception e) {
		}
		return enabled;
	}
	
	public static boolean isIncludeArticleSummary(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = true;
		try {
			value = prefs.getBoolean("pref_include_article_summary", true);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Converts the stored list index into a sort direction: "1" gives "DESC", any other integer
	 * such as "0" gives "ASC", and an unparseable value such as "x" keeps "DESC".
	 */
	public static String getArticleOrder(Context context) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String order = "DESC";
		try {
			int index = Integer.parseInt(prefs.getString("pref_order_articles", "1"));
			order = index == 1 ? "DESC" : "ASC";
		} catch (Exception e) {
		}
		return order;
	}
	
	public static boolean isOpenInDefaultBrowser(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean openInDefaultBrowser = false;
		
		try {
			openInDefaultBrowser = prefs.getBoolean("pref_open_in_default_browser", false);
		} catch (Exception e) {
		}
		return openInDefaultBrowser;
	}
	
	/**
	 * Returns the stored choice as an int, or 0 when the key is absent or the value can't be
	 * parsed.
	 */
	public static int getReadLater(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int readLater = 0;
		try {
			readLater = Integer.parseInt(prefs.getString("pref_read_later", "0"));
		} catch (Exception e) {
			readLater = 0;
		}
		return readLater;
	}
	
	/**
	 * Same parsing as getReadLater: the stored string is parsed, with 0 as the fallback.
	 */
	public static int getMobilizer(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int mobilizer = 0;
		try {
			mobilizer = Integer.parseInt(prefs.getString("pref_mobilizer", "0"));
		} catch (Exception e) {
			mobilizer = 0;
		}
		return mobilizer;
	}
	
	public static boolean isAllowDoubleTapReadability(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = true;
		try {
			value = prefs.getBoolean("pref_allow_double_tap_readability", true);
		} catch (Exception e) {
		}
		return value;
	}
	
	public static boolean isPhoneArrowExpandsGroup(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = false;
		try {
			value = prefs.getBoolean("pref_phone_arrow_expands_group", false);
		} catch (Exception e) {
		}
		return value;
	}
	
	public static boolean isAllowVolumeKeyNavigation(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = false;
		try {
			value = prefs.getBoolean("pref_allow_volume_key_navigation", false);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Only a stored value that parses to 1 means vertical navigation. "0", any other number or an
	 * unparseable string gives false.
	 */
	public static boolean isVerticalNavigation(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			return Integer.parseInt(prefs.getString("pref_navigation_orientation", "0")) == 1;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isNavigationShowControls(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = true;
		try {
			value = prefs.getBoolean("pref_navigation_show_controls", true);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Widget transparency lives in the private internal file and is stored as an int, not a
	 * string. It defaults to 4 for the home screen.
	 */
	public static int getWidgetHomescreenTransparency(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getInt("widget_homescreen_transparency", 4);
	}
	
	/**
	 * Writes the home-screen transparency as an int to the internal file, where
	 * getWidgetHomescreenTransparency reads it.
	 */
	public static void setWidgetHomescreenTransparency(Context context, int transparency) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putInt("widget_homescreen_transparency", transparency);			
		editor.commit();
	}
	
	/**
	 * Reads the lock-screen transparency from the same internal file, defaulting to 2.
	 */
	public static int getWidgetLockscreenTransparency(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getInt("widget_lockscreen_transparency", 2);
	}
	
	public static void setWidgetLockscreenTransparency(Context context, int transparency) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putInt("widget_lockscreen_transparency", transparency);			
		editor.commit();
	}
	
	public static boolean isWidgetIncludeArticleSummary(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = true;
		try {
			value = prefs.getBoolean("pref_widget_include_article_summary", true);
		} catch (Exception e) {
		}
		return value;
	}
	
	public static boolean isUnderlineLinks(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = false;
		try {
			value = prefs.getBoolean("pref_underline_links", false);
		} catch (Exception e) {
		}
		return value;
	}
	
	public static boolean isUseSystemFontScale(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = false;
		try {
			value = prefs.getBoolean("pref_use_system_font_scale", false);
		} catch (Exception e) {
		}
		return value;
	}
	
	public static boolean isCacheUnreadImages(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = false;
		try {
			value = prefs.getBoolean("pref_cache_unread_images", false);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Writes the boolean directly into the default preferences rather than through setPreference,
	 * so no sync side effects run.
	 */
	public static void setCacheUnreadImages(Context context, boolean enabled) {
		Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		sharedPreferencesEditor.putBoolean("pref_cache_unread_images", enabled);
		sharedPreferencesEditor.commit();
	}
	
	public static boolean isCacheStarredImages(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = false;
		try {
			value = prefs.getBoolean("pref_cache_starred_images", false);
		} catch (Exception e) {
		}
		return value;
	}
	
	public static void setCacheStarredImages(Context context, boolean enabled) {
		Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		sharedPreferencesEditor.putBoolean("pref_cache_starred_images", enabled);
		sharedPreferencesEditor.commit();
	}
	
	public static boolean isCacheRssImagesOnlyWifi(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = true;
		try {
			value = prefs.getBoolean("pref_cache_rss_images_only_wifi", true);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Parses the stored size, falling back to 250 when the key is missing or the value can't be
	 * parsed.
	 */
	public static int getImageCacheSize(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int cacheSize = 250;
		try {
			cacheSize = Integer.parseInt(prefs.getString("pref_image_cache_size", "250"));
		} catch (Exception e) {
		}
		return cacheSize;
	}
	
	public static boolean isRecacheFavicons(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = true;
		try {
			value = prefs.getBoolean("pref_recache_favicons", true);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Like setCacheUnreadImages, this writes a boolean directly and skips setPreference's side
	 * effects.
	 */
	public static void setRecacheFavicons(Context context, boolean enabled) {
		Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		sharedPreferencesEditor.putBoolean("pref_recache_favicons", enabled);
		sharedPreferencesEditor.commit();
	}
	
	/**
	 * Returns the display entries for one of the ten list settings, chosen by title resource;
	 * other titles get an empty array. Index i here lines up with index i in
	 * getPreferenceEntryValues.
	 */
	public static String[] getPreferenceEntries(Context context, Preference preference) {
		return preference.getTitleRes() == StringResourceIds.prefs_days_to_sync_unread ? context.getResources().getStringArray(ArrayResources.array_days_to_sync) :
			preference.getTitleRes() == StringResourceIds.prefs_days_to_sync_starred ? context.getResources().getStringArray(ArrayResources.array_days_to_sync_starred) :
			preference.getTitleRes() == StringResourceIds.prefs_automatic_sync_interval ? context.getResources().getStringArray(ArrayResources.array_automatic_sync_interval) :
			preference.getTitleRes() == StringResourceIds.prefs_order_articles ? context.getResources().getStringArray(ArrayResources.array_order_articles) :
			preference.getTitleRes() == StringResourceIds.prefs_read_later ? context.getResources().getStringArray(ArrayResources.array_read_later) :
			preference.getTitleRes() == StringResourceIds.prefs_mobilizer ? context.getResources().getStringArray(ArrayResources.array_mobilizers) :
			preference.getTitleRes() == StringResourceIds.prefs_navigation_orientation ? context.getResources().getStringArray(ArrayResources.array_navigation_orientation) :
			preference.getTitleRes() == StringResourceIds.prefs_image_cache_size ? context.getResources().getStringArray(ArrayResources.array_image_cache_sizes) :
			preference.getTitleRes() == StringResourceIds.prefs_account_fever_hot_range ? context.getResources().getStringArray(ArrayResources.array_fever_hot_link_ranges) :
			preference.getTitleRes() == StringResourceIds.prefs_account_fever_hot_offset ? context.getResources().getStringArray(ArrayResources.array_fever_hot_link_offsets) : new String[0];
	}
	
	/**
	 * Returns the stored-value array that is parallel to getPreferenceEntries for the same title.
	 * getPreferenceEntryLabel finds a value's position here and uses that position in the entries.
	 */
	public static String[] getPreferenceEntryValues(Context context, Preference preference) {
		return preference.getTitleRes() == StringResourceIds.prefs_days_to_sync_unread ? context.getResources().getStringArray(ArrayResources.array_days_to_sync_values) :
			preference.getTitleRes() == StringResourceIds.prefs_days_to_sync_starred ? context.getResources().getStringArray(ArrayResources.array_days_to_sync_starred_values) :
			preference.getTitleRes() == StringResourceIds.prefs_automatic_sync_interval ? context.getResources().getStringArray(ArrayResources.array_automatic_sync_interval_values) :
			preference.getTitleRes() == StringResourceIds.prefs_order_articles ? context.getResources().getStringArray(ArrayResources.array_order_articles_values) :
			preference.getTitleRes() == StringResourceIds.prefs_read_later ? context.getResources().getStringArray(ArrayResources.array_read_later_values) :
			preference.getTitleRes() == StringResourceIds.prefs_mobilizer ? context.getResources().getStringArray(ArrayResources.array_mobilizers_values) :
			preference.getTitleRes() == StringResourceIds.prefs_navigation_orientation ? context.getResources().getStringArray(ArrayResources.array_navigation_orientation_values) :
			preference.getTitleRes() == StringResourceIds.prefs_image_cache_size ? context.getResources().getStringArray(ArrayResources.array_image_cache_sizes_values) :
			preference.getTitleRes() == StringResourceIds.prefs_account_fever_hot_range ? context.getResources().getStringArray(ArrayResources.array_fever_hot_link_range_values) :
			preference.getTitleRes() == StringResourceIds.prefs_account_fever_hot_offset ? context.getResources().getStringArray(ArrayResources.array_fever_hot_link_offset_values) : new String[0];
	}
	
	/**
	 * Finds the display label for the current value of a list setting. In this method, `labels`
	 * holds the stored values and `entries` holds the text shown to the user.
	 */
	public static String getPreferenceEntryLabel(Context context, Preference preference) {
		
		// Going through getPreferenceInt normalises the stored string, so a stored "07" becomes
		// "7" and matches a value of "7".
		String currentValue = Integer.toString(getPreferenceInt(context, preference));
		String[] entries = PressPreferences.getPreferenceEntries(context, preference);
		String[] labels = PressPreferences.getPreferenceEntryValues(context, preference);
		
		// For example, with values {"1","7"} and a current value of "7", the match is at index 1,
		// and entries[1] is returned.
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(currentValue)) {
				return entries[i];
			}
		}
		
		// When no value matches, including for a title without arrays, the result is an empty
		// label.
		return "";
		
	}
	
	/**
	 * The theme flag is kept in the internal file and defaults to true.
	 */
	public static boolean isUseLightTheme(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("use_light_theme", true);
	}
		
	public static void setUseLightTheme(Context context, boolean useLightTheme) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("use_light_theme", useLightTheme);
		editor.commit();
	}
	
	/**
	 * A missing key reads as -1, and any negative stored value is reported as null, so callers can
	 * test for null to mean "never synced".
	 */
	public static Long getLastSyncTimestamp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		Long time = prefs.getLong("last_sync_timestamp", -1);
		// For example, after clearLastSyncTimestamp the read gives -1, and this line returns null.
		return time < 0 ? null : time;
	}
	
	/**
	 * putLong takes a primitive, so the Long is unboxed here and must be non-null.
	 */
	public static void setLastSyncTimestamp(Context context, Long timestamp) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putLong("last_sync_timestamp", timestamp);
		editor.commit(); 
	}
	
	/**
	 * Removes the timestamp so that getLastSyncTimestamp returns null afterwards.
	 */
	public static void clearLastSyncTimestamp(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = prefs.edit();

		// The key is removed only when it is present; commit runs either way and writes an empty
		// edit when nothing changed.
		if (prefs.contains("last_sync_timestamp")) {
			prefsEditor.remove("last_sync_timestamp");
		}

		prefsEditor.commit();

	}
	
	/**
	 * The flags from here through image caching are internal-file booleans that default to false;
	 * their setters use commit, so a read after the setter returns sees the new value.
	 */
	public static boolean isSyncImmediately(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("sync_immediately", false);
	}
	
	public static void setSyncImmediately(Context context, boolean syncImmediately) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("sync_immediately", syncImmediately);
		editor.commit();
	}
	
	public static boolean isSyncing(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("is_syncing", false);
	}
	
	public static void setSyncing(Context context, boolean isSyncing) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("is_syncing", isSyncing);
		editor.commit();
	}
	
	public static boolean isImageCaching(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("is_image_caching", false);
	}
	
	public static void setImageCaching(Context context, boolean isImageCaching) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("is_image_caching", isImageCaching);
		editor.commit();
	}
	
	public static boolean isImageCachingCancelled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("is_image_caching_cancelled", false);
	}
	
	public static void setImageCachingCancelled(Context context, boolean isImageCachingCancelled) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("is_image_caching_cancelled", isImageCachingCancelled);
		editor.commit();
	}
	
	public static boolean isImageCachingPausedManual(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("is_image_caching_paused_manual", false);
	}
	
	public static void setImageCachingPausedManual(Context context, boolean isImageCachingPausedManual) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("is_image_caching_paused_manual", isImageCachingPausedManual);
		editor.commit();
	}
	
	public static boolean isImageCachingPausedNetwork(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("is_image_caching_paused_network", false);
	}
	
	public static void setImageCachingPausedNetwork(Context context, boolean isImageCachingPausedNetwork) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("is_image_caching_paused_network", isImageCachingPausedNetwork);
		editor.commit();
	}
	
	public static boolean isImageCachingFirstRun(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("image_caching_first_run", false);
	}
	
	public static void setImageCachingFirstRun(Context context, boolean isImageCachingFirstRun) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("image_caching_first_run", isImageCachingFirstRun);
		editor.commit();
	}
	
	/**
	 * The status text defaults to "Press" until setSyncingText stores another value.
	 */
	public static String getSyncingText(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getString("syncing_text", "Press");
	}
	
	public static void setSyncingText(Context context, String syncingText) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putString("syncing_text", syncingText);			
		editor.commit();
	}
	
	/**
	 * Unlike getLastSyncTimestamp, this uses a separate key, defaults to 0 and never returns null.
	 */
	public static Long getLastSyncTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getLong("last_sync_time", 0);
	}
	
	public static void setLastSyncTime(Context context, Long lastSyncTime) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putLong("last_sync_time", lastSyncTime);			
		editor.commit();
	}
	
	/**
	 * Returns the stored value, or 0 when none has been saved.
	 */
	public static Long getLastScreenLoad(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getLong("last_screen_load", 0);
	}
	
	public static void setLastScreenLoad(Context context, Long lastScreenLoad) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putLong("last_screen_load", lastScreenLoad);			
		editor.commit();
	}
	
	public static boolean isCacheNewFavicons(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("cache_new_favicons", false);
	}
	
	public static void setCacheNewFavicons(Context context, boolean cacheNewFavicons) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("cache_new_favicons", cacheNewFavicons);			
		editor.commit();
	}
	
	/**
	 * The default font setting comes from an integer resource rather than a literal, so it is
	 * looked up on each read when the key is absent.
	 */
	public static int getSummaryFontSetting(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getInt("summary_font_setting", context.getResources().getInteger(DimenIds.default_font_setting));
	}
	
	public static void setSummaryFontSetting(Context context, int fontSetting) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putInt("summary_font_setting", fontSetting);			
		editor.commit();
	}
	
	/**
	 * The font family defaults to 2, and the text alignment below defaults to 0.
	 */
	public static int getSummaryFontFamilySetting(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getInt("summary_font_family_setting", 2);
	}
	
	public static void setSummaryFontFamilySetting(Context context, int fontFamilySetting) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putInt("summary_font_family_setting", fontFamilySetting);			
		editor.commit();
	}
	
	public static int getSummaryTextAlignSetting(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getInt("summary_text_align_setting", 0);
	}
	
	public static void setSummaryTextAlignSetting(Context context, int textAlignSetting) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putInt("summary_text_align_setting", textAlignSetting);			
		editor.commit();
	}
	
	/**
	 * The flag defaults to true, so it reads true until setShowChangelogDialog stores false under
	 * the same key.
	 */
	public static boolean isShowChangelogDialog(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("show_changelog_dialog_1.5", true);
	}
	
	public static void setShowChangelogDialog(Context context, boolean showDialog) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("show_changelog_dialog_1.5", showDialog);			
		editor.commit();
	}
	
	/**
	 * Each widget gets its own key: widgetId 12 writes "widget_label_id_12". putLong unboxes
	 * labelId, so the value must be non-null.
	 */
	public static void setWidgetLabelId(Context context, int widgetId, Long labelId) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("widget_label_id_" + widgetId, labelId);			
		editor.commit();
	}
	
	/**
	 * Returns AppConstants.defaultNegativeLong when nothing has been stored for this widget.
	 */
	public static Long getWidgetLabelId(Context context, int widgetId) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getLong("widget_label_id_" + widgetId, AppConstants.defaultNegativeLong);
	}
	
	public static void setWidgetSubscriptionId(Context context, int widgetId, Long subscriptionId) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("widget_subscription_id_" + widgetId, subscriptionId);			
		editor.commit();
	}
	
	/**
	 * Uses the same per-widget key scheme as getWidgetLabelId, with a "widget_subscription_id_"
	 * prefix and the same default.
	 */
	public static Long getWidgetSubscriptionId(Context context, int widgetId) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getLong("widget_subscription_id_" + widgetId, AppConstants.defaultNegativeLong);
	}
	
	/**
	 * Stores the enum constant's name, which getCurrentAccount turns back into the constant with
	 * valueOf.
	 */
	public static void setCurrentAccount(Context context, ServiceType account) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("current_account", account.name());			
		editor.commit();
	}
	
	/**
	 * Defaults to NOT_SELECTED. Enum valueOf throws IllegalArgumentException if the stored string
	 * names no ServiceType constant.
	 */
	public static ServiceType getCurrentAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return ServiceType.valueOf(prefs.getString("current_account", ServiceType.NOT_SELECTED.name()));
	}
	
	/**
	 * Builds a key scoped by account, label type and id. For example, account NOT_SELECTED, type
	 * "a" and id 5 give "label_expanded_NOT_SELECTED_a_5", so each account keeps its own expansion
	 * states.
	 */
	private static String getLabelExpandedKey(Context context, String labelType, long labelId) {
		String accountType = getCurrentAccount(context).name();
		return "label_expanded_" + accountType + "_" + labelType + "_" + labelId;
	}
	
	/**
	 * Labels read as collapsed until setLabelExpanded stores true under the same account-scoped
	 * key.
	 */
	public static boolean isLabelExpanded(Context context, String labelType, long labelId) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean(getLabelExpandedKey(context, labelType, labelId), false);
	}
	
	public static void setLabelExpanded(Context context, String labelType, long labelId, boolean expanded) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean(getLabelExpandedKey(context, labelType, labelId), expanded);
		editor.commit();
	}
	
	/**
	 * Internal boolean flag that defaults to false and is written with commit by
	 * setResetSyncingSparks.
	 */
	public static boolean isResetSyncingSparks(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("reset_syncing_sparks", false);
	}
	
	public static void setResetSyncingSparks(Context context, boolean resetSyncingSparks) {
		SharedPreferences settings = context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putBoolean("reset_syncing_sparks", resetSyncingSparks);
		editor.commit();
	}
	
}
