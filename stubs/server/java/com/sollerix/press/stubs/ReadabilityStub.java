// Local replacement of the Readability parser API for the tests and the start (not the real service).
package com.sollerix.press.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A local replacement of the Readability parser API (part of StubServers; not the real service):
 * GET /api/content/v1/parser?url=&token= fetches the page at url and answers JSON with its
 * readable content (the page's <article> or <main>, else its <body>, without scripts, styles,
 * navigation, header and footer), title, domain, url, word_count and the page counts; GET
 * /m?url= is the reader page of the same content. A missing url (or token) answers 400; a page that cannot be fetched answers 502 with the page's status.
 */
class ReadabilityStub extends StubServers.Handler {

	@Override
	void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServers.params(exchange.getRequestURI().getRawQuery(), null);
		String url = params.get("url");
		boolean readerPage = exchange.getRequestURI().getPath().equals("/m") && url != null && !url.isEmpty();
		// Any non-empty token is accepted, whereas the Readability service checked the token
		// against the account's API tokens.
		if (!readerPage && (!exchange.getRequestURI().getPath().equals("/api/content/v1/parser") || url == null || url.isEmpty()
				|| params.get("token") == null || params.get("token").isEmpty())) {
			error(exchange, 400, "Bad request: url and token are required.");
			return;
		}
		Document page;
		try {
			page = Jsoup.connect(url).userAgent("press-readability-stub").get();
		} catch (org.jsoup.HttpStatusException e) {
			error(exchange, 502, "The page answered " + e.getStatusCode() + ".");
			return;
		} catch (IOException | IllegalArgumentException e) {
			error(exchange, 502, "The page could not be fetched: " + e.getMessage());
			return;
		}
		page.select("script, style, nav, header, footer, noscript, iframe, form").remove();
		// The content is only the first article, main or role=main element, not the result of
		// Readability's scoring of the page's blocks.
		Element main = page.selectFirst("article, main, [role=main]");
		if (main == null) {
			main = page.body();
		}
		String text = main.text().trim();
		if (readerPage) {
			// the reader page the in-app browser's mobilizer opens: the original page, the bar
			// with the read link and the readable frame (the browser's scripts switch them)
			String html = "<html><head><title>" + page.title() + "</title></head><body>"
					+ "<iframe id=\"web-frame\" src=\"" + url + "\" style=\"display:none\"></iframe>"
					+ "<div id=\"read-bar\"><a id=\"read-link\" href=\"#read-frame\">Read</a></div>"
					+ "<div id=\"read-frame\">" + main.html() + "</div></body></html>";
			StubServers.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder json = new StringBuilder("{");
		field(json, "content", "<div>" + main.html() + "</div>").append(',');
		field(json, "domain", new java.net.URL(url).getHost()).append(',');
		// Author, date_published and next_page_id are always null and both page counts are 1,
		// where the service reported the byline and date it found and followed multi-page
		// articles.
		field(json, "author", null).append(',');
		field(json, "url", url).append(',');
		field(json, "short_url", url).append(',');
		field(json, "title", page.title()).append(',');
		json.append("\"total_pages\":1,\"word_count\":").append(text.isEmpty() ? 0 : text.split("\\s+").length);
		json.append(",\"date_published\":null,\"next_page_id\":null,\"rendered_pages\":1}");
		StubServers.send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		StringBuilder json = new StringBuilder("{\"error\":true,");
		field(json, "messages", message).append('}');
		StubServers.send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static StringBuilder field(StringBuilder json, String name, String value) {
		return json.append('"').append(name).append("\":").append(Json.quote(value));
	}
}
