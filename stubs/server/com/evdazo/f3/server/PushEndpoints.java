// Backend stand-in's message, circle and sync part: the PushB and PushA XML services (message types, company
// apps, files), the notice list and read flags, device registration and push binding on the central server,
// and the circle (SNSC) services, with their state in memory, seeded from data.json.
package com.evdazo.f3.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushEndpoints {
	private static final String MOD = "mod.example";
	private static final String SNSC = MOD + "/SNSC/api/";
	/** the message types as the server has them now; a test may change them between syncs */
	public final JsonArray msgTypes;
	public final JsonArray apps;
	private final JsonArray messages;
	/** "msisdn/msgType/msgId" of the messages marked read */
	public final Set<String> read = ConcurrentHashMap.newKeySet();
	/** IMEI -> msisdn of the registered devices */
	public final Map<String, String> devices = new ConcurrentHashMap<>();
	/** msisdn -> baidu channel id */
	public final Map<String, String> pushChannels = new ConcurrentHashMap<>();
	/** the circle's posts: mid -> the post's fields */
	public final Map<Integer, Map<String, String>> topics = new ConcurrentHashMap<>();
	/** "uid/cid" of the join requests */
	public final List<String> joinRequests = new ArrayList<>();
	private final AtomicInteger nextMid = new AtomicInteger(100);
	/** while set, the PushB and PushA services and the notice list answer with a server error */
	public volatile boolean failing;

	public PushEndpoints(BackendServer server) {
		JsonObject push = server.data.getAsJsonObject("push");
		msgTypes = push.getAsJsonArray("msgTypes");
		apps = push.getAsJsonArray("apps");
		messages = push.getAsJsonArray("messages");
		server.on(MOD + "/PushB/SyncMsgType", r -> xml(true, list("MsgType", msgTypes)));
		server.on(MOD + "/PushB/GetMsgTypeInfo", this::msgType);
		server.on(MOD + "/PushA/SyncCompanyApp", r -> xml(true, list("App", apps)));
		server.on(MOD + "/PushA/File", r -> xml(true, "<FileData>" + Base64.getEncoder().encodeToString(VideoEndpoints.picture(field(r.body, "FileID").hashCode() & 0xffff)) + "</FileData>"));
		server.on(MOD + "/sys/notice/message/list", this::messageList);
		server.on(MOD + "/sys/notice/message/setread", this::setRead);
		for (JsonElement message : messages) {
			String url = message.getAsJsonObject().get("wap_url").getAsString();
			if (!url.isEmpty()) {
				String title = message.getAsJsonObject().get("title").getAsString();
				server.on(url.replace("http://", ""), r -> BackendServer.Answer.html("<html><head><meta charset='utf-8'><title>" + title
						+ "</title></head><body><h1>" + title + "</h1></body></html>"));
			}
		}
		server.on("api.example/FrameworkA/RegistMobileClient", this::register);
		server.on("api.example/FrameworkA/UpdateBaiduPushParams", this::bindPush);
		server.on(SNSC + "MessageDelete", r -> snsc(topics.remove(r.json().get("mid").getAsInt()) != null, null));
		server.on(SNSC + "MessageThumbup", this::like);
		server.on(SNSC + "MessageTop", this::stick);
		server.on(SNSC + "MessageAboutMeCount", this::aboutMe);
		server.on(SNSC + "JoinCircles", this::join);
		server.on(SNSC + "v3/PublishMessage", this::publish);
	}

	/** The value of one element of an XML request body, or "". */
	static String field(String body, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body == null ? "" : body);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}

	private BackendServer.Answer xml(boolean result, String inner) {
		if (failing) {
			return new BackendServer.Answer(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
		}
		return new BackendServer.Answer(200, "text/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Result>"
				+ (result ? 1 : 0) + "</Result><Notice>" + (result ? "" : "请求失败") + "</Notice>" + inner + "</Response>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** Each object as an element of the given name, its fields as child elements. */
	private static String list(String tag, JsonArray items) {
		StringBuilder xml = new StringBuilder();
		for (JsonElement item : items) {
			xml.append('<').append(tag).append('>').append(fields(item.getAsJsonObject())).append("</").append(tag).append('>');
		}
		return xml.toString();
	}

	private static String fields(JsonObject item) {
		StringBuilder xml = new StringBuilder();
		for (Map.Entry<String, JsonElement> e : item.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(e.getValue().getAsString()).append("</").append(e.getKey()).append('>');
		}
		return xml.toString();
	}

	private BackendServer.Answer msgType(BackendServer.Request request) {
		for (JsonElement type : msgTypes) {
			if (type.getAsJsonObject().get("MsgTypeID").getAsString().equals(field(request.body, "MsgTypeID"))) {
				return xml(true, fields(type.getAsJsonObject()));
			}
		}
		return xml(false, "");
	}

	/** size messages of the type after the one with msgId ("0": from the first); data is the page as a JSON string */
	private BackendServer.Answer messageList(BackendServer.Request request) {
		if (failing) {
			return new BackendServer.Answer(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
		}
		List<JsonObject> ofType = new ArrayList<>();
		for (JsonElement message : messages) {
			if (message.getAsJsonObject().get("msgType").getAsString().equals(request.query.get("msgType"))) {
				ofType.add(message.getAsJsonObject());
			}
		}
		int from = 0;
		for (int i = 0; i < ofType.size(); i++) {
			if (ofType.get(i).get("msgId").getAsString().equals(request.query.get("msgId"))) {
				from = i + 1;
			}
		}
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(from + Integer.parseInt(request.query.get("size")), ofType.size()); i++) {
			page.add(ofType.get(i));
		}
		JsonObject out = new JsonObject();
		out.addProperty("status", request.query.getOrDefault("msisdn", "").isEmpty() ? 0 : 1);
		out.addProperty("data", page.toString());
		return BackendServer.Answer.json(out);
	}

	private BackendServer.Answer setRead(BackendServer.Request request) {
		JsonObject body = request.json();
		boolean ok = !UserEndpoints.str(body, "msgId").isEmpty() && read.add(UserEndpoints.str(body, "msisdn") + "/"
				+ UserEndpoints.str(body, "msgType") + "/" + UserEndpoints.str(body, "msgId"));
		JsonObject out = new JsonObject();
		out.addProperty("status", ok ? 1 : 0);
		return BackendServer.Answer.json(out);
	}

	/**
	 * Registers the device for the phone number with its code, or finds the number of a device registered
	 * before; status 9 (done) with the login to keep.
	 */
	private BackendServer.Answer register(BackendServer.Request request) throws Exception {
		String imei = field(request.body, "IMEI");
		String msisdn = field(request.body, "Msisdn");
		if (msisdn.isEmpty() || field(request.body, "VerificationCode").isEmpty()) {
			msisdn = devices.getOrDefault(imei, "");
		} else {
			devices.put(imei, msisdn);
		}
		if (msisdn.isEmpty()) {
			return xml(false, "");
		}
		return xml(true, "<RegStatus>9</RegStatus><LoginMsisdn>" + msisdn + "</LoginMsisdn><LoginPassword>"
				+ UserEndpoints.md5(msisdn).substring(0, 8) + "</LoginPassword>");
	}

	private BackendServer.Answer bindPush(BackendServer.Request request) {
		pushChannels.put(field(request.body, "LoginMsisdn"), field(request.body, "baidu_channelid"));
		return xml(true, "");
	}

	private static BackendServer.Answer snsc(boolean success, String data) {
		JsonObject out = new JsonObject();
		out.addProperty("success", success);
		out.addProperty("notice", success ? "" : "操作失败");
		out.addProperty("data", data);
		return BackendServer.Answer.json(out);
	}

	private BackendServer.Answer like(BackendServer.Request request) {
		Map<String, String> topic = topics.get(request.json().get("mid").getAsInt());
		if (topic == null) {
			return snsc(false, null);
		}
		topic.merge("likes", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
		return snsc(true, null);
	}

	/** How many posts name the user among the people they are for. */
	private BackendServer.Answer aboutMe(BackendServer.Request request) {
		String uid = UserEndpoints.str(request.json(), "uid");
		long count = topics.values().stream().filter(t -> java.util.Arrays.asList(t.getOrDefault("touserids", "").split(",")).contains(uid)).count();
		return snsc(true, String.valueOf(count));
	}

	private BackendServer.Answer stick(BackendServer.Request request) {
		Map<String, String> topic = topics.get(request.json().get("mid").getAsInt());
		if (topic != null) {
			topic.put("istop", UserEndpoints.str(request.json(), "istop"));
		}
		return snsc(topic != null, null);
	}

	private synchronized BackendServer.Answer join(BackendServer.Request request) {
		String form = request.body;
		Matcher uid = Pattern.compile("(?:^|&)UID=([^&]*)").matcher(form);
		Matcher cid = Pattern.compile("(?:^|&)CID=([^&]*)").matcher(form);
		boolean ok = uid.find() && cid.find();
		if (ok) {
			joinRequests.add(uid.group(1) + "/" + cid.group(1));
		}
		return snsc(ok, null);
	}

	/** A new post (form or multipart): its fields, and the names and sizes of its files. */
	private BackendServer.Answer publish(BackendServer.Request request) throws Exception {
		Map<String, String> topic = new ConcurrentHashMap<>();
		String type = request.contentType == null ? "" : request.contentType;
		if (type.contains("boundary=")) {
			WebEndpoints.parts(request.bytes, type.substring(type.indexOf("boundary=") + 9)).forEach((name, value) ->
					topic.put(name, name.startsWith("img") || name.equals("voice") ? value.length + " bytes" : new String(value, StandardCharsets.UTF_8)));
		} else {
			for (String pair : request.body.split("&")) {
				String[] kv = pair.split("=", 2);
				topic.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		if (topic.getOrDefault("uid", "").isEmpty()) {
			return snsc(false, null);
		}
		int mid = nextMid.incrementAndGet();
		topics.put(mid, topic);
		return snsc(true, String.valueOf(mid));
	}
}
