// Local replacement of the Fever HTTP API for the tests and the start (not the real service).
package com.sollerix.press.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local replacement of the Fever API at /fever/?api (part of StubServers; not the real service):
 * api_key = md5("email:password") in the form body, {"auth":0} otherwise; groups, feeds, items,
 * unread/saved ids, hot links (urls that two or more items point at, by their url or a link in
 * their html) and the item/feed/group marks.
 */
class FeverStub extends StubServers.Handler {

	private static final Pattern HREF = Pattern.compile("href\\s*=\\s*\"([^\"]+)\"");

	private final StubServers servers;

	FeverStub(StubServers servers) {
		this.servers = servers;
	}

	@Override
	void serve(HttpExchange exchange) throws IOException {
		StubServers.ServiceState state = servers.fever;
		String body = StubServers.body(exchange);
		if (!StubServers.accept(exchange, state, body)) {
			return;
		}
		Map<String, String> p = StubServers.params(exchange.getRequestURI().getRawQuery(), body);
		if (!p.containsKey("api")) {
			StubServers.send(exchange, 200, "text/html", "<html><body>Fever</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long now = StubServers.now() / 1000;
		StringBuilder out = new StringBuilder("{\"api_version\":3");
		if (!signedIn(p.get("api_key"))) {
			StubServers.sendJson(exchange, state, out.append(",\"auth\":0}").toString());
			return;
		}
		// last_refreshed_on_time is always the current time, not the time the feeds were last
		// fetched as in Fever.
		out.append(",\"auth\":1,\"last_refreshed_on_time\":").append(now);
		synchronized (state) {
			if (p.containsKey("mark")) {
				mark(state, p);
				out.append(p.get("as").endsWith("saved") ? ",\"saved_item_ids\":" : ",\"unread_item_ids\":")
						.append(Json.quote(StubServers.join(p.get("as").endsWith("saved") ? state.starred : state.unread)));
			}
			if (p.containsKey("groups")) {
				StringBuilder groups = new StringBuilder();
				for (StubServers.Tag tag : servers.tags) {
					if (groups.length() > 0) groups.append(',');
					groups.append("{\"id\":").append(tag.id).append(",\"title\":").append(Json.quote(tag.name)).append('}');
				}
				out.append(",\"groups\":[").append(groups).append(']');
			}
			if (p.containsKey("feeds")) {
				StringBuilder feeds = new StringBuilder();
				for (StubServers.Sub sub : servers.subs) {
					if (feeds.length() > 0) feeds.append(',');
					feeds.append("{\"id\":").append(sub.id).append(",\"favicon_id\":").append(sub.id)
							.append(",\"title\":").append(Json.quote(sub.title)).append(",\"url\":").append(Json.quote(sub.feedUrl))
							.append(",\"site_url\":").append(Json.quote(sub.siteUrl)).append(",\"is_spark\":").append(sub.spark ? 1 : 0)
							.append(",\"last_updated_on_time\":").append(now).append('}');
				}
				out.append(",\"feeds\":[").append(feeds).append(']');
			}
			if (p.containsKey("groups") || p.containsKey("feeds")) {
				StringBuilder feedsGroups = new StringBuilder();
				for (StubServers.Tag tag : servers.tags) {
					if (feedsGroups.length() > 0) feedsGroups.append(',');
					feedsGroups.append("{\"group_id\":").append(tag.id).append(",\"feed_ids\":").append(Json.quote(StubServers.join(tag.feeds))).append('}');
				}
				out.append(",\"feeds_groups\":[").append(feedsGroups).append(']');
			}
			if (p.containsKey("items")) {
				items(state, p, out);
			}
			if (p.containsKey("links")) {
				links(p, out);
			}
			if (p.containsKey("unread_item_ids")) {
				out.append(",\"unread_item_ids\":").append(Json.quote(StubServers.join(state.unread)));
			}
			if (p.containsKey("saved_item_ids")) {
				out.append(",\"saved_item_ids\":").append(Json.quote(StubServers.join(state.starred)));
			}
		}
		// A favicons request gets no favicons array here, though every feed names a favicon_id
		// equal to its own id. Fever answers that request with the icons themselves.
		StubServers.sendJson(exchange, state, out.append('}').toString());
	}

	private boolean signedIn(String apiKey) {
		Map<String, String> accounts = servers.users.get("fever");
		if (apiKey != null && accounts != null) {
			for (Map.Entry<String, String> account : accounts.entrySet()) {
				if (apiKey.equalsIgnoreCase(StubServers.hex(StubServers.digest("MD5", account.getKey() + ":" + account.getValue())))) {
					return true;
				}
			}
		}
		return false;
	}

	/** mark=item as=read|unread|saved|unsaved id=; mark=feed|group as=read id= before= (group 0 all, -1 sparks). */
	private void mark(StubServers.ServiceState state, Map<String, String> p) {
		String as = p.get("as");
		long id = Long.parseLong(p.get("id"));
		if (p.get("mark").equals("item")) {
			if (StubServers.entry(servers, id) != null) {
				state.mark(id, as.equals("read") ? Boolean.TRUE : as.equals("unread") ? Boolean.FALSE : null,
						as.equals("saved") ? Boolean.TRUE : as.equals("unsaved") ? Boolean.FALSE : null);
			}
			return;
		}
		long before = p.containsKey("before") ? Long.parseLong(p.get("before")) : Long.MAX_VALUE;
		for (StubServers.Entry entry : servers.entries) {
			StubServers.Sub sub = StubServers.sub(servers, entry.feed);
			boolean inGroup = id == 0 ? !sub.spark : id == -1 ? sub.spark : inTag(id, entry.feed);
			boolean matches = p.get("mark").equals("feed") ? entry.feed == id : inGroup;
			if (matches && as.equals("read") && entry.published / 1000 < before && state.unread.contains(entry.id)) {
				state.mark(entry.id, true, null);
			}
		}
	}

	private boolean inTag(long tagId, long feed) {
		for (StubServers.Tag tag : servers.tags) {
			if (tag.id == tagId && tag.feeds.contains(feed)) return true;
		}
		return false;
	}

	/** items: since_id= (ids above it) or with_ids=; 50 at most, ascending ids. */
	private void items(StubServers.ServiceState state, Map<String, String> p, StringBuilder out) {
		List<Long> withIds = p.containsKey("with_ids") ? StubServers.ids(p.get("with_ids")) : null;
		// Fever also takes max_id, for the items below an id. This stub ignores it: such a request
		// gets the lowest ids first, like a request with no filter.
		long sinceId = p.containsKey("since_id") ? Long.parseLong(p.get("since_id")) : Long.MIN_VALUE;
		List<StubServers.Entry> found = new ArrayList<StubServers.Entry>();
		for (StubServers.Entry entry : servers.entries) {
			if (entry.id > sinceId && (withIds == null || withIds.contains(entry.id))) found.add(entry);
		}
		found.sort((a, b) -> Long.compare(a.id, b.id));
		StringBuilder items = new StringBuilder();
		for (StubServers.Entry entry : found.subList(0, Math.min(50, found.size()))) {
			if (items.length() > 0) items.append(',');
			items.append("{\"id\":").append(entry.id).append(",\"feed_id\":").append(entry.feed)
					.append(",\"title\":").append(Json.quote(entry.title)).append(",\"author\":").append(Json.quote(entry.author == null ? "" : entry.author))
					.append(",\"html\":").append(Json.quote(entry.content)).append(",\"url\":").append(Json.quote(entry.url))
					.append(",\"is_saved\":").append(state.starred.contains(entry.id) ? 1 : 0)
					.append(",\"is_read\":").append(state.unread.contains(entry.id) ? 0 : 1)
					.append(",\"created_on_time\":").append(entry.published / 1000).append('}');
		}
		out.append(",\"total_items\":").append(servers.entries.size()).append(",\"items\":[").append(items).append(']');
	}

	/**
	 * links: range= days back from offset= days ago; page= (50 a page, 1 first). A link is a url
	 * that two or more items of that time point at; its temperature grows with their number.
	 */
	private void links(Map<String, String> p, StringBuilder out) {
		long day = 86400000L;
		long offset = p.containsKey("offset") ? Long.parseLong(p.get("offset")) : 0;
		long range = p.containsKey("range") ? Long.parseLong(p.get("range")) : 7;
		int page = Math.max(1, p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1);
		long newest = StubServers.now() - offset * day;
		long oldest = newest - range * day;
		Map<String, List<StubServers.Entry>> pointing = new LinkedHashMap<String, List<StubServers.Entry>>();
		List<StubServers.Entry> byId = new ArrayList<StubServers.Entry>(servers.entries);
		byId.sort((a, b) -> Long.compare(a.id, b.id));
		for (StubServers.Entry entry : byId) {
			List<String> urls = new ArrayList<String>();
			urls.add(entry.url);
			Matcher href = HREF.matcher(entry.content == null ? "" : entry.content);
			while (href.find()) {
				if (!urls.contains(href.group(1))) urls.add(href.group(1));
			}
			for (String url : urls) {
				if (!pointing.containsKey(url)) pointing.put(url, new ArrayList<StubServers.Entry>());
				if (entry.published >= oldest && entry.published <= newest) pointing.get(url).add(entry);
			}
		}
		List<String> hot = new ArrayList<String>();
		for (Map.Entry<String, List<StubServers.Entry>> link : pointing.entrySet()) {
			if (link.getValue().size() >= 2) hot.add(link.getKey());
		}
		hot.sort((a, b) -> pointing.get(b).size() - pointing.get(a).size());
		List<String> urls = new ArrayList<String>(pointing.keySet());
		StringBuilder links = new StringBuilder();
		for (String url : hot.subList(Math.min(hot.size(), (page - 1) * 50), Math.min(hot.size(), page * 50))) {
			StubServers.Entry item = null;
			for (StubServers.Entry entry : servers.entries) {
				if (entry.url.equals(url)) item = entry;
			}
			StubServers.Entry first = item != null ? item : pointing.get(url).get(0);
			List<Long> ids = new ArrayList<Long>();
			for (StubServers.Entry entry : pointing.get(url)) {
				ids.add(entry.id);
			}
			if (links.length() > 0) links.append(',');
			links.append("{\"id\":").append(urls.indexOf(url) + 1).append(",\"feed_id\":").append(first.feed)
					.append(",\"item_id\":").append(first.id).append(",\"temperature\":").append(10.0 * ids.size())
					.append(",\"is_item\":").append(item != null ? 1 : 0).append(",\"is_local\":").append(item != null ? 1 : 0)
					.append(",\"is_starred\":").append(servers.fever.starred.contains(first.id) ? 1 : 0)
					.append(",\"title\":").append(Json.quote(item != null ? item.title : url)).append(",\"url\":").append(Json.quote(url))
					.append(",\"item_ids\":").append(Json.quote(StubServers.join(ids))).append('}');
		}
		out.append(",\"links\":[").append(links).append(']');
	}
}
