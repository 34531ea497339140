/*
 * Robolectric tests of image caching around the sync. The tests check favicon files, cached
 * article images, the paused notification's resume and cancel actions, the settings clear action,
 * and the prompts that a tap and a long press on the home screen's menu item 0 show. Each test
 * signs in and sets a connected Wi-Fi network as active, then runs a sync through Accounts.
 * Results are compared with the stub servers' unread list and request logs, and with FeedStore
 * queries opened fresh in each helper. Preferences are set just before the step that must see
 * them: the pause test runs its first sync with image caching still off.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.cache.ImageCacheTask;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.feed.FeedItemHolder;
import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.image.ImageFileUtil;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.stubs.StubServers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Favicons, article images cached by the sync, the caching notification's actions, clearing. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void signIn() throws Exception {
		servers = Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is connected Wi-Fi; with it, the long-press test expects the cellular
		// warning in the force dialog to be GONE.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}


	@Test
	public void aSyncSavesTheFaviconsThenTheImagesOfUnreadArticles() throws Exception {
		PressPreferences.setCacheUnreadImages(context, true);
		// Sync type 2 is the same type the home screen asks for when it starts.
		Accounts.sync(context, 2);

		Cursor subscriptions = context.getContentResolver().query(com.sollerix.press.base.provider.SubscriptionUris.getAllSubscriptionsUri(), null, null, null, null);
		assertTrue(subscriptions.getCount() > 0);
		while (subscriptions.moveToNext()) {
			long id = subscriptions.getLong(subscriptions.getColumnIndex("_id"));
			// the file the home rows' image loader reads (the site's icons are 32 pixels wide)
			assertEquals("favicon " + id, 32, ImageFileUtil.decodeCachedBitmap(context, String.valueOf(id)).getWidth());
		}
		// The log must report exactly one saved favicon per subscription row; with three rows the
		// expected message ends in "saved: 3".
		String saved = "SyncService - Total favicons saved: " + subscriptions.getCount();
		subscriptions.close();
		assertFalse(PressPreferences.isRecacheFavicons(context));
		assertTrue(saved, ShadowLog.getLogs().stream().anyMatch(log -> saved.equals(log.msg)));

		// Opened under the same cache name the sync writes to, so contains sees the files that
		// were saved.
		DiskImageCache cache = new DiskImageCache(context, "PressImageCache");
		List<String> images = unreadImages();
		// The number of image addresses in stored unread articles must equal the server's unread
		// count, so each unread article holds exactly one img.
		assertEquals(servers.feedbin().unread().size(), images.size());
		for (String url : images) {
			assertTrue(url, cache.contains(url));
		}
		// With every image saved, the unread-only query finds no article still needing images.
		assertEquals(0, countNeedingImages());

		// the article page takes its images from the cache
		FeedActivity activity = (FeedActivity) Host.launch(new Intent(context, FeedActivity.class).putExtra("selected_status", "unread"));
		ListView list = activity.getFeedFragment().getListView();
		Accounts.waitFor(() -> list.getChildCount() > 1, 10000);
		int row = 0;
		while (!(list.getChildAt(row).getTag() instanceof FeedItemHolder)) row++;
		activity.getFeedFragment().onClick(list.getChildAt(row));
		Accounts.waitFor(() -> activity.getSummaryFragment() != null && activity.getSummaryFragment().getCurrentPagerFragment() != null
				&& activity.getSummaryFragment().getCurrentPagerFragment().getView() != null, 10000);
		WebView page = (WebView) activity.getSummaryFragment().getCurrentPagerFragment().getView().findViewById(ViewIds.feed_summary_webview);
		Accounts.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000);
		// The src of the first img in the HTML the summary page loaded into its WebView.
		String src = Jsoup.parse(shadowOf(page).getLastLoadDataWithBaseURL().data).select("img[src]").first().attr("src");
		// Asks the page's WebViewClient for that address as the WebView would. A 160-pixel-wide
		// bitmap comes back from the cached file.
		WebResourceResponse image = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, src);
		assertEquals(160, BitmapFactory.decodeStream(image.getData()).getWidth());
		// An address with no cached file gives null, which by the WebViewClient contract leaves
		// the WebView to load it itself.
		assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, servers.siteUrl() + "img/none.png"));
	}

	@Test
	public void thePausedNotificationResumesAndCancelsTheCaching() throws Exception {
		Accounts.sync(context, 2);
		// The sync runs with image caching off and the preference is turned on afterwards, so no
		// image is fetched before the pause.
		PressPreferences.setCacheUnreadImages(context, true);
		// the pause action of the ongoing notification, before any image was saved
		context.sendBroadcast(new Intent(AppConstants.imageCachePauseAction));
		Host.idle();
		// The task is started after the pause broadcast has been handled, so it must stop without
		// fetching anything and leave both flags cleared.
		new ImageCacheTask(context, 5, false, null).execute();
		Accounts.waitFor(() -> !PressPreferences.isImageCaching(context) && !PressPreferences.isImageCachingPausedManual(context), 10000);

		// No path under /img/ may have reached the site server.
		assertTrue(servers.siteRequests().stream().noneMatch(path -> path.contains("/img/")));
		Notification paused = shadowOf(notifications()).getNotification(AppConstants.notificationId);
		assertEquals("Image caching paused", shadowOf(paused).getContentTitle().toString());
		assertEquals("Resume", paused.actions[0].title.toString());
		assertEquals("Cancel", paused.actions[1].title.toString());

		// Sending the Resume action's PendingIntent starts SyncService with sync_type 3, which is
		// then run to its end through Accounts.sync.
		paused.actions[0].actionIntent.send();
		Host.idle();
		Intent resumed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncService.class.getName(), resumed.getComponent().getClassName());
		assertEquals(3, resumed.getIntExtra("sync_type", -1));
		Accounts.sync(resumed);
		assertEquals(0, countNeedingImages());

		// The Cancel action of the same paused notification sets the cancelled flag and leaves no
		// notification posted.
		paused.actions[1].actionIntent.send();
		Host.idle();
		assertTrue(PressPreferences.isImageCachingCancelled(context));
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void clearingTheImageCacheEmptiesItAndShowsTheNewSize() throws Exception {
		PressPreferences.setCacheUnreadImages(context, true);
		Accounts.sync(context, 2);
		DiskImageCache cache = new DiskImageCache(context, "PressImageCache");
		// The sync has already written files into the cache directory.
		assertTrue(cache.getCacheDir().list().length > 0);
		// Adds exactly 2 * 1024 * 1024 = 2,097,152 zero bytes, giving the summary a known size to
		// show as "2 MB in use".
		cache.save("http://example.com/large.png", new java.io.ByteArrayInputStream(new byte[2 * 1024 * 1024]));

		Activity page = SettingsTest.openHeader(5);
		PreferenceFragment fragment = SettingsTest.fragmentOf(page);
		Preference clear = fragment.findPreference("pref_clear_image_cache");
		Accounts.waitFor(() -> clear.getSummary().toString().equals("2 MB in use"), 10000);

		SettingsTest.clickPreference(fragment, clear);
		// The summary and the enabled state change only once the clearing has ended, so both are
		// polled.
		Accounts.waitFor(clear::isEnabled, 10000);
		Accounts.waitFor(() -> clear.getSummary().toString().equals("0 MB in use"), 10000);
		assertEquals(0, cache.getCacheDir().list().length);
		// Clearing the files also marks every unread article as needing images again, so the count
		// returns to the server's unread size.
		assertEquals(servers.feedbin().unread().size(), countNeedingImages());
	}

	@Test
	public void theFirstManualSyncOffersImageCachingThenGoesOn() throws Exception {
		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		// The first tap on the action view of menu item 0 shows the "enable_image_cache" prompt
		// instead of starting a sync.
		shadowOf(home).getOptionsMenu().findItem(0).getActionView().performClick();
		Host.idle();
		DialogFragment prompt = (DialogFragment) home.getFragmentManager().findFragmentByTag("enable_image_cache");
		assertTrue(Host.texts(prompt.getDialog().getWindow().getDecorView()).contains("Cache images"));
		// Drains every started service: bind intents may be listed, but none may carry a sync_type
		// while the prompt is open.
		for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			assertFalse("the prompt holds the sync back", start.hasExtra("sync_type"));
		}

		// Yes dismisses the prompt, turns on caching for both unread and starred articles, and
		// lets the sync start.
		prompt.getDialog().findViewById(ViewIds.enable_image_cache_dialog_yes).performClick();
		Host.idle();
		assertFalse(prompt.isAdded());
		assertTrue(PressPreferences.isCacheUnreadImages(context) && PressPreferences.isCacheStarredImages(context));
		runStartedSync(false);
		// Both unread and starred articles must have all their images cached.
		assertEquals(0, countNeedingImages(true, true));
	}

	@Test
	public void aLongPressOnSyncForcesTheImageCache() throws Exception {
		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		// A long press instead shows the "force_image_cache" confirmation dialog.
		shadowOf(home).getOptionsMenu().findItem(0).getActionView().performLongClick();
		Host.idle();
		DialogFragment confirm = (DialogFragment) home.getFragmentManager().findFragmentByTag("force_image_cache");
		assertEquals(View.GONE, confirm.getDialog().findViewById(ViewIds.force_image_cache_cellular_warning).getVisibility());

		confirm.getDialog().findViewById(ViewIds.force_image_cache_dialog_confirm).performClick();
		Host.idle();
		runStartedSync(true);
		// A forced cache runs once through the force_image_cache extra and leaves both caching
		// preferences off.
		assertFalse(PressPreferences.isCacheUnreadImages(context) || PressPreferences.isCacheStarredImages(context));
		assertEquals(0, countNeedingImages(true, true));
	}

	/** Runs the sync the activity asked for (the binds are listed too) until the service stops itself. */
	private void runStartedSync(boolean forceImageCache) throws InterruptedException {
		Intent start = Accounts.startedSync();
		assertEquals(2, start.getIntExtra("sync_type", -1));
		// The default is the opposite of the expected value, so a missing extra always fails:
		// expecting true uses default false, and expecting false uses default true.
		assertEquals(forceImageCache, start.getBooleanExtra("force_image_cache", !forceImageCache));
		Accounts.sync(start);
	}

	/** The img addresses in the stored unread articles. */
	private List<String> unreadImages() {
		// Collects the img src of every stored row whose status is UNREAD, in cursor order.
		List<String> urls = new ArrayList<String>();
		FeedStore store = new FeedStore(context);
		store.open();
		Cursor feeds = store.queryAllFeeds();
		while (feeds.moveToNext()) {
			if (feeds.getInt(feeds.getColumnIndex("status")) == AppConstants.UNREAD) {
				for (Element img : Jsoup.parse(feeds.getString(feeds.getColumnIndex("content"))).select("img[src]")) {
					urls.add(img.attr("src"));
				}
			}
		}
		feeds.close();
		return urls;
	}

	private int countNeedingImages() {
		// Counts unread articles only, matching the unread-only image preference used by most
		// tests.
		return countNeedingImages(true, false);
	}

	private int countNeedingImages(boolean unread, boolean starred) {
		FeedStore store = new FeedStore(context);
		store.open();
		// The store's own query for rows still lacking images, filtered by the chosen statuses.
		Cursor cursor = store.queryFeedsNeedingImages(unread, starred);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
