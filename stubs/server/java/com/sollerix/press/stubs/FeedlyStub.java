// Local replacement of the Feedly HTTP API for the tests and the start (not the real service); its OAuth sign-in page is a plain stand-in.
package com.sollerix.press.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Local replacement of the Feedly cloud API v3 under /v3/ (part of StubServers; not the real
 * service). The OAuth sign-in page is a plain stand-in: /auth/auth signs the seeded Feedly user in
 * at once and redirects to redirect_uri with a one-time code; /auth/token exchanges that code (or a
 * refresh token) for tokens. Every other call needs "Authorization: OAuth <access token>": profile,
 * categories (the seed's tags), subscriptions (the seed's feeds as "feed/<feed url>"), stream ids
 * (a feed, a category, global.all, global.saved; unreadOnly, newerThan, ranked, count and
 * continuation paging), /entries/.mget, /markers (entries, feeds, categories) and the global.saved
 * tag (PUT stars, DELETE unstars). Seed (optional): "feedly": {"user_id", "email", "ids_per_page"}.
 */
class FeedlyStub extends StubServers.Handler {

	private final StubServers servers;
	private final String userId;
	private final String email;
	private final int idsPerPage;
	/** Issued codes to the redirect_uri they were issued for; a code is used once. */
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final Set<String> accessTokens = new LinkedHashSet<String>();
	private final Set<String> refreshTokens = new LinkedHashSet<String>();
	private int issued;

	@SuppressWarnings("unchecked")
	FeedlyStub(StubServers servers, String seedJson) {
		this.servers = servers;
		Map<String, Object> feedly = (Map<String, Object>) ((Map<String, Object>) Json.parse(seedJson)).get("feedly");
		if (feedly == null) feedly = new LinkedHashMap<String, Object>();
		userId = feedly.containsKey("user_id") ? (String) feedly.get("user_id") : "press-feedly-user";
		email = (String) feedly.get("email");
		idsPerPage = feedly.containsKey("ids_per_page") ? ((Long) feedly.get("ids_per_page")).intValue() : 1000;
	}

	@Override
	void serve(HttpExchange exchange) throws IOException {
		StubServers.ServiceState state = servers.feedly;
		String body = StubServers.body(exchange);
		if (!StubServers.accept(exchange, state, body)) {
			return;
		}
		// Segments after /v3/, each decoded on its own: stream and tag ids carry encoded slashes.
		String[] raw = exchange.getRequestURI().getRawPath().substring("/v3/".length()).split("/");
		List<String> path = new ArrayList<String>();
		for (String segment : raw) {
			path.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
		}
		String method = exchange.getRequestMethod();
		Map<String, String> query = StubServers.params(exchange.getRequestURI().getRawQuery(), null);
		synchronized (state) {
			if (path.get(0).equals("auth")) {
				auth(exchange, state, path, query);
				return;
			}
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null || !accessTokens.contains(authorization.replaceFirst("^(OAuth|Bearer) ", ""))) {
				error(exchange, 401, "token required");
				return;
			}
			String json;
			if (path.size() == 1 && path.get(0).equals("profile") && method.equals("GET")) {
				// The fullName is a fixed "Press Reader" for every user, where Feedly returns the
				// account's own name. Without "email" in the seed, email is sent as JSON null.
				json = "{\"id\":" + Json.quote(userId) + ",\"email\":" + Json.quote(email) + ",\"fullName\":\"Press Reader\"}";
			} else if (path.size() == 1 && path.get(0).equals("categories") && method.equals("GET")) {
				json = categories();
			} else if (path.size() == 1 && path.get(0).equals("subscriptions") && method.equals("GET")) {
				json = subscriptions();
			} else if (path.size() == 3 && path.get(0).equals("streams") && path.get(2).equals("ids") && method.equals("GET")) {
				List<StubServers.Entry> stream = stream(state, path.get(1));
				if (stream == null) {
					error(exchange, 404, "stream not found");
					return;
				}
				json = ids(state, stream, query);
			} else if (path.size() == 2 && path.get(0).equals("entries") && path.get(1).equals(".mget") && method.equals("POST")) {
				json = mget(state, body);
			} else if (path.size() == 1 && path.get(0).equals("markers") && method.equals("POST")) {
				String problem = markers(state, body);
				if (problem != null) {
					error(exchange, 400, problem);
					return;
				}
				json = "";
			} else if (path.get(0).equals("tags") && (path.size() == 2 && method.equals("PUT") || path.size() == 3 && method.equals("DELETE"))) {
				if (!path.get(1).equals(savedTag())) {
					error(exchange, 400, "only the global.saved tag is kept");
					return;
				}
				List<String> entryIds = new ArrayList<String>();
				if (method.equals("DELETE")) {
					for (String id : path.get(2).split(",")) entryIds.add(id);
				} else {
					entryIds = entryIds(Json.parse(body), "entryId", "entryIds");
				}
				for (String id : entryIds) {
					StubServers.Entry entry = entry(id);
					if (entry != null) state.mark(entry.id, null, method.equals("PUT"));
				}
				json = "";
			} else {
				error(exchange, 404, "not found");
				return;
			}
			if (json.isEmpty()) {
				StubServers.send(exchange, 200, "application/json; charset=utf-8", new byte[0]);
			} else {
				StubServers.sendJson(exchange, state, json);
			}
		}
	}

	/** auth/auth (the sign-in page stand-in) and auth/token (code or refresh token exchange). */
	private void auth(HttpExchange exchange, StubServers.ServiceState state, List<String> path, Map<String, String> query) throws IOException {
		if (path.size() == 2 && path.get(1).equals("auth") && exchange.getRequestMethod().equals("GET")) {
			String redirect = query.get("redirect_uri");
			if (!"code".equals(query.get("response_type")) || query.get("client_id") == null || redirect == null) {
				error(exchange, 400, "response_type=code, client_id and redirect_uri are required");
				return;
			}
			String code = "code-" + (++issued) + "-" + StubServers.now();
			codes.put(code, redirect);
			String state2 = query.get("state");
			exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
					+ (state2 == null ? "" : "&state=" + java.net.URLEncoder.encode(state2, StandardCharsets.UTF_8)));
			StubServers.send(exchange, 302, "text/plain", new byte[0]);
			return;
		}
		if (path.size() == 2 && path.get(1).equals("token") && exchange.getRequestMethod().equals("POST")) {
			String grant = query.get("grant_type");
			if ("authorization_code".equals(grant)) {
				String redirect = codes.remove(query.get("code"));
				// client_secret is never checked here, and neither is state. Feedly also requires
				// the app's client_secret on the code and refresh-token exchanges.
				if (redirect == null || !redirect.equals(query.get("redirect_uri")) || query.get("client_id") == null) {
					error(exchange, 400, "invalid code");
					return;
				}
				String access = "access-" + (++issued);
				String refresh = "refresh-" + issued;
				// Tokens issued here never expire and are never revoked, whatever expires_in says.
				// In Feedly an access token stops working after that time and calls answer 401.
				accessTokens.add(access);
				refreshTokens.add(refresh);
				StubServers.sendJson(exchange, state, "{\"id\":" + Json.quote(userId) + ",\"access_token\":" + Json.quote(access)
						+ ",\"refresh_token\":" + Json.quote(refresh) + ",\"expires_in\":604800,\"token_type\":\"Bearer\",\"plan\":\"standard\"}");
				return;
			}
			if ("refresh_token".equals(grant)) {
				if (!refreshTokens.contains(query.get("refresh_token")) || query.get("client_id") == null) {
					error(exchange, 400, "invalid refresh token");
					return;
				}
				String access = "access-" + (++issued);
				accessTokens.add(access);
				StubServers.sendJson(exchange, state, "{\"id\":" + Json.quote(userId) + ",\"access_token\":" + Json.quote(access)
						+ ",\"expires_in\":604800,\"token_type\":\"Bearer\",\"plan\":\"standard\"}");
				return;
			}
			error(exchange, 400, "unknown grant_type");
			return;
		}
		error(exchange, 404, "not found");
	}

	private String savedTag() {
		return "user/" + userId + "/tag/global.saved";
	}

	private String categoryId(StubServers.Tag tag) {
		return "user/" + userId + "/category/" + tag.name;
	}

	private static String feedId(StubServers.Sub sub) {
		return "feed/" + sub.feedUrl;
	}

	/** Feedly entry ids are strings; here the seed id after the published time. */
	private static String entryId(StubServers.Entry entry) {
		return Long.toHexString(entry.published) + ":" + entry.id;
	}

	private StubServers.Entry entry(String id) {
		for (StubServers.Entry entry : servers.entries) {
			if (entryId(entry).equals(id)) return entry;
		}
		return null;
	}

	private String categories() {
		StringBuilder out = new StringBuilder("[");
		for (StubServers.Tag tag : servers.tags) {
			if (out.length() > 1) out.append(',');
			out.append("{\"id\":").append(Json.quote(categoryId(tag))).append(",\"label\":").append(Json.quote(tag.name)).append('}');
		}
		return out.append(']').toString();
	}

	private String subscriptions() {
		StringBuilder out = new StringBuilder("[");
		for (StubServers.Sub sub : servers.subs) {
			if (out.length() > 1) out.append(',');
			// "updated" is always the current time, not the feed's last update as in Feedly.
			out.append("{\"id\":").append(Json.quote(feedId(sub))).append(",\"title\":").append(Json.quote(sub.title))
					.append(",\"website\":").append(Json.quote(sub.siteUrl)).append(",\"categories\":").append(categoriesOf(sub.id))
					.append(",\"updated\":").append(StubServers.now()).append('}');
		}
		return out.append(']').toString();
	}

	private String categoriesOf(long feed) {
		StringBuilder out = new StringBuilder("[");
		for (StubServers.Tag tag : servers.tags) {
			if (!tag.feeds.contains(feed)) continue;
			if (out.length() > 1) out.append(',');
			out.append("{\"id\":").append(Json.quote(categoryId(tag))).append(",\"label\":").append(Json.quote(tag.name)).append('}');
		}
		return out.append(']').toString();
	}

	/** The entries of a stream id, newest first; null for an unknown stream. */
	private List<StubServers.Entry> stream(StubServers.ServiceState state, String streamId) {
		if (!streamId.equals("user/" + userId + "/category/global.all") && !streamId.equals(savedTag()) && !knownStream(streamId)) {
			return null;
		}
		List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
		for (StubServers.Entry entry : servers.entries) {
			if (streamId.equals("user/" + userId + "/category/global.all")
					|| streamId.equals(savedTag()) && state.starred.contains(entry.id)
					|| streamId.equals(feedId(StubServers.sub(servers, entry.feed)))) {
				found.add(entry);
				continue;
			}
			for (StubServers.Tag tag : servers.tags) {
				if (streamId.equals(categoryId(tag)) && tag.feeds.contains(entry.feed)) {
					found.add(entry);
					break;
				}
			}
		}
		return found;
	}

	private boolean knownStream(String streamId) {
		for (StubServers.Sub sub : servers.subs) {
			if (streamId.equals(feedId(sub))) return true;
		}
		for (StubServers.Tag tag : servers.tags) {
			if (streamId.equals(categoryId(tag))) return true;
		}
		return false;
	}

	/** streams/<id>/ids: count (default 20, at most 10000), ranked, unreadOnly, newerThan (ms), continuation. */
	private String ids(StubServers.ServiceState state, List<StubServers.Entry> stream, Map<String, String> query) {
		List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
		Long newerThan = query.containsKey("newerThan") ? Long.valueOf(query.get("newerThan")) : null;
		for (StubServers.Entry entry : stream) {
			if ((!"true".equals(query.get("unreadOnly")) || state.unread.contains(entry.id))
					&& (newerThan == null || entry.published > newerThan)) {
				found.add(entry);
			}
		}
		if ("oldest".equals(query.get("ranked"))) {
			java.util.Collections.reverse(found);
		}
		int count = Math.min(10000, query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20);
		// The continuation here is the index of the next id in hex: with 45 matches and count 20,
		// the first page ends with "14" and the next with "28". Feedly's continuation is an opaque
		// string.
		int from = query.containsKey("continuation") ? Integer.parseInt(query.get("continuation"), 16) : 0;
		int to = Math.min(found.size(), from + Math.min(count, idsPerPage));
		StringBuilder out = new StringBuilder("{\"ids\":[");
		for (int i = from; i < to; i++) {
			if (i > from) out.append(',');
			out.append(Json.quote(entryId(found.get(i))));
		}
		out.append(']');
		if (to < found.size()) {
			out.append(",\"continuation\":").append(Json.quote(Integer.toHexString(to)));
		}
		return out.append('}').toString();
	}

	/** entries/.mget {"ids": [...]}: the known entries, in the order asked. */
	private String mget(StubServers.ServiceState state, String body) {
		StringBuilder out = new StringBuilder("[");
		for (String id : entryIds(Json.parse(body), null, "ids")) {
			StubServers.Entry entry = entry(id);
			if (entry == null) continue;
			StubServers.Sub sub = StubServers.sub(servers, entry.feed);
			if (out.length() > 1) out.append(',');
			// crawled is the same as published here, where Feedly gives the time it fetched the
			// entry.
			out.append("{\"id\":").append(Json.quote(id)).append(",\"title\":").append(Json.quote(entry.title))
					.append(",\"author\":").append(Json.quote(entry.author))
					.append(",\"origin\":{\"streamId\":").append(Json.quote(feedId(sub))).append(",\"title\":").append(Json.quote(sub.title))
					.append(",\"htmlUrl\":").append(Json.quote(sub.siteUrl)).append('}')
					.append(",\"published\":").append(entry.published).append(",\"crawled\":").append(entry.published)
					.append(",\"alternate\":[{\"href\":").append(Json.quote(entry.url)).append(",\"type\":\"text/html\"}]")
					.append(",\"content\":{\"direction\":\"ltr\",\"content\":").append(Json.quote(entry.content)).append('}')
					.append(",\"unread\":").append(state.unread.contains(entry.id))
					.append(",\"categories\":").append(categoriesOf(entry.feed));
			if (state.starred.contains(entry.id)) {
				out.append(",\"tags\":[{\"id\":").append(Json.quote(savedTag())).append(",\"label\":\"Saved\"}]");
			}
			out.append('}');
		}
		return out.append(']').toString();
	}

	/**
	 * markers: markAsRead / keepUnread of entries; markAsRead of feeds or categories up to
	 * lastReadEntryId's time or asOf (ms). Returns a problem text for a bad request, else null.
	 */
	@SuppressWarnings("unchecked")
	private String markers(StubServers.ServiceState state, String body) {
		Map<String, Object> marker = (Map<String, Object>) Json.parse(body);
		String action = (String) marker.get("action");
		String type = (String) marker.get("type");
		// Only markAsRead and keepUnread are taken. Feedly's entry markers also have markAsSaved
		// and markAsUnsaved, and feeds and categories also have undoMarkAsRead. This stub answers
		// those with 400.
		if (!"markAsRead".equals(action) && !"keepUnread".equals(action)) return "unknown action " + action;
		if ("entries".equals(type)) {
			for (String id : entryIds(marker, null, "entryIds")) {
				StubServers.Entry entry = entry(id);
				if (entry != null) state.mark(entry.id, action.equals("markAsRead"), null);
			}
			return null;
		}
		if (!"feeds".equals(type) && !"categories".equals(type) || !action.equals("markAsRead")) return "unknown marker " + type + " " + action;
		long until;
		if (marker.get("lastReadEntryId") != null) {
			StubServers.Entry last = entry((String) marker.get("lastReadEntryId"));
			if (last == null) return "unknown lastReadEntryId";
			until = last.published;
		} else if (marker.get("asOf") instanceof Long) {
			until = (Long) marker.get("asOf");
		} else {
			return "lastReadEntryId or asOf required";
		}
		for (String streamId : entryIds(marker, null, type.equals("feeds") ? "feedIds" : "categoryIds")) {
			List<StubServers.Entry> stream = stream(state, streamId);
			if (stream == null) return "unknown stream " + streamId;
			for (StubServers.Entry entry : stream) {
				if (entry.published <= until && state.unread.contains(entry.id)) state.mark(entry.id, true, null);
			}
		}
		return null;
	}

	/** The string ids of a JSON object under one (single) or many (array) keys. */
	@SuppressWarnings("unchecked")
	private static List<String> entryIds(Object json, String one, String many) {
		Map<String, Object> map = (Map<String, Object>) json;
		List<String> ids = new ArrayList<String>();
		if (one != null && map.get(one) != null) ids.add((String) map.get(one));
		if (map.get(many) != null) {
			for (Object id : (List<Object>) map.get(many)) ids.add((String) id);
		}
		return ids;
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		StubServers.send(exchange, status, "application/json; charset=utf-8",
				("{\"errorCode\":" + status + ",\"errorMessage\":" + Json.quote(message) + "}").getBytes(StandardCharsets.UTF_8));
	}
}
