// Part of the local service replacements (stubs/server): the seeded sites' article pages, icons and images.
package com.sollerix.press.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small local web site for the seed's subscriptions and entries (part of StubServers; no real
 * site): HTML pages with a <link rel="icon">, article pages for the entries' urls, and
 * solid-colour PNG images (any path ending in .png or .ico; the colour comes from the path) for
 * favicons and image caching.
 */
class SitePages extends StubServers.Handler {

	private final StubServers servers;

	SitePages(StubServers servers) {
		this.servers = servers;
	}

	@Override
	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		servers.siteRequests.add(path);
		String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + path;
		if (path.endsWith("/apple-touch-icon.png")) {
			// absent, so the app's favicon lookup goes on to the page's <link rel="icon">
			StubServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith(".png") || path.endsWith(".ico")) {
			boolean icon = path.contains("icon");
			StubServers.send(exchange, 200, "image/png", png(icon ? 32 : 160, icon ? 32 : 90, path.hashCode()));
		} else if (path.equals("/") || path.equals("/site/")) {
			StringBuilder links = new StringBuilder();
			for (StubServers.Sub sub : servers.subs) {
				links.append("<li><a href=\"").append(sub.siteUrl).append("\">").append(sub.title).append("</a></li>");
			}
			page(exchange, "Press stub site", servers.siteUrl() + "favicon.png", "<ul>" + links + "</ul>");
		} else {
			for (StubServers.Sub sub : servers.subs) {
				if (sub.siteUrl.equals(url)) {
					StringBuilder links = new StringBuilder();
					for (StubServers.Entry entry : servers.entries) {
						if (entry.feed == sub.id) {
							links.append("<li><a href=\"").append(entry.url).append("\">").append(entry.title).append("</a></li>");
						}
					}
					page(exchange, sub.title, sub.siteUrl + "favicon.png", "<ul>" + links + "</ul>");
					return;
				}
			}
			for (StubServers.Entry entry : servers.entries) {
				if (entry.url.equals(url)) {
					StubServers.Sub sub = StubServers.sub(servers, entry.feed);
					page(exchange, entry.title, sub.siteUrl + "favicon.png",
							"<h1>" + entry.title + "</h1><p>" + entry.author + "</p>" + entry.content);
					return;
				}
			}
			StubServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void page(HttpExchange exchange, String title, String icon, String body) throws IOException {
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title>\n"
				+ "<link rel=\"icon\" href=\"" + icon + "\">\n</head>\n<body>" + body + "</body></html>\n";
		StubServers.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A width x height RGB PNG of one colour (from seed) with a darker frame. */
	static byte[] png(int width, int height, int seed) throws IOException {
		int r = 64 + (seed & 0x7f), g = 64 + ((seed >> 8) & 0x7f), b = 64 + ((seed >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				boolean frame = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
				raw.write(frame ? r / 2 : r);
				raw.write(frame ? g / 2 : g);
				raw.write(frame ? b / 2 : b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", packed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
