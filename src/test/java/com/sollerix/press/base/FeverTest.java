/*
 * Covers a Fever account against `StubServers`. It checks the sign-in dialog's field order and
 * accepted address forms, and that a failed attempt stores nothing. It maps failing sync answers,
 * from Fever and, after a switch of account, from Feedbin, to the toast each one shows. It also
 * covers the groups, sparks and saved items the sync stores, the Hot row and list, and
 * `MarkItemsTask` write-backs, including a retry after a dropped connection. `syncButtonFails`
 * makes every request answer with one status and body and always resets the service afterwards, so
 * the cases can run in a row in one test.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.feed.LabelHolder;
import com.sollerix.press.base.fragments.LabelExpandableFragment;
import com.sollerix.press.base.fragments.LabelPager;
import com.sollerix.press.base.sync.MarkItemsTask;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Sign-in, sync, hot links and the write-back of the article list's and the reader's marks for a Fever account, against the local replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeverTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Accounts.startServers();
	}


	/**
	 * Used again after the dialog is closed. Each call clicks the Fever button and returns the
	 * dialog of the newly committed fragment tagged "login".
	 */
	private static Dialog openDialog(Activity login) {
		login.findViewById(ViewIds.service_fever_button).performClick();
		Host.idle();
		return ((DialogFragment) login.getFragmentManager().findFragmentByTag("login")).getDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void submit(Dialog dialog, String domain, String user, String password) {
		((EditText) dialog.findViewById(ViewIds.login_fever_domain)).setText(domain);
		((EditText) dialog.findViewById(ViewIds.login_fever_username)).setText(user);
		((EditText) dialog.findViewById(ViewIds.login_fever_password)).setText(password);
		dialog.findViewById(ViewIds.login_fever_login_button).performClick();
	}

	@Test
	public void signInWithTheSiteAddress() throws Exception {
		Activity login = Host.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		Dialog dialog = openDialog(login);

		// the fields are checked in the order address, user, password
		submit(dialog, "", "", "");
		assertEquals(context.getString(StringResourceIds.login_msg_please_enter_domain), text(dialog, ViewIds.login_form_message));
		submit(dialog, servers.feverUrl(), "", "");
		assertEquals("Please enter your email.", text(dialog, ViewIds.login_form_message));
		submit(dialog, servers.feverUrl(), Accounts.USER, "");
		assertEquals(context.getString(StringResourceIds.login_msg_please_enter_password), text(dialog, ViewIds.login_form_message));
		// No field check that fails sends a request.
		assertTrue(servers.fever().requests().isEmpty());

		// typed without the scheme and the last slash, as a user may
		String typed = servers.feverUrl().substring("http://".length(), servers.feverUrl().length() - 1);
		submit(dialog, typed, Accounts.USER, "not-the-password");
		String invalid = context.getString(StringResourceIds.login_msg_invalid);
		// The refusal arrives asynchronously. Afterwards no activity was started and no
		// credentials are stored.
		Accounts.waitFor(() -> invalid.equals(text(dialog, ViewIds.login_form_message)), 30000);
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(AppUtils.hasCredentials(context));

		// a failed attempt leaves nothing stored: the next sign-in form starts empty
		dialog.findViewById(ViewIds.login_dialog_close).performClick();
		Host.idle();
		Dialog again = openDialog(login);
		assertEquals("", text(again, ViewIds.login_fever_domain));
		assertEquals("", text(again, ViewIds.login_fever_username));

		submit(again, servers.feverUrl(), Accounts.USER, Accounts.PASSWORD);
		Accounts.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 30000);
		assertEquals(HomeActivity.class.getName(), Host.follow(login).getComponent().getClassName());
		assertEquals(ServiceType.FEVER, PressPreferences.getCurrentAccount(context));
		// The address is stored in full form with scheme and trailing slash, even though the
		// refused attempt was typed without them.
		assertEquals(servers.feverUrl(), AppUtils.getDomain(context));
		// The stored key is the MD5 of "user:password", built the same way here.
		assertEquals(AppUtils.md5(Accounts.USER + ":" + Accounts.PASSWORD), AppUtils.getApiKey(context));
	}

	/** Signs in as AuthenticateTask and LoginCompleteCallback do, then runs the first sync. */
	private void signInAndSync() throws Exception {
		StringFieldsBuilder fields = new StringFieldsBuilder().setDomain(servers.feverUrl()).setLogin(Accounts.USER).setPassword(Accounts.PASSWORD);
		Accounts.signIn(context, ServiceType.FEVER, SyncProviders.providerFor(ServiceType.FEVER).authenticate(context, fields));
		Accounts.sync(context, 2);
	}

	/** Presses the sync button while the service answers every request with the status and answer; waits for the toast. */
	private void syncButtonFails(HomeActivity home, StubServers.ServiceState service, int status, String answer, int toast) throws Exception {
		// Every request now gets this status and body. The reset at the end returns the service to
		// normal answers for the next case.
		service.answerAll(status, answer);
		shadowOf(home).getOptionsMenu().findItem(0).getActionView().performClick();
		// The test runs `onStartCommand` itself with the intent the sync button started.
		home.syncServiceHolder.getService().onStartCommand(Accounts.startedSync(), 0, 1);
		String expected = context.getString(toast);
		// It also waits for the syncing flag to clear, so the next case starts with no sync still
		// marked as running.
		Accounts.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()) && !PressPreferences.isSyncing(context), 30000);
		service.answerAll(0, null);
	}

	@Test
	public void aFailedSyncFromTheSyncButtonEndsInItsToast() throws Exception {
		signInAndSync();
		// the enable-image-cache prompt of the first manual sync was answered
		PressPreferences.setImageCachingFirstRun(context, true);
		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		// An HTML page sent with status 200 shows the service-unavailable toast.
		syncButtonFails(home, servers.fever(), 200, "<html><body>Down for maintenance</body></html>", StringResourceIds.sync_service_unavailable);
		// an answer that is not Fever's JSON object
		syncButtonFails(home, servers.fever(), 200, "[]", StringResourceIds.sync_unknown_error);
		// a network's sign-in page on another host: Feedbin's GETs follow the redirect (Fever's POSTs don't)
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		// The redirect target is an https address on the Feedbin stub's port with the path /login.
		String signInPage = "https://localhost:" + java.net.URI.create(servers.feedbinUrl()).getPort() + "/login";
		syncButtonFails(home, servers.feedbin(), 302, signInPage, StringResourceIds.sync_network_sign_in_required);

		// no network: the toast, and no sync starts
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(home).getOptionsMenu().findItem(0).getActionView().performClick();
		assertEquals(context.getString(StringResourceIds.sync_no_network_detected), ShadowToast.getTextOfLatestToast());
		assertFalse(PressPreferences.isSyncing(context));
	}

	@Test
	public void syncStoresGroupsFeedsSparksUnreadAndSavedItems() throws Exception {
		// Sparks syncing is switched on before the first sync, so the sync fetches the spark
		// feed's items.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_fever_syncing_sync_sparks", true).commit();
		signInAndSync();

		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		// the label lists load in the background
		Accounts.waitFor(() -> Host.homeRows(home, 0).contains("Favourites 4") && !Host.homeRows(home, 2).isEmpty(), 10000);
		List<String> unread = Host.homeRows(home, 0);
		List<String> starred = Host.homeRows(home, 2);
		// Tech shows 2 here while Outdoors and Favourites show 4. The Hot row shows "---" in place
		// of a count.
		assertTrue(unread.toString(), unread.containsAll(Arrays.asList("Tech 2", "Outdoors 4", "Favourites 4", "Hot ---")));
		// the Sparks group holds the unread items of the spark feed (9, 10)
		assertTrue(unread.toString(), unread.contains("Sparks 2"));
		// the saved item 3 is read: fetched by its id all the same
		assertTrue(starred.toString(), starred.containsAll(Arrays.asList("Tech 1", "Outdoors 1", "Favourites 1")));
	}

	@Test
	public void aKeyTheServiceRefusesFailsTheSyncAndKeepsTheGroups() throws Exception {
		signInAndSync();
		// the password was changed on the service: the stored key is refused ({"auth":0})
		Accounts.signIn(context, ServiceType.FEVER, new StringFieldsBuilder().setDomain(servers.feverUrl()).setLogin(Accounts.USER).setToken(AppUtils.md5(Accounts.USER + ":old")));
		Accounts.sync(context, 2);
		List<String> names = new java.util.ArrayList<String>();
		// Reads the label names straight from the provider, without any UI, and closes the cursor
		// by hand.
		android.database.Cursor labels = context.getContentResolver().query(com.sollerix.press.base.provider.LabelUris.labelUri, null, null, null, null);
		while (labels.moveToNext()) names.add(labels.getString(labels.getColumnIndex("name")));
		labels.close();
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Tech", "Outdoors", "Favourites")));
	}

	@Test
	public void theHotRowOnTheHomeScreenOpensTheHotListWithTemperatureAndItems() throws Exception {
		signInAndSync();
		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		LabelPager pager = (LabelPager) home.getSupportFragmentManager().findFragmentById(ViewIds.main_label_pager);
		ExpandableListView labels = ((LabelExpandableFragment) pager.getTabAdapter().getPageFragments().get(0)).getExpandableListView();
		LabelHolder hotRow = null;
		// Searches only the rows currently laid out. If no row is named "Hot", `hotRow` stays null
		// and the click below throws.
		for (int i = 0; i < labels.getChildCount(); i++) {
			Object tag = labels.getChildAt(i).getTag();
			if (tag instanceof LabelHolder && "Hot".equals(((LabelHolder) tag).name.getText().toString())) {
				hotRow = (LabelHolder) tag;
			}
		}
		// The click starts `FeedActivity` with `is_hot` set, which `Host.follow` returns for the
		// launch below.
		hotRow.buttonContainer.performClick();
		Intent hot = Host.follow(home);
		assertTrue(hot.getBooleanExtra("is_hot", false));

		FeedActivity list = (FeedActivity) Host.launch(hot);
		ListView rows = list.getFeedFragment().getListView();
		Accounts.waitFor(() -> rows.getChildCount() > 0, 30000);

		// `Host.texts` gives the rows' texts in list order, so a link's temperature comes directly
		// before the titles of its items.
		List<String> texts = Host.texts(rows);
		// the hottest link (four items point at it) first, with its items under it
		assertEquals("40.0°", texts.get(0));
		assertEquals("A new phone launches", texts.get(1));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Phones in the garden", "Riding with a phone mount", "30.0°", "A new bridge for bikes")));

		// the link header opens the link
		rows.getChildAt(0).findViewById(ViewIds.hot_link_container).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(servers.siteUrl() + "tech/launch.html", opened.getStringExtra("feed_url"));
	}

	/** Runs MarkItemsTask as the article list and the reader start it, until it ends. */
	private void mark(String... params) throws Exception {
		LoadListener listener = new LoadListener() {
			public void onStart() {}
			public void onFinish() {}
		};
		// Built with the two-argument constructor, as the list and the reader start it.
		MarkItemsTask task = new MarkItemsTask(context, listener);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		Accounts.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 30000);
	}

	@Test
	public void readAndStarChangesReachTheService() throws Exception {
		signInAndSync();

		// the first connection drops with no answer: the mark is sent once more
		servers.fever().dropConnections(1);
		// Because the first connection drops, this mark only reaches the server if the request is
		// sent again.
		mark(FeedAction.MARK_FEED_READ.name(), "1", "1");
		mark(FeedAction.MARK_FEED_STARRED.name(), "2", "2");
		// Item 6 is not unread on the server until this mark arrives.
		mark(FeedAction.MARK_FEED_UNREAD.name(), "6", "6");
		assertFalse(servers.fever().unread().contains(1L));
		assertTrue(servers.fever().starred().contains(2L));
		assertTrue(servers.fever().unread().contains(6L));
	}

	@Test
	public void markAllAsReadFromTheListReachesTheService() throws Exception {
		signInAndSync();
		FeedActivity list = (FeedActivity) Host.launch(new Intent(context, FeedActivity.class).putExtra("selected_status", "unread"));
		Accounts.waitFor(() -> list.getFeedFragment().getListView().getChildCount() > 0, 30000);

		shadowOf(list).clickMenuItem(7);
		Host.idle();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.mark_all_as_read_dialog_confirm).performClick();

		// the spark items are not in the list: only the others are marked
		Accounts.waitFor(() -> Collections.disjoint(servers.fever().unread(), Arrays.asList(1L, 2L, 4L, 5L, 7L, 8L)), 30000);
		// Mark-all-read is sent as a group mark with `id=0` and a `before` time.
		assertTrue(servers.fever().requests().toString(), servers.fever().requests().stream().anyMatch(r -> r.contains("&mark=group&as=read&id=0&before=")));
	}
}
