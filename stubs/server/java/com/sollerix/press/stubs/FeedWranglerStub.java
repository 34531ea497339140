// Local replacement of the Feed Wrangler HTTP API for the tests and the start (not the real service).
package com.sollerix.press.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Local replacement of the Feed Wrangler v2 API under /api/v2/ (part of StubServers; not the real
 * service): authorize gives an access token, every other call needs it; all parameters are in
 * the query; every answer is one line of JSON, "result":"error" on a bad password or token.
 */
class FeedWranglerStub extends StubServers.Handler {

	private final StubServers servers;
	/** Access token to email. */
	private final Map<String, String> tokens = new HashMap<String, String>();

	FeedWranglerStub(StubServers servers) {
		this.servers = servers;
	}

	@Override
	void serve(HttpExchange exchange) throws IOException {
		StubServers.ServiceState state = servers.feedWrangler;
		if (!StubServers.accept(exchange, state, StubServers.body(exchange))) {
			return;
		}
		String path = exchange.getRequestURI().getPath().substring("/api/v2/".length());
		Map<String, String> q = StubServers.params(exchange.getRequestURI().getRawQuery(), null);
		String json;
		synchronized (state) {
			if (path.equals("users/authorize")) {
				Map<String, String> accounts = servers.users.get("feedwrangler");
				String email = q.get("email");
				if (email != null && accounts != null && accounts.containsKey(email) && accounts.get(email).equals(q.get("password"))) {
					String token = UUID.randomUUID().toString().replace("-", "");
					tokens.put(token, email);
					json = "{\"access_token\":\"" + token + "\",\"result\":\"success\",\"error\":null,\"user\":{\"email\":" + Json.quote(email) + "}}";
				} else {
					json = "{\"result\":\"error\",\"error\":\"Invalid email or password\"}";
				}
			} else if (!tokens.containsKey(q.get("access_token"))) {
				json = "{\"result\":\"error\",\"error\":\"Invalid access token\"}";
			} else if (path.equals("subscriptions/list")) {
				StringBuilder feeds = new StringBuilder();
				for (StubServers.Sub sub : servers.subs) {
					if (feeds.length() > 0) feeds.append(',');
					feeds.append("{\"feed_id\":").append(sub.id).append(",\"title\":").append(Json.quote(sub.title))
							.append(",\"feed_url\":").append(Json.quote(sub.feedUrl)).append(",\"site_url\":").append(Json.quote(sub.siteUrl)).append('}');
				}
				json = "{\"result\":\"success\",\"error\":null,\"feeds\":[" + feeds + "]}";
			} else if (path.equals("streams/list")) {
				StringBuilder streams = new StringBuilder();
				for (StubServers.Tag tag : servers.tags) {
					if (streams.length() > 0) streams.append(',');
					streams.append("{\"stream_id\":").append(tag.id).append(",\"title\":").append(Json.quote(tag.name))
							.append(",\"all_feeds\":false,\"only_unread\":false,\"search_term\":null}");
				}
				json = "{\"result\":\"success\",\"error\":null,\"streams\":[" + streams + "]}";
			} else if (path.equals("streams/stream_items")) {
				StubServers.Tag stream = null;
				for (StubServers.Tag tag : servers.tags) {
					if (String.valueOf(tag.id).equals(q.get("stream_id"))) stream = tag;
				}
				List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
				for (StubServers.Entry entry : servers.entries) {
					if (stream != null && stream.feeds.contains(entry.feed)) found.add(entry);
				}
				json = items(state, page(found, q, 100), true);
			} else if (path.equals("feed_items/list_ids")) {
				List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
				for (StubServers.Entry entry : servers.entries) {
					if ((!q.containsKey("created_since") || entry.published / 1000 >= Long.parseLong(q.get("created_since")))
							&& (!q.containsKey("read") || q.get("read").equals("true") != state.unread.contains(entry.id))
							&& (!q.containsKey("starred") || q.get("starred").equals("true") == state.starred.contains(entry.id))) {
						found.add(entry);
					}
				}
				json = items(state, page(found, q, 1000), false);
			} else if (path.equals("feed_items/changed")) {
				long since = Long.parseLong(q.get("updated_since")) * 1000;
				List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
				for (StubServers.Entry entry : servers.entries) {
					if (state.changedAt.get(entry.id) >= since
							&& (!q.containsKey("read") || q.get("read").equals("true") != state.unread.contains(entry.id))) {
						found.add(entry);
					}
				}
				json = items(state, found, false);
			} else if (path.equals("feed_items/get")) {
				List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
				for (Long id : StubServers.ids(q.get("feed_item_ids"))) {
					if (StubServers.entry(servers, id) != null) found.add(StubServers.entry(servers, id));
				}
				json = items(state, found, true);
			} else if (path.equals("feed_items/update")) {
				StubServers.Entry entry = StubServers.entry(servers, Long.parseLong(q.get("feed_item_id")));
				if (entry == null) {
					json = "{\"result\":\"error\",\"error\":\"No such feed item\"}";
				} else {
					state.mark(entry.id, q.containsKey("read") ? Boolean.valueOf(q.get("read")) : null,
							q.containsKey("starred") ? Boolean.valueOf(q.get("starred")) : null);
					json = "{\"result\":\"success\",\"error\":null,\"feed_item\":" + item(state, entry, true) + "}";
				}
			} else if (path.equals("feed_items/mark_all_read")) {
				for (Long id : StubServers.ids(q.get("feed_item_ids"))) {
					if (StubServers.entry(servers, id) != null) state.mark(id, true, null);
				}
				json = "{\"result\":\"success\",\"error\":null}";
			} else {
				StubServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		StubServers.sendJson(exchange, state, json);
	}

	/** The offset= / limit= slice of a newest-first list. */
	private static List<StubServers.Entry> page(List<StubServers.Entry> found, Map<String, String> q, int limit) {
		int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
		if (q.containsKey("limit")) limit = Integer.parseInt(q.get("limit"));
		return found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
	}

	private static String items(StubServers.ServiceState state, List<StubServers.Entry> entries, boolean full) {
		StringBuilder out = new StringBuilder();
		for (StubServers.Entry entry : entries) {
			if (out.length() > 0) out.append(',');
			out.append(item(state, entry, full));
		}
		return "{\"result\":\"success\",\"error\":null,\"count\":" + entries.size() + ",\"feed_items\":[" + out + "]}";
	}

	/** An item; the ids-only form has feed_item_id, published_at and updated_at. */
	private static String item(StubServers.ServiceState state, StubServers.Entry entry, boolean full) {
		StringBuilder out = new StringBuilder("{\"feed_item_id\":").append(entry.id)
				.append(",\"published_at\":").append(entry.published / 1000)
				.append(",\"updated_at\":").append(state.changedAt.get(entry.id) / 1000);
		if (full) {
			out.append(",\"created_at\":").append(entry.published / 1000).append(",\"feed_id\":").append(entry.feed)
					.append(",\"title\":").append(Json.quote(entry.title)).append(",\"url\":").append(Json.quote(entry.url))
					.append(",\"author\":").append(Json.quote(entry.author)).append(",\"body\":").append(Json.quote(entry.content))
					.append(",\"read\":").append(!state.unread.contains(entry.id)).append(",\"starred\":").append(state.starred.contains(entry.id));
		}
		return out.append('}').toString();
	}
}
