// Backend stand-in's web part: the in-app web page, the short-link service (signed like the app signs) and the
// page's photo upload (multipart), whose files are kept in memory and served at the address the upload answers.
package com.evdazo.f3.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WebEndpoints {
	/** file name -> the bytes uploaded under it */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/** short link -> long url */
	public final Map<String, String> shortLinks = new ConcurrentHashMap<>();
	private final AtomicInteger counter = new AtomicInteger();

	private final BackendServer server;

	public WebEndpoints(BackendServer server) {
		this.server = server;
		JsonObject pages = server.data.getAsJsonObject("pages");
		server.on("wxwap.appvendor.example/page/about.html", r -> BackendServer.Answer.html(pages.get("about.html").getAsString()));
		server.on("shortlink.example/shorturl/create", this::shortLink);
		server.on("t.shortlink.example/shorturl/create", this::shortLink);
		server.on("short.example/shorturl/create", this::shortLink);
		server.on("wxwap.appvendor.example/upload/image.action", this::upload);
	}

	/** The signature is the MD5 of the sorted key=value pairs joined with '&', as the app's MD5Utils.md5Signature makes it. */
	static String signature(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		}
		return UserEndpoints.md5(sb.toString());
	}

	private BackendServer.Answer shortLink(BackendServer.Request request) throws Exception {
		String longUrl = request.query.getOrDefault("longurl", "");
		JsonObject out = new JsonObject();
		boolean signed = !longUrl.isEmpty() && signature(Map.of("longurl", longUrl)).equals(request.query.get("signature"));
		out.addProperty("result", signed);
		if (signed) {
			String link = "http://t.shortlink.example/s/" + counter.incrementAndGet();
			shortLinks.put(link, longUrl);
			out.addProperty("data", link);
		}
		return BackendServer.Answer.json(out);
	}

	/** multipart/form-data with token, file_name and file_data */
	private BackendServer.Answer upload(BackendServer.Request request) {
		String type = request.contentType == null ? "" : request.contentType;
		int at = type.indexOf("boundary=");
		JsonObject out = new JsonObject();
		Map<String, byte[]> parts = at < 0 ? Map.of() : parts(request.bytes, type.substring(at + 9).replace("\"", ""));
		if (!parts.containsKey("file_data") || !parts.containsKey("token")) {
			out.addProperty("code", 0);
			out.addProperty("message", "没有收到图片");
			return BackendServer.Answer.json(out);
		}
		String name = new String(parts.getOrDefault("file_name", new byte[0]), StandardCharsets.UTF_8);
		byte[] photo = parts.get("file_data");
		uploads.put(name, photo);
		server.on("wxwap.appvendor.example/upload/" + name, r -> new BackendServer.Answer(200, java.net.URLConnection.guessContentTypeFromName(name), photo));
		out.addProperty("code", 1);
		out.addProperty("url", "http://wxwap.appvendor.example/upload/" + name);
		return BackendServer.Answer.json(out);
	}

	/** The parts of a multipart body by field name. */
	static Map<String, byte[]> parts(byte[] body, String boundary) {
		Map<String, byte[]> parts = new ConcurrentHashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
