/*
 * Exercises the home-screen widgets through Robolectric's ShadowAppWidgetManager: a widget is
 * created for a provider and layout, set up by running its setup activity with the widget id, and
 * its drawn views are then read back with getViewFor. Most tests sign in and sync against the stub
 * servers first, so labels and subscriptions have unread counts. The others change state through
 * settings pages, the article list, a direct request to the stub server, an old database or a
 * cancelled setup, and check that the widget was redrawn to match. The large widget's rows come
 * from WidgetListService driven by hand, because the shadow adapter never loads them.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.dialog.WidgetStyleDialogFragment;
import com.sollerix.press.base.widget.WidgetLargeProvider;
import com.sollerix.press.base.widget.WidgetListService;
import com.sollerix.press.base.widget.WidgetSmallProvider;
import com.sollerix.press.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/** The home-screen widgets as the launcher hosts them: set up, drawn, tapped and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's AppWidgetManager; it creates widgets, hosts their views and applies the
	 * updates the providers send, so getViewFor always shows the latest drawing.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
	/**
	 * Set only by signInAndSync; tests that skip it leave this null.
	 */
	private StubServers servers;

	/**
	 * Starts the stub servers, signs in and runs one sync of type 2, so labels and subscriptions
	 * exist with unread counts.
	 */
	private void signInAndSync() throws Exception {
		servers = Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		Accounts.sync(context, 2);
	}


	/** Runs the widget's setup screen as the launcher does and picks the row named name on the given tab. */
	private Activity configure(Class<? extends Activity> setup, int widgetId, int tab, String name) throws Exception {
		// The widget id goes in as the launcher passes it, under EXTRA_APPWIDGET_ID.
		FragmentActivity activity = (FragmentActivity) Host.launch(new Intent(context, setup).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		// Robolectric's TabHost keeps the indicators itself; setCurrentTab is what a tap on one does.
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// Lets the tab switch and the pager settle before the page's fragment is looked up.
		Host.idle();
		// The page of the chosen tab is the ListFragment that a FragmentPagerAdapter tags
		// android:switcher:<pager id>:<position>; only rows already laid out are scanned.
		ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + ViewIds.widget_config_pager_view_pager + ":" + tab)).getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(ViewIds.widget_config_name)).getText().toString())) {
				// Clicking a row completes the setup; the tests then find the activity finishing
				// with RESULT_OK and the widget drawn.
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				return activity;
			}
		}
		// A missing name fails with every text of the list in the message.
		throw new AssertionError(name + " not listed: " + Host.texts(list));
	}

	/** Opens the settings page of the header at position (a phone shows it in place of the headers). */
	private PreferenceFragment openSettings(PreferenceActivity settings, int position) {
		// The position also serves as the item id.
		settings.getListView().performItemClick(null, position, position);
		Host.idle();
		// The first fragment is taken as the page, which expects the activity to hold no other
		// fragment.
		return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
	}

	/**
	 * Clicks every row whose item is the preference with that key and then idles; a key not shown
	 * on the page clicks nothing, so the failure appears only in later checks.
	 */
	private void click(PreferenceFragment page, String key) {
		Preference preference = page.findPreference(key);
		ListView rows = page.getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) == preference) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
			}
		}
		Host.idle();
	}

	private int backgroundColor(int widgetId) {
		// The small widget container's background is a GradientDrawable; the default colour of its
		// colour state list is the one compared.
		return ((GradientDrawable) widgets.getViewFor(widgetId).findViewById(ViewIds.widget_small_container).getBackground()).getColor().getDefaultColor();
	}

	/**
	 * Reads the text of one view of the widget's current drawing.
	 */
	private String text(int widgetId, int viewId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	@Test
	public void aLabelWidgetShowsTheLabelAndItsUnreadCount() throws Exception {
		signInAndSync();
		int widgetId = widgets.createWidget(WidgetSmallProvider.class, LayoutIds.widget_small);
		Activity setup = configure(WidgetSmallConfigActivity.class, widgetId, 0, "Tech");

		assertTrue(setup.isFinishing());
		// Setup answers RESULT_OK with the widget id in its result, the reply a launcher expects
		// from a widget setup activity.
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals(widgetId, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals("Tech", text(widgetId, ViewIds.widget_small_name));
		// Tech: feeds 1 and 4, unread articles 1, 2, 9 and 10
		assertEquals("4", text(widgetId, ViewIds.widget_small_unread_count));
	}

	/**
	 * The list service intent of the widget's article list as the launcher holds it (setRemoteAdapter):
	 * Robolectric's adapter starts the service but never asks the factory for its data
	 * (onDataSetChanged), so the rows are read from the service the intent names.
	 */
	private Intent listServiceIntent(int widgetId) {
		ListView list = (ListView) widgets.getViewFor(widgetId).findViewById(ViewIds.widget_large_feed_list);
		// The intent is taken from the RemoteViewsAdapter that the widget's list was given.
		return ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
	}

	/** The rows the launcher shows from WidgetListService, each row's texts joined by "|". */
	private List<String> listRows(int widgetId) throws Exception {
		Intent intent = listServiceIntent(widgetId);
		// The service is built and created with that intent, then its factory is driven in host
		// order: onCreate, onDataSetChanged to load the rows, getViewAt for each row, and
		// onDestroy.
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetListService.class, intent).create().get().onGetViewFactory(intent);
		factory.onCreate();
		factory.onDataSetChanged();
		List<String> rows = new ArrayList<String>();
		FrameLayout parent = new FrameLayout(context);
		for (int i = 0; i < factory.getCount(); i++) {
			// Each RemoteViews is inflated into a throwaway parent; a hidden subscription, title
			// or summary is written as -, and the timestamp text ends the row, giving for example
			// Garden Diary|Tomatoes in June|-|9:05.
			View row = factory.getViewAt(i).apply(context, parent);
			StringBuilder texts = new StringBuilder();
			for (int id : new int[] { ViewIds.widget_large_list_item_subscription, ViewIds.widget_large_list_item_title, ViewIds.widget_large_list_item_summary }) {
				TextView view = (TextView) row.findViewById(id);
				texts.append(view.getVisibility() == View.VISIBLE ? view.getText() : "-").append("|");
			}
			rows.add(texts + ((TextView) row.findViewById(ViewIds.widget_large_list_item_timestamp)).getText().toString());
		}
		factory.onDestroy();
		return rows;
	}

	@Test
	public void theLargeWidgetListsTheArticlesOfItsSubscription() throws Exception {
		signInAndSync();
		// Robolectric's host hands the list its adapter only when it builds the views anew
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int widgetId = widgets.createWidget(WidgetLargeProvider.class, LayoutIds.widget_large);
		// Tab 1 lists subscriptions; Garden Diary has two unread articles in the stub data, so
		// both the count and the row count are 2.
		configure(WidgetLargeConfigActivity.class, widgetId, 1, "Garden Diary");

		assertEquals("Garden Diary", text(widgetId, ViewIds.widget_large_name));
		assertEquals("2", text(widgetId, ViewIds.widget_large_unread_count));
		List<String> rows = listRows(widgetId);
		assertEquals(2, rows.size());
		// newest first; the time as the article list writes it, not raw milliseconds
		assertTrue(rows.get(0), rows.get(0).matches("Garden Diary\\|Tomatoes in June\\|Water them in the morning, never at noon\\.\\|\\d{1,2}:\\d\\d( [AP]M)?"));
		// Only the start of the second row is fixed, so its summary and time are left unchecked.
		assertTrue(rows.get(1), rows.get(1).startsWith("Garden Diary|Phones in the garden|"));

		// Settings > widgets > summary off: a row shows subscription, title and time only
		click(openSettings((PreferenceActivity) Host.launch(new Intent(context, UserPreferenceActivity.class)), 3), "pref_widget_include_article_summary");
		// The stored setting is checked before the list is read again.
		assertFalse(PressPreferences.isWidgetIncludeArticleSummary(context));
		// The factory is run again from scratch, so the first row's summary column now reads -.
		assertTrue(listRows(widgetId).get(0).startsWith("Garden Diary|Tomatoes in June|-|"));
	}

	@Test
	public void aTapOpensTheArticleListAndLeavingItRecountsTheWidget() throws Exception {
		signInAndSync();
		int widgetId = widgets.createWidget(WidgetSmallProvider.class, LayoutIds.widget_small);
		configure(WidgetSmallConfigActivity.class, widgetId, 0, "Tech");

		// Tapping the container fires the widget's pending intent, which the application records
		// as the next started activity; launching it yields a FeedActivity showing unread articles
		// of the label stored for this widget.
		widgets.getViewFor(widgetId).findViewById(ViewIds.widget_small_container).performClick();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WidgetIntentActivity.class.getName(), tap.getComponent().getClassName());
		Activity shown = Host.launch(tap);
		assertEquals(FeedActivity.class, shown.getClass());
		assertEquals("unread", shown.getIntent().getStringExtra("selected_status"));
		assertEquals(PressPreferences.getWidgetLabelId(context, widgetId).longValue(), shown.getIntent().getLongExtra("label_id", -1));

		// all read in the list, then the list is left: the widget counts again
		shadowOf(shown).clickMenuItem(7);
		// Lets the menu item open the mark-all-as-read dialog before its confirm button is looked
		// up.
		Host.idle();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.mark_all_as_read_dialog_confirm).performClick();
		Accounts.waitFor(shown::isFinishing, 10000);
		// The count is still 4 after marking and finishing: the widget is counted again only once
		// the list pauses, which callActivityOnPause brings about next.
		assertEquals("4", text(widgetId, ViewIds.widget_small_unread_count));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
		assertEquals("0", text(widgetId, ViewIds.widget_small_unread_count));
	}

	@Test
	public void aSyncRefreshesTheUnreadCount() throws Exception {
		signInAndSync();
		int widgetId = widgets.createWidget(WidgetSmallProvider.class, LayoutIds.widget_small);
		configure(WidgetSmallConfigActivity.class, widgetId, 0, "Tech");
		assertEquals("4", text(widgetId, ViewIds.widget_small_unread_count));

		// article 1 (Tech Notes) is read on another device
		HttpURLConnection mark = (HttpURLConnection) new URL(servers.feedbinUrl() + "unread_entries/delete.json").openConnection();
		// A JSON POST listing article 1 as no longer unread.
		mark.setRequestMethod("POST");
		mark.setDoOutput(true);
		mark.setRequestProperty("Content-Type", "application/json");
		// Authorised with HTTP Basic credentials of the signed-in user, the Base64 of
		// user:password.
		mark.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((Accounts.USER + ":" + Accounts.PASSWORD).getBytes("UTF-8")));
		try (OutputStream out = mark.getOutputStream()) {
			out.write("{\"unread_entries\":[1]}".getBytes("UTF-8"));
		}
		// A 200 answer means the stub server took the change before the app syncs.
		assertEquals(200, mark.getResponseCode());
		// The next sync picks up the change, and the widget drops from 4 to 3.
		Accounts.sync(context, 2);

		assertEquals("3", text(widgetId, ViewIds.widget_small_unread_count));
	}

	@Test
	public void afterSignOutTheWidgetSaysSoAndTheSetupScreenCloses() throws Exception {
		// Signed in without a sync, so the new large widget has no subscription and shows the
		// all-labels description.
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		int widgetId = widgets.createWidget(WidgetLargeProvider.class, LayoutIds.widget_large);
		assertEquals(context.getString(StringResourceIds.label_all_description), text(widgetId, ViewIds.widget_large_name));

		// Settings > account > sign out
		PreferenceActivity settings = (PreferenceActivity) Host.launch(new Intent(context, UserPreferenceActivity.class));
		// Position 6 is the account page.
		click(openSettings(settings, 6), "pref_service_account_sign_out");
		Accounts.waitFor(settings::isFinishing, 10000);
		assertEquals(LoginActivity.class.getName(), Host.follow(settings).getComponent().getClassName());

		// After sign-out the widget is redrawn with the signed-out text and panel, and its article
		// list is hidden.
		assertEquals(context.getString(StringResourceIds.widget_signed_out), text(widgetId, ViewIds.widget_large_name));
		View view = widgets.getViewFor(widgetId);
		assertEquals(View.VISIBLE, view.findViewById(ViewIds.widget_large_logged_out).getVisibility());
		assertEquals(View.GONE, view.findViewById(ViewIds.widget_large_feed_list).getVisibility());
		// With no account, tapping the widget starts HomeActivity.
		view.findViewById(ViewIds.widget_large_container).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Setup opened while signed out finishes at once with RESULT_CANCELED and a toast, so no
		// widget can be set up.
		Activity setup = Host.launch(new Intent(context, WidgetLargeConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
		assertEquals("Login to Press to add widgets", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUpdateFromAnOldDatabaseWithAnUnreadableAccountShowsTheWidgetSignedOut() throws Exception {
		// Runs once per old version, each time against a freshly deleted database, and both
		// versions must leave the small widget signed out.
		for (int version : new int[] { 119, 123 }) {
			Accounts.startServers();
			// Deleting the database first keeps the second version's run from reusing the tables
			// the first run left behind.
			context.deleteDatabase("articles");
			// the tables of an old version that the upgrade alters, and an account stored under a name this version lacks
			SQLiteDatabase old = context.openOrCreateDatabase("articles", Context.MODE_PRIVATE, null);
			// Only bare tables are created, with no rows, which is enough for the upgrade to alter
			// them.
			for (String table : new String[] { "feed(feed_id TEXT, display_timestamp INTEGER, timestamp_usec INTEGER)",
					"auth(email TEXT, password TEXT, auth_token TEXT, refresh_token TEXT, user_id TEXT)", "label(label_id TEXT, name TEXT)", "subscription(subscription_id TEXT)" }) {
				old.execSQL("CREATE TABLE " + table);
			}
			// The old version number is stamped on the file, so opening it at the current version
			// goes through the upgrade.
			old.setVersion(version);
			old.close();
			// commit writes synchronously, so the account name is stored before the widget's first
			// update reads it.
			context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE).edit().putString("current_account", "READER").commit();

			// Creating the widget sends its first update, which opens the database and meets the
			// upgrade and the unknown account.
			int widgetId = widgets.createWidget(WidgetSmallProvider.class, LayoutIds.widget_small);
			assertEquals(context.getString(StringResourceIds.widget_signed_out), text(widgetId, ViewIds.widget_small_name));
			// from 119 the upgrade also runs the block that resets the account
			assertEquals(version == 119 ? "NOT_SELECTED" : "READER", context.getSharedPreferences("PressInternalPrefs", Context.MODE_PRIVATE).getString("current_account", null));
		}
	}

	@Test
	public void theWidgetStyleChosenInItsDialogRedrawsTheWidgets() throws Exception {
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		int widgetId = widgets.createWidget(WidgetSmallProvider.class, LayoutIds.widget_small);
		// A freshly created widget uses background colour 4.
		assertEquals(context.getColor(ColorResources.press_widget_background_4), backgroundColor(widgetId));

		// Settings > widgets > widget style: one step right on the home screen slider, then close
		PreferenceActivity settings = (PreferenceActivity) Host.launch(new Intent(context, UserPreferenceActivity.class));
		click(openSettings(settings, 3), "pref_widget_style");
		// The style dialog is the fragment tagged widget_preference in the settings activity.
		Dialog dialog = ((WidgetStyleDialogFragment) settings.getFragmentManager().findFragmentByTag("widget_preference")).getDialog();
		// One DPAD_RIGHT key down moves the home-screen slider one step, from 4 to 5, which
		// selects background colour 5.
		dialog.findViewById(ViewIds.widget_style_homescreen_slider).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Closing the dialog stores the value and redraws the widgets; Host.idle lets that finish
		// before the checks.
		dialog.findViewById(ViewIds.widget_style_dialog_close).performClick();
		Host.idle();

		assertEquals(5, PressPreferences.getWidgetHomescreenTransparency(context));
		assertEquals(context.getColor(ColorResources.press_widget_background_5), backgroundColor(widgetId));
	}

	@Test
	public void cancelLeavesTheWidgetUnconfigured() throws Exception {
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		int widgetId = widgets.createWidget(WidgetSmallProvider.class, LayoutIds.widget_small);
		Activity setup = Host.launch(new Intent(context, WidgetSmallConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

		setup.findViewById(ViewIds.widget_config_cancel).performClick();

		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
		// Cancel stores nothing: both the label id and the subscription id read back as
		// AppConstants.defaultNegativeLong.
		assertEquals(AppConstants.defaultNegativeLong, PressPreferences.getWidgetLabelId(context, widgetId));
		assertEquals(AppConstants.defaultNegativeLong, PressPreferences.getWidgetSubscriptionId(context, widgetId));
	}
}
