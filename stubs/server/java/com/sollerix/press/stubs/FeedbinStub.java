// Local replacement of the Feedbin HTTP API for the tests and the start (not the real service).
package com.sollerix.press.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Local replacement of the Feedbin v2 API under /v2/ (part of StubServers; not the real service):
 * Basic auth, subscriptions, taggings, unread/starred ids and their marks, and paged entries
 * with the next page in a "Links" header.
 */
class FeedbinStub extends StubServers.Handler {

	private final StubServers servers;

	FeedbinStub(StubServers servers) {
		this.servers = servers;
	}

	@Override
	void serve(HttpExchange exchange) throws IOException {
		StubServers.ServiceState state = servers.feedbin;
		String body = StubServers.body(exchange);
		if (!StubServers.accept(exchange, state, body)) {
			return;
		}
		if (!signedIn(exchange.getRequestHeaders().getFirst("Authorization"))) {
			StubServers.send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String path = exchange.getRequestURI().getPath().substring("/v2/".length());
		boolean post = exchange.getRequestMethod().equals("POST");
		Map<String, String> query = StubServers.params(exchange.getRequestURI().getRawQuery(), null);
		String json;
		synchronized (state) {
			if (path.equals("subscriptions.json")) {
				json = subscriptions();
			} else if (path.equals("taggings.json")) {
				json = taggings();
			} else if (path.equals("unread_entries.json") && !post) {
				json = "[" + StubServers.join(state.unread) + "]";
			} else if (path.equals("starred_entries.json") && !post) {
				json = "[" + StubServers.join(state.starred) + "]";
			} else if (path.equals("unread_entries.json") || path.equals("unread_entries/delete.json")) {
				json = mark(state, body, "unread_entries", path.contains("delete"), null);
			} else if (path.equals("starred_entries.json") || path.equals("starred_entries/delete.json")) {
				json = mark(state, body, "starred_entries", null, !path.contains("delete"));
			} else if (path.equals("entries.json")) {
				json = entries(exchange, state, query);
			} else {
				StubServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		StubServers.sendJson(exchange, state, json);
	}

	private boolean signedIn(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return false;
		}
		String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		Map<String, String> accounts = servers.users.get("feedbin");
		return colon > 0 && accounts != null && pair.substring(colon + 1).equals(accounts.get(pair.substring(0, colon)));
	}

	private String subscriptions() {
		StringBuilder out = new StringBuilder("[");
		for (StubServers.Sub sub : servers.subs) {
			if (out.length() > 1) out.append(',');
			// Here id and feed_id are both sub.id and created_at is always isoTime(0); Feedbin
			// gives each subscription its own id, apart from its feed's, and the time it was
			// created.
			out.append("{\"id\":").append(sub.id).append(",\"created_at\":").append(Json.quote(StubServers.isoTime(0)))
					.append(",\"feed_id\":").append(sub.id).append(",\"title\":").append(Json.quote(sub.title))
					.append(",\"feed_url\":").append(Json.quote(sub.feedUrl)).append(",\"site_url\":").append(Json.quote(sub.siteUrl)).append('}');
		}
		return out.append(']').toString();
	}

	private String taggings() {
		StringBuilder out = new StringBuilder("[");
		int id = 0;
		for (StubServers.Tag tag : servers.tags) {
			for (Long feed : tag.feeds) {
				if (out.length() > 1) out.append(',');
				out.append("{\"id\":").append(++id).append(",\"feed_id\":").append(feed).append(",\"name\":").append(Json.quote(tag.name)).append('}');
			}
		}
		return out.append(']').toString();
	}

	/** Applies a mark POST ({"unread_entries":[1,2]}) to the known ids; answers the ids changed. */
	@SuppressWarnings("unchecked")
	private String mark(StubServers.ServiceState state, String body, String key, Boolean read, Boolean star) {
		List<Long> changed = new ArrayList<Long>();
		for (Object id : (List<Object>) ((Map<String, Object>) Json.parse(body)).get(key)) {
			if (StubServers.entry(servers, (Long) id) != null) {
				state.mark((Long) id, read, star);
				changed.add((Long) id);
			}
		}
		return "[" + StubServers.join(changed) + "]";
	}

	/** entries.json: since=, read=, starred=, ids=, page=, per_page=; newest first. */
	private String entries(HttpExchange exchange, StubServers.ServiceState state, Map<String, String> query) {
		Long since = query.containsKey("since") ? StubServers.parseTime(query.get("since")) : null;
		List<Long> ids = query.containsKey("ids") ? StubServers.ids(query.get("ids")) : null;
		String read = query.get("read");
		String starred = query.get("starred");
		List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
		for (StubServers.Entry entry : servers.entries) {
			// Here since is compared with published, which is also sent as created_at; Feedbin
			// filters by the time the entry was created.
			if ((since == null || entry.published > since)
					&& (ids == null || ids.contains(entry.id))
					&& (read == null || read.equals("true") != state.unread.contains(entry.id))
					&& (starred == null || starred.equals("true") == state.starred.contains(entry.id))) {
				found.add(entry);
			}
		}
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int perPage = query.containsKey("per_page") ? Integer.parseInt(query.get("per_page")) : servers.perPage;
		int from = Math.min(found.size(), (page - 1) * perPage);
		int to = Math.min(found.size(), from + perPage);
		if (to < found.size()) {
			String raw = exchange.getRequestURI().getRawQuery();
			String next = raw.matches("(.*&)?page=\\d+(&.*)?") ? raw.replaceAll("(^|&)page=\\d+", "$1page=" + (page + 1)) : raw + "&page=" + (page + 1);
			exchange.getResponseHeaders().set("Links", "<" + servers.feedbinUrl() + "entries.json?" + next + ">; rel=\"next\"");
		}
		StringBuilder out = new StringBuilder("[");
		for (StubServers.Entry entry : found.subList(from, to)) {
			if (out.length() > 1) out.append(',');
			out.append("{\"id\":").append(entry.id).append(",\"feed_id\":").append(entry.feed)
					.append(",\"title\":").append(Json.quote(entry.title)).append(",\"url\":").append(Json.quote(entry.url))
					.append(",\"author\":").append(Json.quote(entry.author)).append(",\"content\":").append(Json.quote(entry.content))
					.append(",\"summary\":").append(Json.quote(entry.content.replaceAll("<[^>]*>", "").trim()))
					.append(",\"published\":").append(Json.quote(StubServers.isoTime(entry.published)))
					.append(",\"created_at\":").append(Json.quote(StubServers.isoTime(entry.published))).append('}');
		}
		return out.append(']').toString();
	}
}
