/*
 * Checks what a sync with the FEEDBIN service stores: @Before starts the stub servers, signs in
 * and runs one sync of type 2. One test reads articles and label counts back through the content
 * provider and compares them with the stub's unread and starred lists. The other runs a second
 * sync and checks that it asks only for entries since the time the first sync stored.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.sollerix.press.Accounts;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.provider.FeedUris;
import com.sollerix.press.base.provider.LabelUris;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/** The data the sync rests on: a service's answers stored and read back, and the baseline of the next sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void signInAndSync() throws Exception {
		servers = Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		Accounts.sync(context, 2);
	}

	@Test
	public void syncedArticlesAndLabelsAreReadBackThroughTheProvider() {
		ContentResolver resolver = context.getContentResolver();
		// Maps each feed_id to {status, starred}, the two columns compared below.
		Map<Long, int[]> states = new HashMap<Long, int[]>();
		Cursor feeds = resolver.query(FeedUris.feedUri, null, null, null, null);
		while (feeds.moveToNext()) {
			states.put(feeds.getLong(feeds.getColumnIndex("feed_id")), new int[] {
					feeds.getInt(feeds.getColumnIndex("status")), feeds.getInt(feeds.getColumnIndex("starred")) });
		}
		feeds.close();
		for (Long id : servers.feedbin().unread()) {
			// Every article the stub lists as unread must be stored with the UNREAD status value.
			assertEquals("unread " + id, AppConstants.UNREAD.intValue(), states.get(id)[0]);
		}
		for (Long id : servers.feedbin().starred()) {
			assertEquals("starred " + id, AppConstants.STARRED.intValue(), states.get(id)[1]);
		}
		// Each unread article plus one read, starred article: with the eight unread ids listed in
		// the label comment below, nine rows.
		assertEquals(servers.feedbin().unread().size() + 1, states.size()); // plus the read, starred article 3

		Map<String, Integer> counts = new HashMap<String, Integer>();
		// The label-count URI for UNREAD gives one row per label, holding its name and its unread
		// count in feed_count.
		Cursor labels = resolver.query(LabelUris.getLabelCountUri(AppConstants.UNREAD), null, null, null, null);
		while (labels.moveToNext()) {
			counts.put(labels.getString(labels.getColumnIndex("name")), labels.getInt(labels.getColumnIndex("feed_count")));
		}
		labels.close();
		// Tech: feeds 1 and 4 (unread 1, 2, 9, 10); Outdoors: feeds 2 and 3 (unread 4, 5, 7, 8)
		assertEquals(Integer.valueOf(4), counts.get("Tech"));
		assertEquals(Integer.valueOf(4), counts.get("Outdoors"));
	}

	@Test
	public void theNextSyncAsksForEntriesSinceTheLastOne() throws Exception {
		// The last sync time stored by the @Before sync, in epoch milliseconds, read before the
		// second sync replaces it.
		Long baseline = AppUtils.getLastSyncTime(context);
		Accounts.sync(context, 2);
		String since = null;
		for (String request : servers.feedbin().requests()) {
			// The last matching request is kept, which is the second sync's; the since value runs
			// up to the next & and is still URL-encoded.
			if (request.startsWith("GET /v2/entries.json?since=")) since = request.replaceAll(".*since=([^&]*).*", "$1");
		}
		// Decoded and parsed as an ISO-8601 instant, the since value must equal the stored
		// baseline to the millisecond.
		assertEquals(baseline.longValue(), Instant.parse(URLDecoder.decode(since, "UTF-8")).toEpochMilli());
	}
}
