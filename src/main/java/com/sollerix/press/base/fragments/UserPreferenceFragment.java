/*
 * Builds one settings page chosen by the "setting" argument. onCreate loads the matching
 * preference XML and runs its setup method, which looks up preferences by key and attaches
 * listener objects that each take this fragment. List-style preferences go through initPreference,
 * which shows the current entry label as the summary and keeps it updated. The image cache size
 * lookup, cache clearing and account data removal run as AsyncTasks on the thread pool and report
 * back through callback objects. The preference whose dialog is open is kept by the host
 * UserPreferenceActivity and carried across recreation by its key.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollerix.press.base.ColorResources;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.UserPreferenceActivity;
import com.sollerix.press.base.XmlRes;
import com.sollerix.press.base.cache.ClearImageCacheTask;
import com.sollerix.press.base.cache.DirectorySizeTask;
import com.sollerix.press.base.cache.RemoveDataTask;
import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;

import java.io.File;

public class UserPreferenceFragment extends PreferenceFragment {
    	
	/**
	 * Each setup method fills only the fields for its own page, so fields for other pages stay
	 * null.
	 */
	Preference 		signOutPreference;
	Preference		feverHotRangePreference;
	Preference		feverHotOffsetPreference;
	Preference		syncUnreadDaysPreference;
	Preference		syncStarredDaysPreference;
	Preference		autoSyncIntervalPreference;
	Preference		orderArticlesPreference;
	Preference		readLaterPreference;
	Preference		mobilizerPreference;
	Preference		navigationOrientationPreference;
	Preference		widgetStylePreference;
	Preference		imageCacheSizePreference;
	Preference		clearImageCachePreference;
	CheckBoxPreference 	feverSyncHotLinksPreference;
	CheckBoxPreference 	feverSyncSparksPreference;
	CheckBoxPreference 	feedlySyncHotLinksPreference;
	CheckBoxPreference 	syncReadPreference;
	CheckBoxPreference 	syncOnAppLaunchPreference;
	CheckBoxPreference 	syncOnWifiPreference;
	CheckBoxPreference 	syncNotificationPreference;
	CheckBoxPreference 	immersiveModePreference;
	CheckBoxPreference 	confirmMarkAllReadPreference;
	CheckBoxPreference 	openInDefaultBrowserPreference;
	CheckBoxPreference 	phoneArrowExpandsGroupPreference;
	CheckBoxPreference 	volumeKeyNavigationPreference;
	CheckBoxPreference 	widgetIncludeSummaryPreference;
	CheckBoxPreference 	underlineLinksPreference;
	CheckBoxPreference 	cacheUnreadImagesPreference;
	CheckBoxPreference 	cacheStarredImagesPreference;
	CheckBoxPreference 	recacheFaviconsPreference;
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		// The arguments must contain a "setting" string. An unknown or missing value adds no
		// preferences and runs no setup.
		final String subXml = this.getArguments()
				.getString("setting");
		
		if ("syncing".equals(subXml)) {
			addPreferencesFromResource(XmlRes.preferences_syncing);
			setupSyncingPreferences();
		}
		else if ("reading".equals(subXml)) {
			addPreferencesFromResource(XmlRes.preferences_reading);
			setupReadingPreferences();
		}
		else if ("navigation".equals(subXml)) {
			addPreferencesFromResource(XmlRes.preferences_navigation);
			setupNavigationPreferences();
		}
		else if ("widget".equals(subXml)) {
			addPreferencesFromResource(XmlRes.preferences_widgets);
			setupWidgetPreferences();
		}
		else if ("accessibility".equals(subXml)) {
			addPreferencesFromResource(XmlRes.preferences_accessibility);
			setupAccessibilityPreferences();
		}
		else if ("caching".equals(subXml)) {
			addPreferencesFromResource(XmlRes.preferences_caching);
			setupCachingPreferences();
		}
		else if ("account".equals(subXml)) {
			addPreferencesFromResource(XmlRes.preferences_account);
			setupAccountPreferences();
		}
    	// restore selected preference if dialog is open
    	if (savedInstanceState != null) {
    		// Only the key is saved, so findPreference resolves it against the page just loaded; a
    		// key not on this page gives null.
    		String preferenceKey = savedInstanceState.getString("current_dialog_preference");
    		if (preferenceKey != null) {
    			Preference currentPreference = findPreference(preferenceKey);
        		UserPreferenceActivity prefsActivity = ((UserPreferenceActivity)this.getActivity());
        		// Hands the preference back to the activity, where onSaveInstanceState reads it
        		// again on the next save.
        		prefsActivity.setSelectedPreference(currentPreference);
    		}
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	// The background colour follows the light-theme setting each time the view is created.
    	view.setBackgroundColor(this.getResources().getColor(PressPreferences.isUseLightTheme(getActivity()) ? ColorResources.press_background_light : ColorResources.dt_background_dark));
    	return view;
    }
    
	@SuppressWarnings("unchecked")
	private void setupSyncingPreferences() {
		syncUnreadDaysPreference 		= findPreference("pref_sync_unread_days");
		initPreference(syncUnreadDaysPreference);
		syncStarredDaysPreference 	= findPreference("pref_sync_starred_days");
		initPreference(syncStarredDaysPreference);
		autoSyncIntervalPreference	= findPreference("pref_automatic_sync_interval");
		initPreference(autoSyncIntervalPreference);
		syncReadPreference = (CheckBoxPreference) findPreference("pref_sync_read");
		syncOnAppLaunchPreference = (CheckBoxPreference) findPreference("pref_automatic_sync_on_app_launch");
		syncOnWifiPreference = (CheckBoxPreference) findPreference("pref_only_sync_on_wifi");
		syncNotificationPreference = (CheckBoxPreference) findPreference("pref_automatic_sync_notification");
		// The notification checkbox and the sync-read checkbox each get their own change listener;
		// the list preferences above got theirs from initPreference.
		syncNotificationPreference.setOnPreferenceChangeListener(new PreferenceToggleListener(this));
		syncReadPreference.setOnPreferenceChangeListener(new SyncReadChangeListener(this));
		
		// The current account is compared with both service types. Any other account leaves both
		// flags false, so both categories are removed below.
		boolean isFeverAccount = PressPreferences.getCurrentAccount(getActivity()).equals(ServiceType.FEVER);
		boolean isFeedlyAccount = PressPreferences.getCurrentAccount(getActivity()).equals(ServiceType.FEEDLY);
		if (isFeverAccount) {
			feverHotRangePreference = findPreference("pref_service_account_fever_hot_range");
			initPreference(feverHotRangePreference);
			feverHotOffsetPreference = findPreference("pref_service_account_fever_hot_offset");
			initPreference(feverHotOffsetPreference);
			feverSyncHotLinksPreference = (CheckBoxPreference) findPreference("pref_fever_syncing_sync_hot_links");
			feverSyncHotLinksPreference.setOnPreferenceChangeListener(new SwitchEnableListener(this));
			feverSyncSparksPreference = (CheckBoxPreference) findPreference("pref_fever_syncing_sync_sparks");
			feverSyncSparksPreference.setOnPreferenceChangeListener(new SyncSparksChangeListener(this));
		}
		else if (isFeedlyAccount) {
			// Only looked up for a Feedly account, and no listener is attached to it.
			feedlySyncHotLinksPreference = (CheckBoxPreference) findPreference("pref_feedly_syncing_use_https");
		}
		
		// The categories are removed from this screen, not hidden, so they do not appear for other
		// account types.
		PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen");
		if (!isFeverAccount) {
			PreferenceCategory category = (PreferenceCategory) findPreference("pref_fever_syncing_settings");
			screen.removePreference(category);
		}
		if (!isFeedlyAccount) {
			PreferenceCategory category = (PreferenceCategory) findPreference("pref_feedly_syncing_settings");
			screen.removePreference(category);
		}
	}
	
	private void setupReadingPreferences() {
		orderArticlesPreference		= findPreference("pref_order_articles");
		initPreference(orderArticlesPreference);
		readLaterPreference 	= findPreference("pref_read_later");
		initPreference(readLaterPreference);
		mobilizerPreference 	= findPreference("pref_mobilizer");
		initPreference(mobilizerPreference);
		immersiveModePreference = (CheckBoxPreference) findPreference("pref_immersive_mode");
		confirmMarkAllReadPreference = (CheckBoxPreference) findPreference("pref_confirm_mark_all_as_read");
		openInDefaultBrowserPreference = (CheckBoxPreference) findPreference("pref_open_in_default_browser");
		// Before KitKat, the immersive mode checkbox is taken out of its category.
		if (!AppUtils.isKitKatOrNewer()) {
			PreferenceCategory category = (PreferenceCategory) findPreference("pref_reading_settings");
			category.removePreference(immersiveModePreference);
		}
	}
	
	private void setupNavigationPreferences() {
		navigationOrientationPreference = findPreference("pref_navigation_orientation");
		initPreference(navigationOrientationPreference);
		phoneArrowExpandsGroupPreference = (CheckBoxPreference) findPreference("pref_phone_arrow_expands_group");
		volumeKeyNavigationPreference = (CheckBoxPreference) findPreference("pref_allow_volume_key_navigation");
		
		// The title and both summaries are format strings filled with the same label name from
		// SyncProviders.
		phoneArrowExpandsGroupPreference.setTitle(String.format(getString(StringResourceIds.prefs_phone_arrow_expands_group), 
				SyncProviders.getLabelNameFor(getActivity(), true, true)));
		phoneArrowExpandsGroupPreference.setSummaryOn(String.format(getString(StringResourceIds.prefs_phone_arrow_expands_group_on), 
				SyncProviders.getLabelNameFor(getActivity(), true, true)));
		phoneArrowExpandsGroupPreference.setSummaryOff(String.format(getString(StringResourceIds.prefs_phone_arrow_expands_group_off), 
				SyncProviders.getLabelNameFor(getActivity(), true, true)));
		
		// Off a phone, the whole phone layout category is removed, including the checkbox set up
		// above.
		if (!AppUtils.isPhone(getActivity())) {
			PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen");
			PreferenceCategory category = (PreferenceCategory) findPreference("pref_phone_layout_settings");
			screen.removePreference(category);
		}
	}
	
	private void setupWidgetPreferences() {
		widgetStylePreference	= findPreference("pref_widget_style");
		// Widget style gets a click listener only; the summary checkbox below gets a change
		// listener.
		widgetStylePreference.setOnPreferenceClickListener(new WidgetStyleClickListener(this));
		widgetIncludeSummaryPreference	= (CheckBoxPreference) findPreference("pref_widget_include_article_summary");
		widgetIncludeSummaryPreference.setOnPreferenceChangeListener(new PreferenceToggleHandler(this));
	}
	
	private void setupAccessibilityPreferences() {
		underlineLinksPreference = (CheckBoxPreference) findPreference("pref_underline_links");
	}
	
	private void setupCachingPreferences() {
		imageCacheSizePreference = findPreference("pref_image_cache_size");
		initPreference(imageCacheSizePreference);
		cacheUnreadImagesPreference	= (CheckBoxPreference) findPreference("pref_cache_unread_images");
		cacheStarredImagesPreference = (CheckBoxPreference) findPreference("pref_cache_starred_images");
		recacheFaviconsPreference = (CheckBoxPreference) findPreference("pref_recache_favicons");
		cacheUnreadImagesPreference.setOnPreferenceChangeListener(new OfflineReadingDisableListener(this));
		cacheStarredImagesPreference.setOnPreferenceChangeListener(new OfflineSyncDisableListener(this));
		clearImageCachePreference = findPreference("pref_clear_image_cache");
		// Starts the asynchronous size lookup; the result arrives later through
		// PreferenceValueCallback.
		updateImageCacheSize();
		clearImageCachePreference.setOnPreferenceClickListener(new ClearImageCacheClickListener(this));
	}
		
	/*
	 * Asynchronously calculate image cache size.
	 */
	final void updateImageCacheSize() {
		// Any exception while building the cache object or starting the task is swallowed, and the
		// summary stays as it was.
		try {
			DirectorySizeTask task = new DirectorySizeTask(
					getActivity().getApplicationContext(),
					new PreferenceValueCallback(this));
		
			DiskImageCache diskCache = new DiskImageCache(getActivity(), "PressImageCache");
			File cacheDir = diskCache.getCacheDir();
			// A null cache directory skips the task, so no size is reported.
			if (cacheDir != null) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cacheDir);
			}
		}
		catch (Exception e) {}
	}
	
	/*
	 * Update preference with image cache size.
	 */
	final void showImageCacheSize(Preference  preference, long size) {
		try {
			// Bytes are divided by 1024 twice and truncated. For example, 5,767,168 bytes is 5.5
			// MB and shows 5, and anything under 1 MB shows 0.
			int filesizeInMb = 0;
			if (size != 0) {
				float filesize = (float) size;
				float kb = filesize / 1024f;
				float mb = kb / 1024f;
				filesizeInMb = (int) mb;
			}
		
			// The summary resource must be a format string that takes one integer.
			String summary = String.format(getActivity().getString(StringResourceIds.prefs_clear_image_cache_summary), filesizeInMb);
							
			preference.setSummary(summary);
		}
		catch (Exception e) {
			// Failures are logged and not rethrown, so the summary keeps its previous text.
			AppUtils.logError(getActivity(), e, "UserPreferenceFragment");
		}

	}
				
	@SuppressWarnings("unchecked")
	private void setupAccountPreferences() {
		signOutPreference = findPreference("pref_service_account_sign_out");
		// The title is the sign-out text, a space, then the provider name.
		String signOutTitle = getResources().getString(StringResourceIds.prefs_account_sign_out) + " " + SyncProviders.getProviderName(getActivity());
		signOutPreference.setTitle(signOutTitle);
		String signedInUser = AppUtils.getSignedInUser(getActivity().getApplicationContext());
		// Without a signed-in user, the summary from the XML is kept.
		if (signedInUser != null) {
			signOutPreference.setSummary(getResources().getString(StringResourceIds.prefs_account_signed_in) + " " + signedInUser);
		}
		setSignOutClickListener(signOutPreference);
	}
		
	/*
	 * Initial setup for preference
	 */
	private void initPreference(Preference  preference) {
		// The summary is set first, then the click listener. A preference holds one click
		// listener, so this replaces any set before.
		bindPreferenceSummary(preference);
		preference.setOnPreferenceClickListener(new ListPreferenceClickListener(this));
	}
	
	/*
	 * Bind summary view to update when selection changes.
	 */
	private void bindPreferenceSummary(Preference preference) {
		// Set the summary to reflect the current value.
		preference.setSummary(PressPreferences.getPreferenceEntryLabel(getActivity(), preference));
		// The listener also keeps the preference, so a change can refresh that same preference's
		// summary.
		preference.setOnPreferenceChangeListener(new PreferenceSummaryListener(this, preference));
	}
	
	/*
	 * Sign out when the preference is clicked.
	 */
	private void setSignOutClickListener(Preference preference) {
		preference.setOnPreferenceClickListener(new SignOutClickListener(this));
	}
	
	/*
	 * Remove user data.
	 */
	final void removeAccountData(Preference preference) {	
		
		// The summary switches to the removing-data text. Sync is cancelled and the notification
		// cleared before the removal task starts.
		preference.setSummary(getActivity().getResources().getString(StringResourceIds.prefs_account_removing_data));
		AppUtils.cancelSync(getActivity());

		AppUtils.cancelNotification(getActivity());
		
		// Runs on the thread pool with a single empty-string argument; the task receives the
		// application context and a LogoutListener.
		new RemoveDataTask(getActivity().getApplicationContext(), false, null,
        		new LogoutListener(this))
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String());
	}
	
	final void onAccountReset() {
	}
	
	final void clearImageCache() {
		// Runs on the thread pool with one empty-string argument; the task receives the
		// application context and a ClearImageCacheCallback.
		ClearImageCacheTask task = new ClearImageCacheTask(getActivity().getApplicationContext(), new ClearImageCacheCallback(this));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String());
	}
	
	public boolean isHeaderSelected() {
    	// Without an attached activity this reports true.
    	final Activity activity = getActivity();
    	if (activity != null) {
    		UserPreferenceActivity prefsActivity = ((UserPreferenceActivity)activity);
        	return prefsActivity.isHeaderSelected();
    	}
    	return true;
    }
	
	public void setHeaderSelected(boolean selected) {
		final Activity activity = getActivity();
		// Does nothing while no activity is attached.
		if (activity != null) {
			UserPreferenceActivity prefsActivity = ((UserPreferenceActivity)activity);
			prefsActivity.setHeaderSelected(selected);
		}
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Assumes the host is a UserPreferenceActivity. The key saved here is read back in
		// onCreate to restore the open dialog's preference.
		Preference currentPreference = ((UserPreferenceActivity)this.getActivity()).getSelectedPreference();
		// With no selected preference nothing is saved, and onCreate then restores nothing.
		if (currentPreference != null) {
			outState.putString(
				"current_dialog_preference",
				currentPreference.getKey()
			);
		}
	}
}
