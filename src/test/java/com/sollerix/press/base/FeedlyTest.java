/*
 * Covers a Feedly account against `StubServers`. Sign-in goes through the OAuth activity: its
 * WebView's last URL is fetched directly without following redirects, and the `Location` it
 * returns is passed to the activity's `WebViewClient`. The intent the activity starts next is then
 * checked. Sync results are read straight from `PressProvider` through `column`. Marks go through
 * `MarkItemsTask` and are checked against the stub's ordered unread and starred lists, including
 * marks made with no active network and sent at the next sync.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.provider.PressProvider;
import com.sollerix.press.base.sync.MarkItemsTask;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign-in, sync and the write-back for a Feedly account, against the local Feedly replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedlyTest {

	/**
	 * The user id the stub's profile answer gives; sign-in must store it unchanged.
	 */
	private static final String USER_ID = "5f2c8a1e-7d3b-4c9a-a1e6-0b9d2f4c8e71";

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Accounts.startServers();
	}

	@Test
	public void signInThroughTheOAuthPageOpensHome() throws Exception {
		Activity login = Host.launch(new Intent(context, LoginActivity.class));
		login.findViewById(ViewIds.service_feedly_button).performClick();
		Host.idle();
		DialogFragment dialog = (DialogFragment) login.getFragmentManager().findFragmentByTag("login");
		// This click starts the OAuth activity, whose intent `Host.follow` returns for the next
		// launch.
		dialog.getDialog().findViewById(ViewIds.login_feedly_button).performClick();
		Host.idle();

		Activity oauth = Host.launch(Host.follow(login));
		Intent home = authorize(oauth);

		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(ServiceType.FEEDLY, PressPreferences.getCurrentAccount(context));
		assertEquals(USER_ID, AppUtils.getFeedlyUserId(context));
		assertEquals(Accounts.USER, AppUtils.getEmail(context));
		// The user id and email come from the profile call, so that call must appear in the
		// request log.
		assertTrue(servers.feedly().requests().toString(), servers.feedly().requests().contains("GET /v3/profile"));
	}

	@Test
	public void syncFillsCategoriesFeedsAndArticles() throws Exception {
		signIn();
		Accounts.sync(context, 2);

		// the home screen's unread tab: each category with its unread count
		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		// the label list loads in the background
		Accounts.waitFor(() -> Host.homeRows(home, 0).size() > 3, 10000);
		List<String> rows = Host.homeRows(home, 0);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Tech 4", "Outdoors 4", "Favourites 4")));
		assertEquals(4, column("subscription/all", "title").size());
		// Takes the third label row's id, relying on the provider's order putting Tech there, and
		// lists only that label's subscriptions.
		String tech = column("label", "_id").get(2);
		assertEquals(Arrays.asList("Link Sparks", "Tech Notes"), column("subscription/label/" + tech, "title"));
		// with "sync read articles" off (the default): the unread ones and the starred ones
		List<String> articles = column("feed", "title");
		// Nine articles: the eight unread ones (1, 2, 4, 5, 7, 8, 9, 10) plus starred 3. Starred 7
		// is already among the unread.
		assertEquals(articles.toString(), 9, articles.size());
		assertTrue(articles.contains("Why plain text lasts") && !articles.contains("Compost basics"));
		// unread 1,2,4,5,7,8,9,10 and starred 3,7 in the seed; ids paged 4 at a time
		assertEquals(8, column("feed", "status").stream().filter("0"::equals).count());
		assertEquals(2, column("feed", "starred").stream().filter("1"::equals).count());
		// With ids paged four at a time, eight unread ids need a second page, which must be
		// requested with a continuation.
		assertTrue(servers.feedly().requests().stream().anyMatch(r -> r.contains("/ids?") && r.contains("continuation=")));
	}

	@Test
	public void readStarAndMarkAllReachFeedly() throws Exception {
		signIn();
		Accounts.sync(context, 2);
		String tomatoes = feedId("Tomatoes in June");
		String phones = feedId("Phones in the garden");

		mark(new MarkItemsTask(context, listener()), FeedAction.MARK_FEED_READ.name(), tomatoes, null);
		mark(new MarkItemsTask(context, listener()), FeedAction.MARK_FEED_STARRED.name(), phones, null);
		// Unread went from 1, 2, 4, 5, 7, 8, 9, 10 to this list, so the read mark removed item 4.
		// Starred went from 3, 7 to 3, 5, 7.
		assertEquals(Arrays.asList(1L, 2L, 5L, 7L, 8L, 9L, 10L), servers.feedly().unread());
		assertEquals(Arrays.asList(3L, 5L, 7L), servers.feedly().starred());

		mark(new MarkItemsTask(context, listener()), FeedAction.MARK_FEED_UNSTARRED.name(), phones, null);
		// Marks all unread items read, with login, a feed id and the current time as the cut-off.
		// Afterwards the stub's unread list is empty.
		mark(new MarkItemsTask(context, true, feedId("Bridge news elsewhere"), System.currentTimeMillis(), listener()),
				FeedAction.MARK_ALL_UNREAD_READ.name());
		assertEquals(Arrays.asList(3L, 7L), servers.feedly().starred());
		assertEquals(new ArrayList<Long>(), servers.feedly().unread());
	}

	@Test
	public void changesMadeOfflineAreSentAtTheNextSync() throws Exception {
		signIn();
		Accounts.sync(context, 2);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network means no connection. The saved `NetworkInfo` is put back before
		// the next sync.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		mark(new MarkItemsTask(context, listener()), FeedAction.MARK_FEED_READ.name(), feedId("A new phone launches"), null);
		mark(new MarkItemsTask(context, listener()), FeedAction.MARK_FEED_READ.name(), feedId("Ten tips for faster builds"), null);
		mark(new MarkItemsTask(context, listener()), FeedAction.MARK_FEED_UNSTARRED.name(), feedId("Why plain text lasts"), null);
		mark(new MarkItemsTask(context, listener()), FeedAction.MARK_FEED_UNSTARRED.name(), feedId("A new bridge for bikes"), null);
		// The starred list is still 3, 7, so none of the offline marks reached the server.
		assertEquals(Arrays.asList(3L, 7L), servers.feedly().starred());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		Accounts.sync(context, 2);
		// After the sync, 1 and 2 have left the unread list and the starred list is empty: all
		// four stored marks were sent.
		assertEquals(Arrays.asList(4L, 5L, 7L, 8L, 9L, 10L), servers.feedly().unread());
		assertEquals(new ArrayList<Long>(), servers.feedly().starred());
	}

	/** Opens the OAuth activity for Feedly as the sign-in dialog does and authorizes it. */
	private void signIn() throws Exception {
		// The current account is set first, as the sign-in dialog would, because the OAuth
		// activity is launched directly.
		PressPreferences.setCurrentAccount(context, ServiceType.FEEDLY);
		authorize(Host.launch(new Intent(context, FeedlyOAuthActivity.class)));
	}

	/**
	 * The WebView's part: loads the authorization page (the replacement answers with a redirect to
	 * the callback) and hands the redirect to the activity's WebViewClient; returns the next Intent.
	 */
	private Intent authorize(Activity oauth) throws Exception {
		WebView web = (WebView) oauth.findViewById(ViewIds.feedly_oauth_webview);
		// Redirects are not followed, so the 302 and its `Location` header can be read instead of
		// the callback page.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String callback = page.getHeaderField("Location");
		assertTrue(callback, callback.startsWith("http://localhost"));
		// True means the activity handles the callback URL itself instead of loading it. It then
		// finishes and starts the next activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		Accounts.waitFor(oauth::isFinishing, 20000);
		return Host.follow(oauth);
	}

	private void mark(MarkItemsTask task, String... params) throws InterruptedException {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		Accounts.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 20000);
	}

	private static LoadListener listener() {
		return new LoadListener() {
			@Override public void onStart() {}
			@Override public void onFinish() {}
		};
	}

	/**
	 * Reads both columns from the same query path and pairs them by position, so the order must
	 * match between the two queries. An unknown title gives index -1 and `get` throws.
	 */
	private String feedId(String title) {
		List<String> ids = column("feed", "feed_id");
		return ids.get(column("feed", "title").indexOf(title));
	}

	private List<String> column(String path, String name) {
		List<String> values = new ArrayList<String>();
		// A null projection returns every column. `try` closes the cursor even when
		// `getColumnIndexOrThrow` throws for an unknown column name.
		try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PressProvider.contentUri, path), null, null, null, null)) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
			}
		}
		return values;
	}
}
