// Backend stand-in's news part (mod.example/newsb): categories, carousels, paged lists, articles, read counts and
// search, from the news of data.json; read counts are kept in memory.
package com.evdazo.f3.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.evdazo.f3.server.UserEndpoints.json;
import static com.evdazo.f3.server.UserEndpoints.str;

public class NewsEndpoints {
	private static final String HOST = "mod.example/";
	private final JsonObject news;
	/** msgid -> read count */
	public final Map<Integer, Integer> readCounts = new ConcurrentHashMap<>();
	/** the pageindex of each list request, in order */
	public final List<Integer> pagesAsked = new java.util.concurrent.CopyOnWriteArrayList<>();

	public NewsEndpoints(BackendServer server) {
		news = server.data.getAsJsonObject("news");
		for (JsonElement article : news.getAsJsonArray("articles")) {
			readCounts.put(article.getAsJsonObject().get("msgid").getAsInt(), article.getAsJsonObject().get("exploreNum").getAsInt());
		}
		server.on(HOST + "newsb/GetCatagory", r -> ok(news.getAsJsonArray("categories")));
		server.on(HOST + "newsb/GetCarousel", this::carousel);
		server.on(HOST + "newsb/GetNewsListByPage", this::list);
		server.on(HOST + "newsb/GetNewsContent", this::content);
		server.on(HOST + "newsb/UpdateExploreNum", this::updateExploreNum);
		server.on(HOST + "NewsB/GetSearchNews", this::search);
	}

	private List<JsonObject> articles(String categoryId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement element : news.getAsJsonArray("articles")) {
			if (element.getAsJsonObject().get("categoryid").getAsString().equals(categoryId)) {
				list.add(element.getAsJsonObject());
			}
		}
		return list;
	}

	private BackendServer.Answer carousel(BackendServer.Request request) {
		JsonArray info = new JsonArray();
		List<JsonObject> list = articles(str(json(request), "categoryid"));
		for (int i = 0; i < list.size(); i++) {
			JsonObject article = list.get(i);
			if (article.has("carousel")) {
				JsonObject item = new JsonObject();
				item.add("msgid", article.get("msgid"));
				item.add("title", article.get("title"));
				item.addProperty("carouselurl", "");
				item.addProperty("linkurl", "");
				item.addProperty("ordernum", list.size() - i);
				info.add(item);
			}
		}
		return ok(info);
	}

	/** A list row: the article without its body, with its order and read count. */
	private JsonObject row(JsonObject article, int orderNum) {
		JsonObject item = new JsonObject();
		for (String key : new String[] { "msgid", "categoryid", "title", "iconurl", "source", "addtime", "summary" }) {
			item.add(key, article.get(key));
		}
		item.addProperty("linkurl", article.has("linkurl") ? article.get("linkurl").getAsString() : "");
		item.addProperty("ordernum", orderNum);
		item.addProperty("exploreNum", readCounts.get(article.get("msgid").getAsInt()));
		return item;
	}

	/** One page of rows, newest first; hasmore when rows are left after it. */
	private BackendServer.Answer page(List<JsonObject> list, int pageIndex, int size) {
		JsonArray info = new JsonArray();
		for (int i = (pageIndex - 1) * size; i >= 0 && i < Math.min(list.size(), pageIndex * size); i++) {
			info.add(row(list.get(i), list.size() - i));
		}
		JsonObject out = new JsonObject();
		out.addProperty("result", true);
		out.addProperty("notice", "");
		out.addProperty("hasmore", pageIndex * size < list.size());
		out.add("info", info);
		return BackendServer.Answer.json(out);
	}

	private BackendServer.Answer list(BackendServer.Request request) {
		JsonObject in = json(request);
		pagesAsked.add(in.get("pageindex").getAsInt());
		return page(articles(str(in, "categoryid")), in.get("pageindex").getAsInt(), in.get("size").getAsInt());
	}

	private BackendServer.Answer search(BackendServer.Request request) {
		JsonObject in = json(request);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement element : news.getAsJsonArray("articles")) {
			if (!str(in, "title").isEmpty() && element.getAsJsonObject().get("title").getAsString().contains(str(in, "title"))) {
				found.add(element.getAsJsonObject());
			}
		}
		return page(found, Integer.parseInt(str(in, "pageIndex")), Integer.parseInt(str(in, "pageSize")));
	}

	private JsonObject article(String msgId) {
		for (JsonElement element : news.getAsJsonArray("articles")) {
			if (element.getAsJsonObject().get("msgid").getAsString().equals(msgId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private BackendServer.Answer content(BackendServer.Request request) {
		JsonObject article = article(str(json(request), "msgid"));
		if (article == null) {
			return fail("文章不存在");
		}
		JsonObject info = new JsonObject();
		for (String key : new String[] { "title", "source", "addtime", "shareurl", "content" }) {
			info.add(key, article.get(key));
		}
		info.addProperty("topfigureurl", "");
		info.addProperty("originalurl", "");
		return ok(info);
	}

	private BackendServer.Answer updateExploreNum(BackendServer.Request request) {
		JsonObject article = article(str(json(request), "msgid"));
		if (article == null) {
			return fail("文章不存在");
		}
		int count = readCounts.merge(article.get("msgid").getAsInt(), 1, Integer::sum);
		JsonObject out = new JsonObject();
		out.addProperty("result", true);
		out.addProperty("info", "");
		out.addProperty("data", count);
		return BackendServer.Answer.json(out);
	}

	private static BackendServer.Answer ok(JsonElement info) {
		JsonObject out = new JsonObject();
		out.addProperty("result", true);
		out.addProperty("notice", "");
		out.add("info", info);
		return BackendServer.Answer.json(out);
	}

	private static BackendServer.Answer fail(String notice) {
		JsonObject out = new JsonObject();
		out.addProperty("result", false);
		out.addProperty("notice", notice);
		return BackendServer.Answer.json(out);
	}
}
