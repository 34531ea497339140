/*
 * Robolectric tests of the home screen after its first sync, all of which need the setup method to
 * have run to the service's self-stop first. Setup signs in, turns on immediate sync and launches
 * HomeActivity. It then drives the bound SyncService by hand, stepping the main looper one task at
 * a time so each passing activity title is recorded in titles. The tests read the three label
 * pages through page and rows. They tap rows through tap, which idles the host so the list is
 * redrawn before the next read.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.feed.LabelHolder;
import com.sollerix.press.base.feed.SubscriptionHolder;
import com.sollerix.press.base.fragments.LabelExpandableFragment;
import com.sollerix.press.base.fragments.LabelPager;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** For Feedbin: the home screen runs the first sync, shows its progress and its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HomeTest.RealTabHost.class, HomeTest.RealTabSpec.class})
public class HomeTest {

	/** The framework's own TabHost, in place of Robolectric's stand-in (which lays the tab views over the pages). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Paired with RealTabHost in the @Config shadows list, so tab specs are also built by the
	// framework code that RealTabHost runs.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;
	private HomeActivity home;
	// Filled during setup with the title after each main-thread task, so the tests can see
	// progress titles that are gone once the sync ends.
	private final List<String> titles = new ArrayList<String>();

	/** Signed in as the sign-in leaves it; the home screen starts the sync, run by the service it is bound to. */
	@Before
	public void openHomeAndRunItsSync() throws Exception {
		servers = Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		PressPreferences.setSyncImmediately(context, true);
		home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		Intent start = Accounts.startedSync();
		// The launch must already have asked for a sync of type 2; the -1 default makes a missing
		// extra fail the check.
		assertEquals(2, start.getIntExtra("sync_type", -1));
		SyncService service = home.syncServiceHolder.getService();
		// The command is delivered straight to the bound service instance, so the loop below alone
		// decides when the work the sync posts to the main thread runs.
		service.onStartCommand(start, 0, 1);
		// the title as each task the sync posts to the main thread leaves it
		long end = System.currentTimeMillis() + 60000;
		// Ends when the service stops itself or after 60 seconds. While the looper is idle it
		// sleeps 5 ms, so work running elsewhere can post more tasks.
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				// One task per step, so a title that is set and then replaced within a single idle
				// pass is still recorded.
				shadowOf(Looper.getMainLooper()).runOneTask();
				titles.add(home.getTitle().toString());
			}
		}
		// Drains what the last tasks posted, so the tests start from the settled screen.
		Host.idle();
	}


	private ExpandableListView page(int tab) {
		// The pager is found by its container id and the page fragment by tab index. The first
		// test shows tabs 0, 1 and 2 as the All Unread, All Read and All Starred lists.
		LabelPager pager = (LabelPager) home.getSupportFragmentManager().findFragmentById(ViewIds.main_label_pager);
		Fragment page = (Fragment) pager.getTabAdapter().getPageFragments().get(tab);
		return ((LabelExpandableFragment) page).getExpandableListView();
	}

	/** "name count" of each row the list shows; subscription rows indented. */
	private List<String> rows(ExpandableListView list) {
		List<String> rows = new ArrayList<String>();
		// Only rows laid out as children of the list are read, so the result is the visible rows
		// in screen order.
		for (int i = 0; i < list.getChildCount(); i++) {
			Object tag = list.getChildAt(i).getTag();
			if (tag instanceof LabelHolder) {
				rows.add(((LabelHolder) tag).name.getText() + " " + ((LabelHolder) tag).count.getText());
			} else {
				rows.add("  " + ((SubscriptionHolder) tag).name.getText() + " " + ((SubscriptionHolder) tag).count.getText());
			}
		}
		return rows;
	}

	private void tap(ExpandableListView list, int position) {
		View row = list.getChildAt(position);
		// Clicks through the list's own item id, so group and child clicks reach the normal
		// listeners. Positions count visible rows and shift after a group expands.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Host.idle();
	}

	@Test
	public void theTitleShowsTheSyncAndTheTabsItsResult() throws Exception {
		// Both progress titles must have appeared at some point, while the final title is empty
		// once the sync has finished.
		assertTrue(titles.toString(), titles.contains("Syncing…") && titles.contains("Syncing feeds…"));
		assertEquals("", home.getTitle().toString());
		assertFalse(PressPreferences.isSyncing(context));
		// one request per page of entries: the seed's articles fit on one
		int pages = 0;
		for (String request : servers.feedbin().requests()) {
			pages += request.startsWith("GET /v2/entries.json?since=") ? 1 : 0;
		}
		assertEquals(1, pages);

		// A subscription can sit under more than one label, so the label counts need not add up to
		// the All row: 4 + 4 + 4 = 12 against 8.
		assertEquals(Arrays.asList("All Unread 8", "Favourites 4", "Outdoors 4", "Tech 4"), rows(page(0)));
		assertEquals(Arrays.asList("All Read 1", "Favourites 1", "Tech 1"), rows(page(1)));
		assertEquals(Arrays.asList("All Starred 2", "Favourites 1", "Outdoors 1", "Tech 1"), rows(page(2)));

		// Position 2 is the Outdoors group; the tap expands it, inserts its two subscriptions
		// indented under it and pushes Tech down to position 5.
		tap(page(0), 2);
		assertEquals(Arrays.asList("All Unread 8", "Favourites 4", "Outdoors 4", "  City Cycling 2", "  Garden Diary 2", "Tech 4"),
				rows(page(0)));
	}

	@Test
	public void aTapOnAllOrOnASubscriptionOpensItsArticles() throws Exception {
		ExpandableListView unread = page(0);
		tap(unread, 0);
		Intent all = shadowOf(home).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("unread", all.getStringExtra("selected_status"));
		assertFalse(all.hasExtra("label_id"));

		// Resumes the home screen by hand before the next tap, since the article list it started
		// is only recorded and never shown.
		home.onResume();
		tap(unread, 2);
		// After expanding Outdoors, position 3 is its first subscription. Both holders are read
		// before the tap that starts the activity.
		Long outdoors = ((LabelHolder) unread.getChildAt(2).getTag()).id;
		SubscriptionHolder cycling = (SubscriptionHolder) unread.getChildAt(3).getTag();
		tap(unread, 3);
		Intent subscription = shadowOf(home).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), subscription.getComponent().getClassName());
		assertEquals("unread", subscription.getStringExtra("selected_status"));
		assertEquals(outdoors, (Long) subscription.getLongExtra("label_id", -1));
		// service_subscription_id carries the service's own id as a string, while subscription_id
		// carries the local row id of the tapped subscription.
		assertEquals("3", subscription.getStringExtra("service_subscription_id"));
		assertEquals(cycling.id.toString(), subscription.getStringExtra("subscription_id"));
		assertFalse(subscription.getBooleanExtra("all_subscriptions_selected", true));
	}
}
