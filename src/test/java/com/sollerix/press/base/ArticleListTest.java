/*
 * Exercises the article list as FeedActivity shows it after a sync against the Feedbin
 * replacement. Each test opens the list for a status, finds rows by adapter position and drives
 * them with synthetic touch gestures. A tap opens the article, and horizontal drags mark read,
 * star, open the mark above/below panel or go back. Results are checked on two sides: the app's
 * rows through its content provider, and the replacement's unread and starred lists. Both are
 * polled with Accounts.waitFor because they update asynchronously, and the offline test also reads
 * the store directly to see changes not yet sent.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.feed.FeedItemHolder;
import com.sollerix.press.base.provider.FeedUris;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The article list as the home screen opens it, its row actions, and the changes reaching the service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleListTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;
	/**
	 * How many articles the replacement holds unread right after the first sync; the opened list
	 * should show exactly this many.
	 */
	private int syncedUnread;

	@Before
	public void signInAndSync() throws Exception {
		servers = Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		// The offline test runs this same sync type again to send the change it kept.
		Accounts.sync(context, 2);
		syncedUnread = servers.feedbin().unread().size();
	}


	// the extras HomeActivity.onLabelChanged puts for "all" under a status
	private FeedActivity openAll(String status) throws Exception {
		Intent intent = new Intent(context, FeedActivity.class).putExtra("selected_status", status);
		FeedActivity activity = (FeedActivity) Host.launch(intent);
		ListView list = activity.getFeedFragment().getListView();
		// Rows load asynchronously, so the helper returns only once the list has its first child.
		Accounts.waitFor(() -> list.getChildCount() > 0, 10000);
		return activity;
	}

	@Test
	public void openingTheListShowsTheSyncedRows() throws Exception {
		FeedActivity activity = openAll("unread");
		ListView list = activity.getFeedFragment().getListView();
		assertEquals(syncedUnread, list.getAdapter().getCount());
		List<String> texts = Host.texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("A new phone launches", "Tomatoes in June")));
		assertTrue(texts.toString(), texts.contains("All Unread"));
		// the list is shown, the article is not, and so nothing is marked read
		assertTrue(activity.slidingMenu.isMenuShowing());
		// The half-second pause and the idle give any stray mark-read request time to reach the
		// replacement before its unread count is compared.
		Thread.sleep(500);
		Host.idle();
		assertEquals(syncedUnread, servers.feedbin().unread().size());
	}

	@Test
	public void tapOpensTheArticleAndMarksItRead() throws Exception {
		FeedActivity activity = openAll("unread");
		View row = row(activity, 0);
		long id = Long.parseLong(((FeedItemHolder) row.getTag()).feedId);
		// A drag from x 100 to x 100 has no horizontal movement, so the list takes it as a tap on
		// the row.
		swipe(activity, row, 100, 100);
		assertFalse(activity.slidingMenu.isMenuShowing());
		// The tapped row's id becomes the fragment's selection, and the sliding menu closes to
		// show the article.
		assertEquals(((FeedItemHolder) row.getTag()).feedId, activity.getFeedFragment().getSelectedFeedId());
		Accounts.waitFor(() -> !servers.feedbin().unread().contains(id), 10000);
	}

	@Test
	public void swipeRightMarksReadAndTheServiceHearsIt() throws Exception {
		FeedActivity activity = openAll("unread");
		View row = row(activity, 1);
		long id = Long.parseLong(((FeedItemHolder) row.getTag()).feedId);
		// 40 to 130 is a 90 pixel drag to the right, which marks read. The longer 40 to 200 drag
		// in the panel tests opens the panel instead.
		swipe(activity, row, 40, 130);
		// The local row changes first and the service request follows, so the two are awaited
		// separately.
		waitForColumn(id, "status", AppConstants.READ);
		Accounts.waitFor(() -> !servers.feedbin().unread().contains(id), 10000);
		// a second swipe marks it unread again
		swipe(activity, row(activity, 1), 40, 130);
		Accounts.waitFor(() -> servers.feedbin().unread().contains(id), 10000);
		waitForColumn(id, "status", AppConstants.UNREAD);
	}

	@Test
	public void swipeLeftStarsAndTheServiceHearsIt() throws Exception {
		FeedActivity activity = openAll("unread");
		View row = row(activity, 1);
		long id = Long.parseLong(((FeedItemHolder) row.getTag()).feedId);
		// two connections drop with no answer (the JVM itself sends a POST twice): the app sends the star once more
		servers.feedbin().dropConnections(2);
		// 280 to 190 is a 90 pixel drag to the left, which stars the row.
		swipe(activity, row, 280, 190);
		waitForColumn(id, "starred", AppConstants.STARRED);
		Accounts.waitFor(() -> servers.feedbin().starred().contains(id), 10000);
		swipe(activity, row(activity, 1), 280, 190);
		Accounts.waitFor(() -> !servers.feedbin().starred().contains(id), 10000);
		waitForColumn(id, "starred", AppConstants.UNSTARRED);
	}

	@Test
	public void farSwipeShowsMarkAboveAndBelowWhichMarkThoseRowsRead() throws Exception {
		FeedActivity activity = openAll("unread");
		ListView list = activity.getFeedFragment().getListView();
		List<Long> above = new ArrayList<Long>();
		// Rows 0 to 2 are the ones mark above on row 2 covers; row 3 must stay unread.
		for (int i = 0; i <= 2; i++) {
			above.add(Long.parseLong(((FeedItemHolder) row(activity, i).getTag()).feedId));
		}
		long below = Long.parseLong(((FeedItemHolder) row(activity, 3).getTag()).feedId);
		// A 160 pixel drag at the default 400 ms per step opens the panel rather than acting.
		swipe(activity, row(activity, 2), 40, 200);
		// the row stays open on its mark above/below panel
		View markAbove = list.getChildAt(2).findViewById(ViewIds.feed_list_item_mark_above);
		assertTrue(markAbove.isShown());
		markAbove.performClick();
		// disjoint holds once none of the three ids is unread at the service.
		Accounts.waitFor(() -> Collections.disjoint(servers.feedbin().unread(), above), 10000);
		assertTrue(servers.feedbin().unread().contains(below));
		for (long id : above) {
			waitForColumn(id, "status", AppConstants.READ);
		}
		// the marked rows leave the list
		Accounts.waitFor(() -> list.getAdapter().getCount() == servers.feedbin().unread().size(), 10000);

		// mark below on the second row marks it and the rows under it: the top row stays unread
		long top = Long.parseLong(((FeedItemHolder) row(activity, 0).getTag()).feedId);
		swipe(activity, row(activity, 1), 40, 200);
		list.getChildAt(1).findViewById(ViewIds.feed_list_item_mark_below).performClick();
		// One id must remain, so comparing the whole list checks that nothing else is unread.
		Accounts.waitFor(() -> servers.feedbin().unread().equals(Collections.singletonList(top)), 10000);
		Accounts.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
	}

	@Test
	public void aQuickFarSwipeActsInsteadOfOpeningThePanel() throws Exception {
		FeedActivity activity = openAll("unread");
		View row = row(activity, 1);
		long id = Long.parseLong(((FeedItemHolder) row.getTag()).feedId);
		// The distance is the same as the panel drag, but at 10 ms per step. The fast drag acts at
		// once, and the row returns to no offset.
		swipe(activity, row, 40, 200, 10);
		assertEquals(0f, row.getTranslationX(), 0f);
		Accounts.waitFor(() -> !servers.feedbin().unread().contains(id), 10000);
	}

	@Test
	public void markBelowTheTopRowAfterReadingLeavesNoArticlePage() throws Exception {
		FeedActivity activity = openAll("unread");
		ListView list = activity.getFeedFragment().getListView();
		swipe(activity, row(activity, 0), 100, 100);
		// Waits until the navigator holds the article page the tap opened.
		Accounts.waitFor(() -> !activity.getNavigator().getFragments().isEmpty(), 10000);
		// back to the list, where mark below on the top row marks every row read
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		swipe(activity, row(activity, 0), 40, 200);
		list.getChildAt(0).findViewById(ViewIds.feed_list_item_mark_below).performClick();
		// Mark below on row 0 covers every row, so the list empties.
		Accounts.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
		// Marking the open article read removes its page as well.
		assertTrue(activity.getNavigator().getFragments().isEmpty());
	}

	@Test
	public void markAllAsReadAsksFirstAndReachesTheService() throws Exception {
		FeedActivity activity = openAll("unread");
		// 7 is the mark-all-as-read item's id in the list's options menu.
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(7).isVisible());
		shadowOf(activity).clickMenuItem(7);
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Nothing has been sent before the dialog is confirmed.
		assertFalse(servers.feedbin().unread().isEmpty());
		dialog.findViewById(ViewIds.mark_all_as_read_dialog_confirm).performClick();
		Accounts.waitFor(() -> servers.feedbin().unread().isEmpty(), 10000);
		// nothing is left to read: the list closes
		Accounts.waitFor(activity::isFinishing, 10000);
	}

	@Test
	public void markAllAsReadWithoutConfirmationMarksAtOnce() throws Exception {
		// commit, unlike apply, writes the setting before the activity is launched and reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_confirm_mark_all_as_read", false).commit();
		FeedActivity activity = openAll("unread");
		shadowOf(activity).clickMenuItem(7);
		Host.idle();
		// No dialog has been shown in this test, so the latest dialog is null.
		assertNull(ShadowDialog.getLatestDialog());
		Accounts.waitFor(() -> servers.feedbin().unread().isEmpty(), 10000);
	}

	@Test
	public void aChangeMadeOfflineIsSentAtTheNextSync() throws Exception {
		FeedActivity activity = openAll("unread");
		long id = Long.parseLong(((FeedItemHolder) row(activity, 1).getTag()).feedId);
		// While offline the replacement refuses requests but still records them, so a growing
		// request count proves an attempt was made.
		servers.feedbin().setOffline(true);
		// Counted before the swipe, so only requests the swipe causes are compared.
		int requests = servers.feedbin().requests().size();
		swipe(activity, row(activity, 1), 40, 130);
		waitForColumn(id, "status", AppConstants.READ);
		// the request was tried and refused
		Accounts.waitFor(() -> servers.feedbin().requests().size() > requests, 10000);
		assertTrue(servers.feedbin().unread().contains(id));
		// kept as a change still to send
		assertEquals(Arrays.asList(String.valueOf(id)), unsentReads());
		servers.feedbin().setOffline(false);
		// The next sync sends the kept read mark. Afterwards the service has it and nothing
		// remains unsent.
		Accounts.sync(context, 2);
		assertFalse(servers.feedbin().unread().contains(id));
		assertEquals(AppConstants.READ.intValue(), column(id, "status"));
		assertTrue(unsentReads().isEmpty());
	}

	@Test
	public void swipeFromTheEdgeGoesBack() throws Exception {
		FeedActivity activity = openAll("unread");
		// A drag starting at x 4, on the left edge, is taken as back rather than as a row swipe.
		swipe(activity, row(activity, 1), 4, 200);
		assertTrue(activity.isFinishing());
	}

	// the list's row main layout at the adapter position
	private View row(FeedActivity activity, int position) {
		ListView list = activity.getFeedFragment().getListView();
		// getChildAt indexes visible children, so the adapter position is offset by the first
		// visible position. The position must be on screen.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(ViewIds.feed_list_item_main);
	}

	/** Drags the row from fromX to toX in steps as a finger does, through the list, and lets the row settle. */
	private void swipe(Activity activity, View row, float fromX, float toX) throws Exception {
		swipe(activity, row, fromX, toX, 400);
	}

	private void swipe(Activity activity, View row, float fromX, float toX, long stepMillis) throws Exception {
		ListView list = ((FeedActivity) activity).getFeedFragment().getListView();
		int[] rowAt = new int[2];
		int[] listAt = new int[2];
		row.getLocationInWindow(rowAt);
		list.getLocationInWindow(listAt);
		// y is the row's vertical centre in the list's coordinates, because the events are sent to
		// the list, not the row.
		float y = rowAt[1] - listAt[1] + row.getHeight() / 2f;
		// Every event shares this down time, so they form one gesture. Each step advances the
		// event time by stepMillis, which sets the speed the list measures.
		long down = SystemClock.uptimeMillis();
		long t = down;
		list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		int steps = 6;
		// Six moves cover the distance in equal parts: from 40 to 130 they land at 55, 70, 85,
		// 100, 115 and 130.
		for (int i = 1; i <= steps; i++) {
			t += stepMillis;
			list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, y, 0));
		}
		// UP comes 10 ms after the last move, at the end point.
		list.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, toX, y, 0));
		// Advancing the clock one second lets the row's settle animation and any posted work
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void waitForColumn(long feedId, String name, int value) throws Exception {
		// Polls the provider for up to ten seconds until the column holds the value.
		Accounts.waitFor(() -> column(feedId, name) == value, 10000);
	}

	// the ids of the read marks still to send to the service
	private List<String> unsentReads() {
		FeedStore store = new FeedStore(context);
		// The store is opened only for this one query and closed once the cursor has been read.
		store.open();
		Cursor c = store.queryFeedIdsByStatus(AppConstants.READ, false);
		List<String> ids = new ArrayList<String>();
		while (c.moveToNext()) {
			// Column 0 holds the article id as text.
			ids.add(c.getString(0));
		}
		c.close();
		store.close();
		return ids;
	}

	// a column of the article's row, read through the app's provider
	private int column(long feedId, String name) {
		// The whole feed table is read and matched on feed_id in code; if several rows match, the
		// last one's value wins.
		Cursor c = context.getContentResolver().query(FeedUris.feedUri, null, null, null, null);
		Integer value = null;
		while (c.moveToNext()) {
			if (c.getLong(c.getColumnIndex("feed_id")) == feedId) {
				value = c.getInt(c.getColumnIndex(name));
			}
		}
		c.close();
		return value;
	}
}
