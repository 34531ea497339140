/*
 * Exercises a Feed Wrangler account against `StubServers`. It covers the sign-in dialog's field
 * checks and token storage, the provider's error handling and what it logs, the labels and counts
 * stored by the first sync, and `MarkItemsTask` writing read and star changes back. Changes that
 * fail while the server is offline are sent at the next sync. Results are read from the stub's
 * unread and starred sets and from its request log, whose entries begin with the method and path,
 * such as "GET /api/v2/...". The helpers `signIn`, `signInAndSync` and `mark` replay the steps the
 * app takes.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.feedwrangler.FeedWranglerAuthenticator;
import com.sollerix.press.base.sync.MarkItemsTask;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Sign-in, sync and the write-back of the article list's and the reader's marks for a Feed Wrangler account, against the local replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedWranglerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		// Each test starts from the seed with an empty request log, so assertions on `requests()`
		// see only that test's calls.
		servers = Accounts.startServers();
	}


	/**
	 * Clicking the button runs the dialog's field checks and, when they pass, starts the sign-in
	 * request in the background.
	 */
	private static void submit(Dialog dialog, String user, String password) {
		((EditText) dialog.findViewById(ViewIds.login_form_username)).setText(user);
		((EditText) dialog.findViewById(ViewIds.login_form_password)).setText(password);
		dialog.findViewById(ViewIds.login_form_button).performClick();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(ViewIds.login_form_message)).getText().toString();
	}

	@Test
	public void signInThroughTheServiceList() throws Exception {
		Activity login = Host.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		login.findViewById(ViewIds.service_feed_wrangler_button).performClick();
		Host.idle();
		// `Host.idle` lets the fragment transaction commit; before it, no fragment is tagged
		// "login".
		Dialog dialog = ((DialogFragment) login.getFragmentManager().findFragmentByTag("login")).getDialog();

		// Fields are checked email first, then password. The empty request log afterwards shows
		// that a failed check never reaches the network.
		submit(dialog, "", "");
		assertEquals("Please enter your email.", message(dialog));
		submit(dialog, Accounts.USER, "");
		assertEquals(context.getString(StringResourceIds.login_msg_please_enter_password), message(dialog));
		assertTrue(servers.feedWrangler().requests().isEmpty());

		// A refused password leaves no token and starts no activity. The message arrives
		// asynchronously, so the test waits up to 30 seconds for it.
		submit(dialog, Accounts.USER, "not-the-password");
		String invalid = context.getString(StringResourceIds.login_msg_invalid);
		Accounts.waitFor(() -> invalid.equals(message(dialog)), 30000);
		assertNull(AppUtils.getAuthToken(context));
		assertNull(shadowOf(login).peekNextStartedActivity());

		submit(dialog, Accounts.USER, Accounts.PASSWORD);
		// A successful sign-in starts `HomeActivity`; `Host.follow` reads that started intent.
		Accounts.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 30000);
		assertEquals(HomeActivity.class.getName(), Host.follow(login).getComponent().getClassName());
		assertEquals(ServiceType.FEED_WRANGLER, PressPreferences.getCurrentAccount(context));
		assertEquals(Accounts.USER, AppUtils.getLoginId(context));
		// the stored token is the one the service gave: the sync's calls are accepted with it
		Accounts.sync(context, 2);
		// The request log is the failure message, so a failed match prints every call the sync
		// made.
		assertTrue(servers.feedWrangler().requests().toString(), servers.feedWrangler().requests().stream()
				.anyMatch(r -> r.startsWith("GET /api/v2/subscriptions/list?access_token=" + AppUtils.getAuthToken(context))));
	}

	@Test
	public void aSignInRefusedWithAStatusKeepsThePasswordOutOfTheLog() throws Exception {
		// Every request now returns 401 with the body "Unauthorized".
		servers.feedWrangler().answerAll(401, "Unauthorized");
		StringFieldsBuilder fields = new StringFieldsBuilder().setLogin(Accounts.USER).setPassword("not-the-password");
		try {
			// `fail()` is reached only if `authenticate` returns normally. The catch then checks
			// that no log line contains the typed password.
			SyncProviders.providerFor(ServiceType.FEED_WRANGLER).authenticate(context, fields);
			fail();
		} catch (LoggedException e) {
			assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("not-the-password")));
		}
	}

	@Test(expected = LoggedException.class)
	public void anAnswerWithoutATokenDoesNotSignIn() throws Exception {
		// A reply whose result is success but which has no token field must still throw.
		FeedWranglerAuthenticator.parseAccessToken("{\"result\":\"success\",\"error\":null}");
	}

	/** Signs in as AuthenticateTask and LoginCompleteCallback do. */
	private void signIn() throws Exception {
		StringFieldsBuilder fields = new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD);
		// The credentials that `authenticate` returns are stored through `Accounts.signIn`, as the
		// app does after a successful sign-in.
		Accounts.signIn(context, ServiceType.FEED_WRANGLER, SyncProviders.providerFor(ServiceType.FEED_WRANGLER).authenticate(context, fields));
	}

	/** Signs in, then runs the first sync. */
	private void signInAndSync() throws Exception {
		signIn();
		Accounts.sync(context, 2);
	}

	@Test
	public void anAccountWithTwoLabelsSyncsFromTheSyncButton() throws Exception {
		// two streams over the manual sync's four stream tasks: the last slices are empty
		servers = Accounts.startServers(Accounts.seed().replace(",\n    {\"id\": 3, \"name\": \"Favourites\", \"feeds\": [1, 2]}", ""));
		signIn();
		// the enable-image-cache prompt of the first manual sync was answered
		PressPreferences.setImageCachingFirstRun(context, true);
		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		// Menu item 0's action view is the sync button. The test then calls `onStartCommand`
		// itself with the intent returned by `Accounts.startedSync`, so the sync runs without a
		// real service start.
		shadowOf(home).getOptionsMenu().findItem(0).getActionView().performClick();
		home.syncServiceHolder.getService().onStartCommand(Accounts.startedSync(), 0, 1);
		// the baseline is saved when the whole sync went through
		Accounts.waitFor(() -> AppUtils.getLastSyncTime(context) != null
				&& Host.homeRows(home, 0).equals(Arrays.asList("All Unread 8", "Outdoors 4", "Tech 4")), 30000);
	}

	@Test
	public void syncStoresStreamsAsLabelsWithTheirItemsAndTheStates() throws Exception {
		signInAndSync();

		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		// the label lists load in the background
		Accounts.waitFor(() -> Host.homeRows(home, 0).contains("Favourites 4") && !Host.homeRows(home, 2).isEmpty(), 10000);
		List<String> unread = Host.homeRows(home, 0);
		List<String> starred = Host.homeRows(home, 2);
		// Each row is the label name followed by its count. The seed gives every label 4 unread
		// items and 1 starred item.
		assertTrue(unread.toString(), unread.containsAll(Arrays.asList("Tech 4", "Outdoors 4", "Favourites 4")));
		assertTrue(starred.toString(), starred.containsAll(Arrays.asList("Tech 1", "Outdoors 1", "Favourites 1")));
	}

	/** Runs MarkItemsTask as the article list and the reader start it, until it ends. */
	private void mark(boolean doLogin, Long since, String... params) throws Exception {
		// `MarkItemsTask` needs a listener; none of its callbacks matters to these tests.
		LoadListener listener = new LoadListener() {
			public void onStart() {}
			public void onFinish() {}
		};
		MarkItemsTask task = new MarkItemsTask(context, doLogin, null, since, listener);
		// The task runs on the thread pool so that its network call does not block the test
		// thread, which polls its status until `FINISHED`.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		Accounts.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 30000);
	}

	@Test
	public void readAndStarChangesReachTheServiceTheOfflineOnesAtTheNextSync() throws Exception {
		signInAndSync();

		// The params are the action's name followed by item ids, in the form the list and the
		// reader pass them.
		mark(false, null, FeedAction.MARK_FEED_READ.name(), "1", "1");
		mark(false, null, FeedAction.MARK_FEED_STARRED.name(), "2", "2");
		assertFalse(servers.feedWrangler().unread().contains(1L));
		assertTrue(servers.feedWrangler().starred().contains(2L));

		// While the server is offline the unstar of 7 does not arrive, so 7 is still starred there
		// until the next sync sends the stored change.
		servers.feedWrangler().setOffline(true);
		mark(false, null, FeedAction.MARK_FEED_UNSTARRED.name(), "7", "7");
		servers.feedWrangler().setOffline(false);
		assertTrue(servers.feedWrangler().starred().contains(7L));
		Accounts.sync(context, 2);
		assertFalse(servers.feedWrangler().starred().contains(7L));

		// a change the service took with an empty answer is not sent again at the next sync
		servers.feedWrangler().answerAll(200, "");
		mark(false, null, FeedAction.MARK_FEED_UNREAD.name(), "1", "1");
		servers.feedWrangler().answerAll(0, null);
		// Records the log size so that only the requests made by the following sync are searched
		// for a resend of item 1.
		int sent = servers.feedWrangler().requests().size();
		Accounts.sync(context, 2);
		assertTrue(servers.feedWrangler().requests().subList(sent, servers.feedWrangler().requests().size()).stream()
				.noneMatch(r -> r.contains("feed_items/update?") && r.contains("feed_item_id=1&")));
	}

	@Test
	public void markAllAsReadFromTheListReachesTheService() throws Exception {
		signInAndSync();
		// With `selected_status` set to "unread", the list shows the unread items, so it has rows
		// to mark.
		FeedActivity list = (FeedActivity) Host.launch(new Intent(context, FeedActivity.class).putExtra("selected_status", "unread"));
		Accounts.waitFor(() -> list.getFeedFragment().getListView().getChildCount() > 0, 30000);

		// Menu item 7 opens the mark-all-as-read dialog; `Host.idle` shows it before its confirm
		// button is clicked.
		shadowOf(list).clickMenuItem(7);
		Host.idle();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.mark_all_as_read_dialog_confirm).performClick();

		// The request runs in the background, so the test waits until the server's unread set is
		// empty and then checks that the mark_all_read call made it so.
		Accounts.waitFor(() -> servers.feedWrangler().unread().isEmpty(), 30000);
		assertTrue(servers.feedWrangler().requests().toString(), servers.feedWrangler().requests().stream()
				.anyMatch(r -> r.contains(" /api/v2/feed_items/mark_all_read?")));
	}
}
