package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.sollerix.press.Accounts;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.db.FeedStore;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data the sync rests on: a service's answers stored and read back, local marks, credentials. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void signInAndSync() throws Exception {
		servers = Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setId(Accounts.USER).setName(Accounts.PASSWORD));
		Accounts.sync(context, 2);
	}

	@Test
	public void syncedArticlesAndLabelsAreReadBackThroughTheProvider() {
		ContentResolver resolver = context.getContentResolver();
		Map<Long, int[]> states = new HashMap<Long, int[]>();
		Cursor feeds = resolver.query(FeedUris.feedUri, null, null, null, null);
		while (feeds.moveToNext()) {
			states.put(feeds.getLong(feeds.getColumnIndex("feed_id")), new int[] {
					feeds.getInt(feeds.getColumnIndex("status")), feeds.getInt(feeds.getColumnIndex("starred")) });
		}
		feeds.close();
		for (Long id : servers.feedbin().unread()) {
			assertEquals("unread " + id, AppConstants.UNREAD.intValue(), states.get(id)[0]);
		}
		for (Long id : servers.feedbin().starred()) {
			assertEquals("starred " + id, AppConstants.STARRED.intValue(), states.get(id)[1]);
		}
		assertEquals(servers.feedbin().unread().size() + 1, states.size()); // plus the read, starred article 3

		Map<String, Integer> counts = new HashMap<String, Integer>();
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
		Long baseline = AppUtils.getLastSyncTime(context);
		Accounts.sync(context, 2);
		String since = null;
		for (String request : servers.feedbin().requests()) {
			if (request.startsWith("GET /v2/entries.json?since=")) since = request.replaceAll(".*since=([^&]*).*", "$1");
		}
		assertEquals(baseline.longValue(), Instant.parse(URLDecoder.decode(since, "UTF-8")).toEpochMilli());
	}

	@Test
	public void localMarksWaitAsOfflineChangesAndSurviveTheServiceState() {
		FeedStore store = new FeedStore(context);
		store.open();
		store.updateStatus("'1'", AppConstants.READ, false);
		store.updateStarred("'2'", AppConstants.STARRED, false);
		assertEquals(ids(store.queryFeedIdsByStatus(AppConstants.READ, false)), List.of("1"));
		assertEquals(ids(store.queryFeedIdsByStarred(AppConstants.STARRED, false)), List.of("2"));

		// the service still says 1 is unread and 2 unstarred: a sync pass keeps the local changes
		store.updateStatusWhere("'1','2'", AppConstants.READ, AppConstants.UNREAD, true);
		store.setStarredOnly("'3','7'");
		assertEquals(ids(store.queryFeedIdsByStatus(AppConstants.READ, false)), List.of("1"));
		assertEquals(ids(store.queryFeedIdsByStarred(AppConstants.STARRED, false)), List.of("2"));

		store.markStatusSynced("'1'");
		assertTrue(ids(store.queryFeedIdsByStatus(AppConstants.READ, false)).isEmpty());
		store.close();
	}

	@Test
	public void credentialsRoundTripAndClear() {
		AppUtils.saveEntry(context, new StringFieldsBuilder().setId("me@example.com").setName("secret")
				.setUrl("token").setAuthor("http://fever.example/").setContent("user-1").setSummary("refresh"));
		assertEquals("me@example.com", AppUtils.getLoginId(context));
		assertEquals("secret", AppUtils.getPassword(context));
		assertEquals("token", AppUtils.getAuthToken(context));
		assertEquals("http://fever.example/", AppUtils.getDomain(context));
		assertEquals("user-1", AppUtils.getUserId(context));
		assertEquals("refresh", AppUtils.getRefreshToken(context));

		AppUtils.setAccessToken(context, "token-2");
		assertEquals("token-2", AppUtils.getAccessToken(context));
		assertEquals("secret", AppUtils.getPassword(context));

		AppUtils.clearStored(context);
		assertFalse(AppUtils.hasStoredValues(context));
		assertNull(AppUtils.getLoginId(context));
	}

	private static List<String> ids(Cursor cursor) {
		List<String> ids = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
		}
		cursor.close();
		return ids;
	}
}
