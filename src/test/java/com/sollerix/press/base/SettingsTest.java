/*
 * Drives the settings screens of UserPreferenceActivity under Robolectric and checks what each
 * page shows for the signed-in service type and what choosing or tapping entries does. Accounts is
 * used to sign in and sync, and Host launches activities and runs pending work. The
 * package-private static helpers are meant to be used in order: openHeader opens a page by header
 * position, fragmentOf finds that page's PreferenceFragment, clickPreference taps one of its rows,
 * and openListDialog also returns the rows of the list dialog the tap opens. Stored preferences,
 * alarms and provider data are all read back through the application context.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.provider.FeedUris;
import com.sollerix.press.base.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;


/** The settings screens, the list-preference dialog and the effects of what is stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The Robolectric application context; preferences, the alarm manager and the content provider
	 * are all reached through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theIntervalChosenInItsDialogIsStoredAndSchedulesTheSync() throws Exception {
		// Signing in comes before the screen opens, because the header list and the account icon
		// depend on the stored account.
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		PreferenceActivity headers = (PreferenceActivity) Host.launch(new Intent(context, UserPreferenceActivity.class));
		ListAdapter rows = headers.getListView().getAdapter();
		// Seven headers; position 6 is the account header, and its icon follows the service type
		// signed in with.
		assertEquals(7, rows.getCount());
		PreferenceActivity.Header account = (PreferenceActivity.Header) rows.getItem(6);
		assertEquals(StringResourceIds.pref_header_account, account.titleRes);
		assertEquals(DrawableIds.setting_account_feedbin, account.iconRes);

		// openHeader launches a fresh UserPreferenceActivity, so the headers activity above is not
		// the one that shows the page.
		Activity page = openHeader(0);
		PreferenceFragment fragment = fragmentOf(page);
		// a Feedbin account sees neither the Feedly nor the Fever category
		assertNull(fragment.findPreference("pref_fever_syncing_settings"));
		assertNull(fragment.findPreference("pref_feedly_syncing_settings"));
		Preference interval = fragment.findPreference("pref_automatic_sync_interval");
		// With nothing stored the summary reads Never, which is why row 0 of the dialog below
		// carries the selected marker.
		assertEquals("Never", interval.getSummary());

		// The dialog has seven rows; pref_currently_selected is visible only on the row of the
		// stored value, so row 0 shows it and row 3 does not.
		ListView choices = openListDialog(page, fragment, interval);
		assertEquals(7, choices.getAdapter().getCount());
		View never = choices.getAdapter().getView(0, null, choices);
		assertEquals(View.VISIBLE, never.findViewById(ViewIds.pref_currently_selected).getVisibility());
		assertEquals(View.INVISIBLE, choices.getAdapter().getView(3, null, choices).findViewById(ViewIds.pref_currently_selected).getVisibility());

		// Choosing row 3 stores the string "4" and the summary becomes Every 4 hours; the alarm
		// interval of 4 * INTERVAL_HOUR below confirms the stored value counts hours. Host.idle
		// lets the dialog close and the change listeners run before anything is read.
		choices.performItemClick(choices.getAdapter().getView(3, null, choices), 3, 3);
		Host.idle();
		assertEquals("4", PreferenceManager.getDefaultSharedPreferences(context).getString("pref_automatic_sync_interval", null));
		assertEquals("Every 4 hours", interval.getSummary());
		assertTrue(AppUtils.isSyncScheduled(context));
		// The next scheduled alarm repeats, and its pending intent starts SyncService with
		// sync_type 0, whereas the sync the home screen starts after sign-in in SignInTest carries
		// 2.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(4 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		Intent started = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.sollerix.press.base.service.SyncService", started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("sync_type", -1));

		// The dialog is opened again because the click above closed it; choosing row 0 must cancel
		// the alarm, leaving none scheduled.
		choices = openListDialog(page, fragment, interval);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		Host.idle();
		assertEquals("Never", interval.getSummary());
		assertFalse(AppUtils.isSyncScheduled(context));
		assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void eachPageKeepsTheEntriesOfTheAccountAndDevice() throws Exception {
		// A FEVER sign-in with a domain gives the Fever account icon and Fever's hot range and
		// offset entries on the syncing page, with no Feedly category.
		Accounts.signIn(context, ServiceType.FEVER, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD).setDomain("http://127.0.0.1/fever/"));
		PreferenceActivity headers = (PreferenceActivity) Host.launch(new Intent(context, UserPreferenceActivity.class));
		assertEquals(DrawableIds.setting_account_fever, ((PreferenceActivity.Header) headers.getListView().getAdapter().getItem(6)).iconRes);

		PreferenceFragment syncing = fragmentOf(openHeader(0));
		assertNull(syncing.findPreference("pref_feedly_syncing_settings"));
		assertEquals("7 days", syncing.findPreference("pref_service_account_fever_hot_range").getSummary());
		assertEquals("Now", syncing.findPreference("pref_service_account_fever_hot_offset").getSummary());

		// Positions 1, 2, 5 and 6 open other pages; each summary checked is the one shown while
		// nothing is stored.
		assertEquals("Newest first", fragmentOf(openHeader(1)).findPreference("pref_order_articles").getSummary());
		PreferenceFragment navigation = fragmentOf(openHeader(2));
		assertEquals("Horizontal", navigation.findPreference("pref_navigation_orientation").getSummary());
		assertNotNull(navigation.findPreference("pref_phone_layout_settings"));
		assertEquals("250 MB", fragmentOf(openHeader(5)).findPreference("pref_image_cache_size").getSummary());
		// The sign-out title names the signed-in service.
		assertEquals("Sign out of Fever", fragmentOf(openHeader(6)).findPreference("pref_service_account_sign_out").getTitle());
	}

	@Test
	public void signOutRemovesTheDataAndReturnsToSignIn() throws Exception {
		// The stub servers are started before signing in, so that the sync has feeds to store and
		// the count check shows there is data for sign-out to remove.
		Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		Accounts.sync(context, 2);
		assertTrue(count(FeedUris.feedUri) > 0);

		Activity page = openHeader(6);
		PreferenceFragment fragment = fragmentOf(page);
		Preference signOut = fragment.findPreference("pref_service_account_sign_out");
		assertEquals("Sign out of Feedbin", signOut.getTitle());
		assertEquals("Signed in as " + Accounts.USER, signOut.getSummary());

		// Sign-out does not finish at once: the test waits up to 10000 ms for the page to finish,
		// then Host.follow gives the activity it started, which must be LoginActivity.
		clickPreference(fragment, signOut);
		Accounts.waitFor(page::isFinishing, 10000);
		Intent next = Host.follow(page);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(AppUtils.hasCredentials(context));
		// No rows remain under the feed URI, so the synced articles were removed along with the
		// credentials.
		assertEquals(0, count(FeedUris.feedUri));
	}

	/**
	 * Counts the rows under uri, treating a null cursor as zero rows and closing the cursor when
	 * there is one.
	 */
	private int count(android.net.Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		int count = cursor == null ? 0 : cursor.getCount();
		if (cursor != null) cursor.close();
		return count;
	}

	/** Opens the settings and taps a header row: the page replaces the headers (a phone shows one pane). */
	static Activity openHeader(int position) throws Exception {
		// Each call launches a new settings activity, so pages never carry state left over from an
		// earlier call.
		PreferenceActivity headers = (PreferenceActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), UserPreferenceActivity.class));
		ListView list = headers.getListView();
		// The click is passed a null view and the adapter's own id for the position; Host.idle
		// lets the fragment transaction run so the page exists when the activity is returned.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		Host.idle();
		return headers;
	}

	/**
	 * Returns the first PreferenceFragment the activity holds, or null when it holds none, as
	 * before any header is opened.
	 */
	static PreferenceFragment fragmentOf(Activity page) {
		for (android.app.Fragment fragment : page.getFragmentManager().getFragments()) {
			if (fragment instanceof PreferenceFragment) return (PreferenceFragment) fragment;
		}
		return null;
	}

	/**
	 * Finds the preference's row by identity in the fragment's list adapter, clicks it with the
	 * view the adapter builds, and idles so that the dialog or action the click starts has taken
	 * effect. A preference missing from the list, hidden or on another page, fails with an
	 * AssertionError naming its key.
	 */
	static void clickPreference(PreferenceFragment fragment, Preference preference) {
		ListView list = fragment.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				Host.idle();
				return;
			}
		}
		throw new AssertionError("not shown: " + preference.getKey());
	}

	/** Taps a list-style preference and returns the rows of the dialog it opens. */
	static ListView openListDialog(Activity page, PreferenceFragment fragment, Preference preference) {
		clickPreference(fragment, preference);
		// The dialog is looked up by the tag list_preference; checking its title against the
		// preference shows it belongs to the preference that was tapped.
		DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("list_preference");
		assertTrue(dialog.getDialog().isShowing());
		assertEquals(preference.getTitle(), ((TextView) dialog.getDialog().findViewById(ViewIds.list_preference_dialog_title)).getText().toString());
		// The rows of the choices are read from the preference_list view inside the dialog.
		return (ListView) dialog.getDialog().findViewById(ViewIds.preference_list);
	}
}
