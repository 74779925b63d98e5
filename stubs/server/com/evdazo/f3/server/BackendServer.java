// Stand-in for the app's servers (api.example, mod.example, ... ): one in-process HTTP server that the
// app reaches through the JVM's http.proxyHost/http.proxyPort. It routes on host and path, keeps its
// state in memory and serves content from data.json.
package com.evdazo.f3.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

	/** One request as the app sent it. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public Map<String, String> query = new LinkedHashMap<>();
		public String body;
		public byte[] bytes;
		public String contentType;

		/** The body as a JSON object. */
		public JsonObject json() {
			return JsonParser.parseString(body).getAsJsonObject();
		}
	}

	/** An answer: status, content type and bytes. */
	public static class Answer {
		final int status;
		final String type;
		final byte[] bytes;

		public Answer(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}

		public static Answer html(String body) {
			return new Answer(200, "text/html;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}

		public static Answer json(Object body) {
			return new Answer(200, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	public interface Endpoint {
		Answer handle(Request request) throws Exception;
	}

	private final Map<String, Endpoint> endpoints = new java.util.concurrent.ConcurrentHashMap<>();
	public final JsonObject data;
	public final UserEndpoints users;
	public final McEndpoints cards;
	public final WebEndpoints web;
	public final NewsEndpoints news;
	public final VideoEndpoints videos;
	public final ProgrammeEndpoints programmes;
	public final ShopEndpoints shop;
	public final PushEndpoints push;
	private HttpServer server;
	private final java.util.concurrent.atomic.AtomicInteger serving = new java.util.concurrent.atomic.AtomicInteger();
	private volatile long lastAnswer;

	public BackendServer() {
		try (InputStream in = BackendServer.class.getResourceAsStream("/data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		users = new UserEndpoints(this);
		new AccountEndpoints(this, users);
		cards = new McEndpoints(this, users);
		web = new WebEndpoints(this);
		news = new NewsEndpoints(this);
		videos = new VideoEndpoints(this);
		programmes = new ProgrammeEndpoints(this);
		shop = new ShopEndpoints(this);
		push = new PushEndpoints(this);
	}

	/** Registers an endpoint for host + path, e.g. "api.example/app/login.action". */
	public void on(String hostAndPath, Endpoint endpoint) {
		endpoints.put(hostAndPath, endpoint);
	}

	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			serving.incrementAndGet();
			try {
				serve(exchange);
			} finally {
				lastAnswer = System.currentTimeMillis();
				serving.decrementAndGet();
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	/** Waits (at most 5 s) until no request has been served for quietMillis, so that no answer reaches the app after its test. */
	public void awaitQuiet(long quietMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && (serving.get() > 0 || System.currentTimeMillis() - lastAnswer < quietMillis)) {
			Thread.sleep(20);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		request.method = exchange.getRequestMethod();
		request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		request.host = host.replaceAll(":\\d+$", "");
		request.path = uri.getRawPath();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		request.bytes = body.toByteArray();
		request.body = body.toString(StandardCharsets.UTF_8);
		Endpoint endpoint = endpoints.get(request.host + request.path);
		Answer answer;
		if (endpoint == null) {
			System.out.println("backend stand-in: no endpoint for " + request.method + " " + request.host + request.path);
			answer = new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			try {
				answer = endpoint.handle(request);
			} catch (Exception e) {
				e.printStackTrace();
				answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		}
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		// no kept-alive connections: a client's pool must not outlive the server of one test
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(answer.status, answer.bytes.length == 0 ? -1 : answer.bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.bytes);
		}
	}
}
