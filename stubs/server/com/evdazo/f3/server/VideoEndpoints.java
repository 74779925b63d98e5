// Backend stand-in's short-video part: the signed, paged video list (mod.example/VideoB), the videos' pictures,
// the adverts shown before a video and the like/view reports (api.example/VideoB), with play and like counts
// kept in memory.
package com.evdazo.f3.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.evdazo.f3.server.UserEndpoints.json;
import static com.evdazo.f3.server.UserEndpoints.str;

public class VideoEndpoints {
	private final JsonObject videos;
	/** videoid -> count */
	public final Map<Integer, Integer> playCounts = new ConcurrentHashMap<>();
	public final Map<Integer, Integer> likeCounts = new ConcurrentHashMap<>();
	/** "msisdn/videoid" of each like */
	public final Set<String> likes = ConcurrentHashMap.newKeySet();

	public VideoEndpoints(BackendServer server) {
		videos = server.data.getAsJsonObject("videos");
		for (JsonElement video : videos.getAsJsonArray("list")) {
			JsonObject v = video.getAsJsonObject();
			playCounts.put(v.get("videoid").getAsInt(), v.get("playcount").getAsInt());
			likeCounts.put(v.get("videoid").getAsInt(), v.get("favoritecount").getAsInt());
			String icon = v.get("iconurl").getAsString().replace("http://", "");
			server.on(icon, r -> new BackendServer.Answer(200, "image/png", picture(v.get("videoid").getAsInt())));
		}
		server.on("mod.example/VideoB/GetVideoList", this::list);
		server.on("api.example/VideoB/GetVideoCarousel", r -> {
			JsonObject out = new JsonObject();
			out.add("info", videos.getAsJsonArray("adverts"));
			return BackendServer.Answer.json(out);
		});
		server.on("api.example/VideoB/SetVideoAction", this::action);
	}

	private BackendServer.Answer list(BackendServer.Request request) throws Exception {
		JsonObject in = json(request);
		Map<String, String> params = new HashMap<>();
		for (Map.Entry<String, JsonElement> entry : in.entrySet()) {
			params.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
		}
		JsonObject out = new JsonObject();
		if (!WebEndpoints.signature(params).equals(request.query.get("Md5Verify"))) {
			out.addProperty("result", false);
			out.addProperty("notice", "签名错误");
			return BackendServer.Answer.json(out);
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement video : videos.getAsJsonArray("list")) {
			list.add(video.getAsJsonObject());
		}
		if ("desc".equals(str(in, "ordertype"))) {
			Collections.reverse(list);
		}
		int size = in.get("size").getAsInt();
		int page = in.get("pageindex").getAsInt();
		JsonArray info = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) {
			JsonObject item = list.get(i).deepCopy();
			int id = item.get("videoid").getAsInt();
			item.addProperty("playcount", playCounts.get(id));
			item.addProperty("favoritecount", likeCounts.get(id));
			info.add(item);
		}
		out.addProperty("result", true);
		out.addProperty("notice", "");
		out.addProperty("hasmore", page * size < list.size());
		out.add("info", info);
		return BackendServer.Answer.json(out);
	}

	/** A video's picture: a plain colour that differs from video to video. */
	static byte[] picture(int videoId) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.getHSBColor(videoId * 0.13f % 1, 0.5f, 0.8f));
		g.fillRect(0, 0, 160, 90);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** optype 0 is a like (once per phone), 1 a view. */
	private BackendServer.Answer action(BackendServer.Request request) {
		JsonObject in = json(request);
		int id = in.get("videoid").getAsInt();
		boolean done = false;
		if (playCounts.containsKey(id)) {
			if ("1".equals(str(in, "optype"))) {
				playCounts.merge(id, 1, Integer::sum);
				done = true;
			} else if ("0".equals(str(in, "optype")) && !str(in, "msisdn").isEmpty() && likes.add(str(in, "msisdn") + "/" + id)) {
				likeCounts.merge(id, 1, Integer::sum);
				done = true;
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("result", done);
		return BackendServer.Answer.json(out);
	}
}
