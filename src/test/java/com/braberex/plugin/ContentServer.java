/*
 * Serves byte bodies from an in-memory map over HTTP on a loopback port, keyed by request path
 * alone. Tests register content with put, pass the returned URL to the code under test, and add a
 * path to cut to make its download break partway.
 */
package com.braberex.plugin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The ad-content server for tests: serves the files put into it from 127.0.0.1, 404 for the rest. */
public class ContentServer implements HttpHandler {
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Paths whose body is cut off halfway, as a dropped connection leaves it. */
	public final Set<String> cut = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public ContentServer() throws IOException {
		// Port 0 lets the system pick a free port, and url reads the bound port back, so URLs are
		// valid only once the constructor has run.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String put(String path, byte[] body) {
		files.put(path, body);
		return url(path);
	}

	public String put(String path, String body) {
		return put(path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = files.get(exchange.getRequestURI().getPath());
		boolean dropped = body != null && cut.contains(exchange.getRequestURI().getPath());
		// Length -1 sends a 404 with no body. A cut path gets 0, which means chunked, so the
		// headers give the client no hint that the body will end early.
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : dropped ? 0 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			// A cut 10-byte body writes 5 bytes, flushes them and then throws instead of closing,
			// so the client sees the stream break.
			out.write(body, 0, dropped ? body.length / 2 : body.length);
			if (dropped) {
				out.flush();
				throw new IOException("connection dropped");
			}
			out.close();
		}
		exchange.close();
	}
}
