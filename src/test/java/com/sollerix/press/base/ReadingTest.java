/*
 * Robolectric tests of reading articles. Most tests use openFirstArticle, which signs in, syncs,
 * opens the unread list and taps its first article row. They then drive the summary page, its menu
 * and quick-navigation buttons, the in-app browser and the image viewer. The helpers page and
 * shownHtml read the current pager fragment and the HTML last loaded into its WebView. drawFrames
 * advances the main looper and draws the window so view animations finish. Effects on the server,
 * such as read and starred state, arrive asynchronously and are polled through Accounts.waitFor
 * against the stub servers.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.feed.FeedItemHolder;
import com.sollerix.press.base.fragments.FeedSummaryPagerFragment;
import com.sollerix.press.base.fragments.ScriptBridge;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;

/** Reading an article from the article list: pager, menu, fonts, share, Readability, image viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		// Only the servers start here, since the image viewer tests need no account and the other
		// tests sign in themselves.
		servers = Accounts.startServers();
	}


	/** Signs in, syncs, opens "all unread" and taps the first row (newest: entry 10); returns the activity with its page shown. */
	private FeedActivity openFirstArticle() throws Exception {
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		Accounts.sync(context, 2);
		FeedActivity activity = (FeedActivity) Host.launch(new Intent(context, FeedActivity.class).putExtra("selected_status", "unread"));
		ListView list = activity.getFeedFragment().getListView();
		// Article rows appear only once the list has loaded the synced data, so the tap waits for
		// the first one.
		Accounts.waitFor(() -> row(list) != null, 10000);
		activity.getFeedFragment().onClick(row(list));
		// The page fragment exists before its feed is set, so both are awaited.
		Accounts.waitFor(() -> page(activity) != null && page(activity).getFeed() != null, 10000);
		return activity;
	}

	private static View row(ListView list) {
		// Returns the first laid-out row holding an article, skipping other rows; null while none
		// is shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getTag() instanceof FeedItemHolder) return list.getChildAt(i);
		}
		return null;
	}

	private static FeedSummaryPagerFragment page(FeedActivity activity) {
		// Null until a summary fragment exists, so waitFor can poll it before the article opens.
		return activity.getSummaryFragment() == null ? null : activity.getSummaryFragment().getCurrentPagerFragment();
	}

	private static String shownHtml(FeedActivity activity) {
		WebView webView = (WebView) page(activity).getView().findViewById(ViewIds.feed_summary_webview);
		// Data from the WebView's last loadDataWithBaseURL call, which is how the summary page
		// shows its HTML.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theNextButtonPagesOnAndMarksThePageRead() throws Exception {
		FeedActivity activity = openFirstArticle();
		assertEquals("Bridge news elsewhere", page(activity).getFeed().getTitle());
		assertTrue(shownHtml(activity).contains("More on <a"));
		// a phone shows the article alone, not in a pane beside the list
		assertTrue(shownHtml(activity).contains("blockquote{padding:0px 22px"));
		// Opening entry 10 marks it read on the server, while entry 9 stays unread until it is
		// paged to.
		Accounts.waitFor(() -> !servers.feedbin().unread().contains(10L), 10000);
		assertTrue(servers.feedbin().unread().contains(9L));

		// The down button moves to the next entry, "Links of the day", which is entry 9.
		activity.findViewById(ViewIds.quick_navigation_down).performClick();
		Accounts.waitFor(() -> "Links of the day".equals(page(activity).getFeed().getTitle()), 5000);
		Accounts.waitFor(() -> !servers.feedbin().unread().contains(9L), 10000);
		// The request log must hold an unread_entries request naming 9.
		assertTrue(servers.feedbin().requests().toString(), servers.feedbin().requests().stream().anyMatch(r -> r.contains("unread_entries") && r.contains("9")));
	}

	@Test
	public void readingOnRightAfterAPageChangeHidesTheControls() throws Exception {
		FeedActivity activity = openFirstArticle();
		View controls = activity.findViewById(ViewIds.quick_navigation_menu);
		// onReadingResumed is invoked directly, then frames are drawn so the hiding animation
		// finishes before visibility is read.
		page(activity).onReadingResumed();
		drawFrames(activity);
		assertEquals(View.INVISIBLE, controls.getVisibility());

		// another row of the list: its page shows the controls, and reading on hides them again
		ListView list = activity.getFeedFragment().getListView();
		View second = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Keeps the last article row that is not the first one, so the click opens a different
			// article.
			if (list.getChildAt(i).getTag() instanceof FeedItemHolder && list.getChildAt(i) != row(list)) second = list.getChildAt(i);
		}
		activity.getFeedFragment().onClick(second);
		// Right after the click the controls are visible again, without any frame being drawn.
		assertEquals(View.VISIBLE, controls.getVisibility());
		page(activity).onReadingResumed();
		drawFrames(activity);
		assertEquals(View.INVISIBLE, controls.getVisibility());
	}

	/** Lets a second pass, drawing the window as it goes, so view animations run to their end. */
	private static void drawFrames(FeedActivity activity) {
		View root = activity.getWindow().getDecorView();
		// Ten rounds of 100 ms, one second in all, each followed by a draw into a fresh bitmap the
		// size of the window.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void starFromTheMenuReachesTheService() throws Exception {
		FeedActivity activity = openFirstArticle();
		assertFalse(servers.feedbin().starred().contains(10L));
		// Before starring, menu item 9 shows the unstarred title; clicking it stars entry 10 on
		// the server and shows the starred toast.
		assertEquals(context.getString(StringResourceIds.menu_item_unstarred), shadowOf(activity).getOptionsMenu().findItem(9).getTitle());

		assertTrue(shadowOf(activity).clickMenuItem(9));
		Accounts.waitFor(() -> servers.feedbin().starred().contains(10L), 10000);
		assertEquals(context.getString(StringResourceIds.feed_status_change_starred), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLargerFontIsStoredAndApplied() throws Exception {
		FeedActivity activity = openFirstArticle();
		int before = PressPreferences.getSummaryFontSetting(context);

		// Menu item 4 opens the dialog fragment tagged "fonts".
		assertTrue(shadowOf(activity).clickMenuItem(4));
		Host.idle();
		android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("fonts");
		dialog.getDialog().findViewById(ViewIds.font_size_increase).performClick();
		Host.idle();

		// The stored setting rises by exactly one, and the page's last evaluated script is the
		// size-change call.
		assertEquals(before + 1, PressPreferences.getSummaryFontSetting(context));
		WebView webView = (WebView) page(activity).getView().findViewById(ViewIds.feed_summary_webview);
		assertEquals("fontSizeChange(1);", shadowOf(webView).getLastEvaluatedJavascript());
	}

	@Test
	public void shareSendsTheArticleTitleAndUrl() throws Exception {
		FeedActivity activity = openFirstArticle();

		assertTrue(shadowOf(activity).clickMenuItem(1));
		// The share item starts a chooser that wraps the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Bridge news elsewhere", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(servers.siteUrl() + "sparks/bridge.html"));
	}

	@Test
	public void theReadabilityButtonShowsTheContentComputedFromThePage() throws Exception {
		FeedActivity activity = openFirstArticle();

		activity.findViewById(ViewIds.quick_navigation_readability).performClick();
		Accounts.waitFor(() -> {
			// the page fades out before the readable content loads: let time pass and draw frames
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			View root = activity.getWindow().getDecorView();
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			// Done once the shown HTML holds the title as an h1, which the readable content
			// carries.
			return shownHtml(activity).contains("<h1>Bridge news elsewhere</h1>");
		}, 10000);
		assertTrue(page(activity).getFeed().isReadabilityMode());
		// The site server served the article's page, the source the readable content is computed
		// from.
		assertTrue(servers.siteRequests().contains("/site/sparks/bridge.html"));
	}

	@Test
	public void aReadabilityFailureShowsItsMessage() throws Exception {
		FeedActivity activity = openFirstArticle();
		// A system property points the readability address at a path the site server does not
		// serve. It is set after opening, so the article's first load is unaffected.
		System.setProperty("press.readability.url", servers.siteUrl() + "no-such-service");

		activity.findViewById(ViewIds.quick_navigation_readability).performClick();
		Accounts.waitFor(() -> context.getString(StringResourceIds.readability_response_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the error toast the page stays out of readability mode.
		assertFalse(page(activity).getFeed().isReadabilityMode());
	}

	@Test
	public void aLinkTapOpensTheInAppBrowserWithItsMobilizer() throws Exception {
		FeedActivity activity = openFirstArticle();
		WebView article = (WebView) page(activity).getView().findViewById(ViewIds.feed_summary_webview);
		String link = servers.siteUrl() + "cycling/bridge.html";

		// True means the app takes over the link itself; Host.follow then launches the activity it
		// started.
		assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, link));
		FeedWebViewActivity browser = (FeedWebViewActivity) Host.launch(Host.follow(activity));
		WebView webView = (WebView) browser.findViewById(ViewIds.feed_webview);
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());

		// Menu item 14 reloads the page as the reader URL prefix followed by the link, and item 1
		// shares the link.
		assertTrue(shadowOf(browser).clickMenuItem(14));
		assertEquals(AppUtils.getReaderUrlPrefix(browser) + link, shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(browser).clickMenuItem(1));
		Intent send = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
	}

	@Test
	public void theBrowsersRefreshItemStaysARefreshOnALoadedPageWhenASyncEnds() throws Exception {
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		String link = servers.siteUrl() + "cycling/bridge.html";
		FeedWebViewActivity browser = (FeedWebViewActivity) Host.launch(new Intent(context, FeedWebViewActivity.class).putExtra("feed_url", link));
		WebView webView = (WebView) browser.findViewById(ViewIds.feed_webview);
		// the page loads as the WebView reports it; then a sync started before runs and ends
		shadowOf(webView).getWebViewClient().onPageStarted(webView, link, null);
		Host.idle();
		// Progress reaches 100 before onPageFinished, as a real load would report it.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, link);
		SyncService sync = browser.syncServiceHolder.getService();
		// A type-2 sync runs on the service bound to the browser, and the check waits up to 60
		// seconds for it to stop itself.
		sync.onStartCommand(new Intent(context, SyncService.class).putExtra("sync_type", 2), 0, 1);
		Accounts.waitFor(() -> shadowOf(sync).isStoppedBySelf(), 60000);
		// Menu item 13 must still carry the refresh icon once the sync has ended.
		assertEquals(DrawableIds.webview_refresh, shadowOf(shadowOf(browser).getOptionsMenu().findItem(13).getIcon()).getCreatedFromResId());
	}

	@Test
	public void aLongPressOnALinkShowsItsActionsWithTheArrowAtTheTouch() throws Exception {
		FeedActivity activity = openFirstArticle();
		WebView webView = (WebView) page(activity).getView().findViewById(ViewIds.feed_summary_webview);
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, servers.siteUrl() + "cycling/bridge.html"));
		// The touch is at three quarters of the window width and 300 pixels down.
		int x = activity.getWindow().getDecorView().getWidth() * 3 / 4;
		long down = SystemClock.uptimeMillis();
		webView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 300, 0));
		// Only a down event is sent; idling one second lets the long-press timeout fire while the
		// finger stays down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View popup = null;
		// The popup is the window manager view that holds a quickaction_url child.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (view.findViewById(ViewIds.quickaction_url) != null) popup = view;
		}
		// Whichever arrow is shown marks the side where the popup placed itself relative to the
		// touch.
		View arrow = popup.findViewById(ViewIds.quickaction_arrow_down).isShown() ? popup.findViewById(ViewIds.quickaction_arrow_down) : popup.findViewById(ViewIds.quickaction_arrow_up);
		int[] at = new int[2];
		arrow.getLocationInWindow(at);
		// the popup's window x plus the arrow's margin in it and half its width is the touched x
		int margin = at[0] - arrow.getLeft() + ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin;
		// Two pixels of leeway, for example from halving an odd arrow width.
		assertEquals(x, ((WindowManager.LayoutParams) popup.getLayoutParams()).x + margin + arrow.getWidth() / 2, 2);
	}

	@Test
	public void aTapOnAVideoStartsThePlayerOnlyWithTheYouTubeApp() throws Exception {
		FeedActivity activity = openFirstArticle();
		WebView webView = (WebView) page(activity).getView().findViewById(ViewIds.feed_summary_webview);
		// the page's video thumbnails pass their id to the bridge on a tap
		ScriptBridge bridge = (ScriptBridge) shadowOf(webView).getJavascriptInterface("FeedSummaryPagerFragment");
		bridge.playYoutubeVideo("M7lc1UVf-VE");
		// With no YouTube app installed, the tap starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		// Once a package with that name is installed, the same call starts an activity whose data
		// is vnd.youtube: followed by the video id.
		shadowOf(context.getPackageManager()).installPackage(youtube);
		bridge.playYoutubeVideo("M7lc1UVf-VE");
		assertEquals("vnd.youtube:M7lc1UVf-VE", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void imageViewerShowsADownloadedImageWithItsInfo() throws Exception {
		String url = servers.siteUrl() + "img/phone.png";
		Intent intent = new Intent(context, FeedImageViewerActivity.class)
				.putExtra("image_url", url).putExtra("image_title", "A phone").putExtra("viewer_title", "A new phone launches");
		FeedImageViewerActivity viewer = (FeedImageViewerActivity) Host.launch(intent);

		// The progress bar turns GONE when the download has finished, after which the image is 160
		// pixels wide.
		Accounts.waitFor(() -> viewer.progressBar.getVisibility() == View.GONE, 10000);
		assertEquals(160, viewer.imageView.getDrawable().getIntrinsicWidth());
		// The image must have been fetched from the site server.
		assertTrue(servers.siteRequests().contains("/site/img/phone.png"));
		assertEquals("A new phone launches", viewer.getActionBar().getTitle());

		// Menu item 15 shows the info container with the image title and its URL.
		shadowOf(viewer).clickMenuItem(15);
		Host.idle();
		assertEquals(View.VISIBLE, viewer.infoContainer.getVisibility());
		assertTrue(Host.texts(viewer.infoContainer).containsAll(Arrays.asList("A phone", url)));
	}

	@Test
	public void imageViewerShowsASmallImageAtItsSizeInBothOrientations() throws Exception {
		for (String orientation : new String[] {"port", "land"}) {
			// A leading "+" adds the qualifier to the current ones, so each pass launches a fresh
			// viewer, first in portrait and then in landscape.
			RuntimeEnvironment.setQualifiers("+" + orientation);
			FeedImageViewerActivity viewer = (FeedImageViewerActivity) Host.launch(new Intent(context, FeedImageViewerActivity.class)
					.putExtra("image_url", servers.siteUrl() + "img/icon.png").putExtra("image_title", "").putExtra("viewer_title", ""));
			Accounts.waitFor(() -> viewer.progressBar.getVisibility() == View.GONE, 10000);
			// The small icon keeps DisplayType NONE in both orientations, so it is shown at its
			// own size.
			assertEquals(orientation, ImageViewTouchBase.DisplayType.NONE, viewer.imageView.getDisplayType());
		}
	}
}
