// Local replacements of the feed services' HTTP APIs (Feedbin, Feed Wrangler, Fever, Feedly, Readability) on loopback, for the tests and the start; not the real services.
package com.sollerix.press.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local replacements of the Feedbin, Feed Wrangler, Fever and Feedly HTTP APIs, for the tests and the
 * start command; they are not the real services. One program on loopback: an HTTPS server
 * (Feedbin under /v2/, Feed Wrangler under /api/v2/, Feedly under /v3/, since the app casts those connections to
 * HttpsURLConnection) and a plain HTTP server (Fever under /fever/, Readability's parser under
 * /api/content/v1/ (ReadabilityStub), and a small web site under
 * /site/ with article pages and PNG images for favicons and image caching). The data comes from
 * a seed JSON file (stubs/server/seed.json); each service keeps its own unread and starred sets,
 * which the app's marks change. The key store is stubs/press-stubs.jks (password press-stubs).
 */
public class StubServers {

	public static final String PASSWORD = "press-stubs";

	/** A subscription (feed) of the seed. */
	public static class Sub {
		long id;
		String title;
		String siteUrl;
		String feedUrl;
		boolean spark;
	}

	/** A tag / stream / group of the seed: a name over some feeds. */
	public static class Tag {
		long id;
		String name;
		List<Long> feeds = new ArrayList<Long>();
	}

	/** An entry / item of the seed; published is epoch milliseconds. */
	public static class Entry {
		long id;
		long feed;
		String title;
		String url;
		String author;
		String content;
		long published;
	}

	/** What one service holds for its user: unread and starred ids, and what the app sent. */
	public static class ServiceState {
		final TreeSet<Long> unread = new TreeSet<Long>();
		final TreeSet<Long> starred = new TreeSet<Long>();
		/** Entry id to the time (ms) its state last changed; Feed Wrangler's feed_items/changed. */
		final Map<Long, Long> changedAt = new LinkedHashMap<Long, Long>();
		final List<String> requests = new ArrayList<String>();
		long modifiedAt = now();
		/** While not 0, every request of this service is answered with this status and answer. */
		volatile int failStatus;
		volatile String failAnswer;
		/** The number of coming requests of this service whose connection is closed with no answer. */
		int dropped;

		public synchronized List<Long> unread() {
			return new ArrayList<Long>(unread);
		}

		public synchronized List<Long> starred() {
			return new ArrayList<Long>(starred);
		}

		/** Requests received, "METHOD /path?query" plus " body" when there is one. */
		public synchronized List<String> requests() {
			return new ArrayList<String>(requests);
		}

		/** While offline every request of this service is answered 503. */
		public void setOffline(boolean offline) {
			answerAll(offline ? 503 : 0, "offline");
		}

		/**
		 * From now on every request of this service is answered with the status (0 ends it): a 3xx
		 * redirects to the answer, as a network's sign-in page does; other statuses carry it as an
		 * HTML page.
		 */
		public void answerAll(int status, String answer) {
			failAnswer = answer;
			failStatus = status;
		}

		/** The next count requests of this service are read, then their connection is closed with no answer, as a dropped network does. */
		public synchronized void dropConnections(int count) {
			dropped = count;
		}

		synchronized void mark(long id, Boolean read, Boolean star) {
			if (read != null) {
				if (read) unread.remove(id); else unread.add(id);
			}
			if (star != null) {
				if (star) starred.add(id); else starred.remove(id);
			}
			changedAt.put(id, now());
			modifiedAt = now();
		}
	}

	final List<Sub> subs = new ArrayList<Sub>();
	final List<Tag> tags = new ArrayList<Tag>();
	/** Newest first. */
	final List<Entry> entries = new ArrayList<Entry>();
	/** Service name ("feedbin", "feedwrangler", "fever") to its users' email -> password. */
	final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	int perPage = 100;
	final ServiceState feedbin = new ServiceState();
	final ServiceState feedWrangler = new ServiceState();
	final ServiceState fever = new ServiceState();
	final ServiceState feedly = new ServiceState();
	final List<String> siteRequests = Collections.synchronizedList(new ArrayList<String>());

	private HttpsServer https;
	private HttpServer http;
	private ExecutorService executor;

	public static StubServers start(File seedJson) throws IOException {
		return start(new String(Files.readAllBytes(seedJson.toPath()), StandardCharsets.UTF_8), 0);
	}

	public static StubServers start(String seedJson) throws IOException {
		return start(seedJson, 0);
	}

	/**
	 * plainPort is the port of the plain server (Fever and the site); 0 picks a free one. The
	 * app's favicon fetch drops the port of a site URL, so favicons only load when it is 80.
	 * "{site}" in the seed stands for siteUrl().
	 */
	public static StubServers start(String seedJson, int plainPort) throws IOException {
		return start(seedJson, plainPort, 0);
	}

	/** securePort is the port of the HTTPS server (Feedbin, Feed Wrangler, Feedly); 0 picks a free one. */
	public static StubServers start(String seedJson, int plainPort, int securePort) throws IOException {
		StubServers servers = new StubServers();
		servers.executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "press-stubs");
			thread.setDaemon(true);
			return thread;
		});
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		servers.http = HttpServer.create(new InetSocketAddress(loopback, plainPort), 50);
		servers.https = HttpsServer.create(new InetSocketAddress(loopback, securePort), 50);
		servers.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		servers.readSeed(seedJson.replace("{site}", servers.siteUrl()));
		servers.https.createContext("/v2/", new FeedbinStub(servers));
		servers.https.createContext("/api/v2/", new FeedWranglerStub(servers));
		servers.https.createContext("/v3/", new FeedlyStub(servers, seedJson));
		servers.http.createContext("/fever/", new FeverStub(servers));
		servers.http.createContext("/api/content/v1/", new ReadabilityStub());
		servers.http.createContext("/m", new ReadabilityStub());
		servers.http.createContext("/", new SitePages(servers));
		servers.https.setExecutor(servers.executor);
		servers.http.setExecutor(servers.executor);
		servers.https.start();
		servers.http.start();
		return servers;
	}

	public String feedbinUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort() + "/v2/";
	}

	public String feedWranglerUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort();
	}

	/** Feedly's base without /v3 (the app appends it), as press.feedly.url takes it. */
	public String feedlyUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort();
	}

	public String feverUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/fever/";
	}

	public String siteUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/site/";
	}

	/** The Readability parser replacement's base (press.readability.url). */
	public String readabilityUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public ServiceState feedbin() {
		return feedbin;
	}

	public ServiceState feedWrangler() {
		return feedWrangler;
	}

	public ServiceState fever() {
		return fever;
	}

	public ServiceState feedly() {
		return feedly;
	}

	/** Site paths requested ("/site/img/a.png"), e.g. to see which images were cached. */
	public List<String> siteRequests() {
		return new ArrayList<String>(siteRequests);
	}

	public void stop() {
		https.stop(0);
		http.stop(0);
		executor.shutdownNow();
	}

	/** Starts the servers with a seed file (default stubs/server/seed.json), prints the URLs. */
	public static void main(String[] args) throws Exception {
		File seed = new File(args.length > 0 ? args[0] : "stubs/server/seed.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		StubServers servers = start(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), port);
		System.out.println("feedbin " + servers.feedbinUrl());
		System.out.println("feedwrangler " + servers.feedWranglerUrl());
		System.out.println("fever " + servers.feverUrl());
		System.out.println("feedly " + servers.feedlyUrl());
		System.out.println("site " + servers.siteUrl());
		System.out.println("readability " + servers.readabilityUrl());
		Thread.currentThread().join();
	}

	private static SSLContext sslContext() throws IOException {
		// The HTTPS certificate comes from this local key store and not from a public certificate
		// authority, so a client must be set up to trust it.
		String path = System.getProperty("press.stubs.keystore",
				System.getProperty("javax.net.ssl.trustStore", "stubs/press-stubs.jks"));
		try (InputStream in = new FileInputStream(path)) {
			KeyStore store = KeyStore.getInstance("JKS");
			store.load(in, PASSWORD.toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("key store " + path, e);
		}
	}

	/**
	 * Seed: {"users": {"feedbin"|"feedwrangler"|"fever": [{"email", "password"}]}, "per_page" (Feedbin,
	 * optional), "subscriptions": [{"id", "title", "site_url", "feed_url"?, "spark"?}], "tags": [{"id",
	 * "name", "feeds": [ids]}], "entries": [{"id", "feed", "title", "url", "author" (may be null),
	 * "published" ("-2h" style or ISO UTC), "content"}], "unread": [ids], "starred": [ids], "feedly"
	 * (FeedlyStub)}; each
	 * service starts with its own copy of the unread and starred sets.
	 */
	@SuppressWarnings("unchecked")
	private void readSeed(String text) {
		Map<String, Object> seed = (Map<String, Object>) Json.parse(text);
		for (Map.Entry<String, Object> service : ((Map<String, Object>) seed.get("users")).entrySet()) {
			Map<String, String> accounts = new LinkedHashMap<String, String>();
			for (Object user : (List<Object>) service.getValue()) {
				Map<String, Object> u = (Map<String, Object>) user;
				accounts.put((String) u.get("email"), (String) u.get("password"));
			}
			users.put(service.getKey(), accounts);
		}
		if (seed.get("per_page") != null) {
			perPage = ((Long) seed.get("per_page")).intValue();
		}
		for (Object o : (List<Object>) seed.get("subscriptions")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Sub sub = new Sub();
			sub.id = (Long) m.get("id");
			sub.title = (String) m.get("title");
			sub.siteUrl = (String) m.get("site_url");
			sub.feedUrl = m.containsKey("feed_url") ? (String) m.get("feed_url") : sub.siteUrl + "feed.xml";
			sub.spark = Boolean.TRUE.equals(m.get("spark"));
			subs.add(sub);
		}
		for (Object o : (List<Object>) seed.get("tags")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Tag tag = new Tag();
			tag.id = (Long) m.get("id");
			tag.name = (String) m.get("name");
			for (Object feed : (List<Object>) m.get("feeds")) {
				tag.feeds.add((Long) feed);
			}
			tags.add(tag);
		}
		for (Object o : (List<Object>) seed.get("entries")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Entry entry = new Entry();
			entry.id = (Long) m.get("id");
			entry.feed = (Long) m.get("feed");
			entry.title = (String) m.get("title");
			entry.url = (String) m.get("url");
			entry.author = (String) m.get("author");
			entry.content = (String) m.get("content");
			entry.published = parseTime((String) m.get("published"));
			entries.add(entry);
		}
		entries.sort((a, b) -> a.published != b.published ? Long.compare(b.published, a.published) : Long.compare(b.id, a.id));
		for (ServiceState state : new ServiceState[] { feedbin, feedWrangler, fever, feedly }) {
			for (Object id : (List<Object>) seed.get("unread")) {
				state.unread.add((Long) id);
			}
			for (Object id : (List<Object>) seed.get("starred")) {
				state.starred.add((Long) id);
			}
			for (Entry entry : entries) {
				state.changedAt.put(entry.id, entry.published);
			}
		}
	}

	// ---- helpers shared by the services ----

	/** A handler whose failures answer 500 with the error, instead of a dropped connection. */
	abstract static class Handler implements com.sun.net.httpserver.HttpHandler {
		abstract void serve(HttpExchange exchange) throws IOException;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				serve(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		}
	}

	/** Wall-clock time in ms (not a test's fake clock). */
	static long now() {
		return Instant.now().toEpochMilli();
	}

	private static final Pattern RELATIVE = Pattern.compile("-(\\d+)([mhd])");
	private static final Pattern ISO = Pattern.compile("(\\d{4}-\\d\\d-\\d\\d[T ]\\d\\d:\\d\\d:\\d\\d)(\\.(\\d+))?.*");

	/** "-90m", "-2h", "-3d" (before now) or an ISO date-time in UTC, to epoch ms. */
	static long parseTime(String text) {
		Matcher relative = RELATIVE.matcher(text);
		if (relative.matches()) {
			long unit = relative.group(2).equals("m") ? 60000L : relative.group(2).equals("h") ? 3600000L : 86400000L;
			return now() / 1000 * 1000 - Long.parseLong(relative.group(1)) * unit;
		}
		Matcher iso = ISO.matcher(text);
		if (!iso.matches()) {
			throw new IllegalArgumentException("date " + text);
		}
		long ms = java.time.LocalDateTime.parse(iso.group(1).replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
		if (iso.group(3) != null) {
			ms += Long.parseLong((iso.group(3) + "000").substring(0, 3));
		}
		return ms;
	}

	/** Feedbin's form, e.g. 2013-02-02T14:07:33.000000Z. */
	static String isoTime(long ms) {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(ms));
	}

	static Sub sub(StubServers servers, long id) {
		for (Sub sub : servers.subs) {
			if (sub.id == id) return sub;
		}
		return null;
	}

	static Entry entry(StubServers servers, long id) {
		for (Entry entry : servers.entries) {
			if (entry.id == id) return entry;
		}
		return null;
	}

	static List<Long> ids(String commaList) {
		List<Long> ids = new ArrayList<Long>();
		if (commaList != null) {
			for (String part : commaList.split(",")) {
				if (!part.trim().isEmpty()) ids.add(Long.parseLong(part.trim()));
			}
		}
		return ids;
	}

	static String join(Iterable<Long> ids) {
		StringBuilder out = new StringBuilder();
		for (Long id : ids) {
			if (out.length() > 0) out.append(',');
			out.append(id);
		}
		return out.toString();
	}

	static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The query's and a form body's parameters ("a=1&b" gives b=""). */
	static Map<String, String> params(String query, String form) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String part : ((query == null ? "" : query) + "&" + (form == null ? "" : form)).split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			String name = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	/** Logs the request in the state; answers the set failure and returns false while there is one. */
	static boolean accept(HttpExchange exchange, ServiceState state, String body) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		synchronized (state) {
			state.requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
					+ (query == null ? "" : "?" + query) + (body == null || body.isEmpty() ? "" : " " + body));
			if (state.dropped > 0) {
				state.dropped--;
				// closed before any answer: the client reads the end of the stream
				exchange.close();
				return false;
			}
		}
		int status = state.failStatus;
		if (status != 0) {
			if (status / 100 == 3) {
				exchange.getResponseHeaders().set("Location", state.failAnswer);
			}
			send(exchange, status, "text/html", state.failAnswer.getBytes(StandardCharsets.UTF_8));
			return false;
		}
		return true;
	}

	/**
	 * A 200 JSON answer with an ETag (a digest of the body) and Last-Modified, or a 304 when the
	 * request's If-None-Match is that ETag.
	 */
	static void sendJson(HttpExchange exchange, ServiceState state, String json) throws IOException {
		String etag = "\"" + hex(digest("SHA-1", json)) + "\"";
		exchange.getResponseHeaders().set("ETag", etag);
		exchange.getResponseHeaders().set("Last-Modified",
				DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(state.modifiedAt).atZone(ZoneOffset.UTC)));
		if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
			exchange.sendResponseHeaders(304, -1);
			exchange.close();
			return;
		}
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) {
			out.append(String.format("%02x", b & 0xff));
		}
		return out.toString();
	}
}
