// Backend stand-in's programme part: the programme list and category pages (plain html whose links call the
// app's bridge as the real pages would), the programme detail, and each track as a small valid mp3 of silence.
package com.evdazo.f3.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

public class ProgrammeEndpoints {
	private final JsonObject data;
	public volatile int detailRequests;

	public ProgrammeEndpoints(BackendServer server) {
		data = server.data;
		server.on("video.portal.example/video/video!listLayOut.action", r -> BackendServer.Answer.html(page(false)));
		server.on("video.portal.example/video/category!list.action", r -> BackendServer.Answer.html(page(true)));
		server.on("wxwap.appvendor.example/video!getVideoDetail.action", this::detail);
		for (JsonElement programme : data.getAsJsonArray("programmes")) {
			for (JsonElement track : programme.getAsJsonObject().getAsJsonArray("catalogList")) {
				server.on(track.getAsJsonObject().get("videoUrl").getAsString().replace("http://", ""),
						r -> new BackendServer.Answer(200, "audio/mpeg", silence()));
			}
		}
	}

	/** The programmes, each a link that opens it in the app; by category on the category page. */
	private String page(boolean byCategory) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>")
				.append(byCategory ? "节目分类" : "节目").append("</title></head><body>");
		for (JsonElement element : data.getAsJsonArray("programmes")) {
			JsonObject programme = element.getAsJsonObject();
			if (byCategory) {
				html.append("<h3>").append(programme.get("category").getAsString()).append("</h3>");
			}
			html.append("<p><a href='#' onclick=\"video.videoDetail('").append(programme.get("id").getAsString())
					.append("')\">").append(programme.get("videoName").getAsString()).append("</a></p>");
		}
		return html.append("</body></html>").toString();
	}

	private BackendServer.Answer detail(BackendServer.Request request) {
		detailRequests++;
		JsonObject out = new JsonObject();
		for (JsonElement element : data.getAsJsonArray("programmes")) {
			JsonObject programme = element.getAsJsonObject();
			if (programme.get("id").getAsString().equals(request.query.get("videoId"))) {
				JsonObject bean = programme.deepCopy();
				bean.remove("id");
				bean.remove("category");
				out.addProperty("success", true);
				out.addProperty("msg", "");
				out.add("bean", bean);
				return BackendServer.Answer.json(out);
			}
		}
		out.addProperty("success", false);
		out.addProperty("msg", "节目不存在");
		return BackendServer.Answer.json(out);
	}

	/** Ten MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) of silence. */
	private static byte[] silence() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int frame = 0; frame < 10; frame++) {
			byte[] bytes = new byte[417];
			bytes[0] = (byte) 0xFF;
			bytes[1] = (byte) 0xFB;
			bytes[2] = (byte) 0x90;
			bytes[3] = (byte) 0x64;
			out.write(bytes, 0, bytes.length);
		}
		return out.toByteArray();
	}
}
