// Backend stand-in's shop part: the EComB ashx services (categories, products, search, banners, specs,
// questions, the carts kept per user, the order address), the web mall page and the meal evaluation upload.
package com.evdazo.f3.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopEndpoints {
	private static final String ASHX = "mod.example/EComB/ashx/";
	private static final String[] SHOP_KEYS = { "ecid", "moduletype", "categoryid", "productid", "gocarnumber",
			"discounttype", "ordernum", "status", "issms", "paytype", "phone", "productname", "imgurl", "stock",
			"carouselfileurl", "primelabel", "primeprice", "saleslabel", "Detailurl", "details", "csid", "description",
			"addtime", "salesprice", "indexflag", "jifenflag", "delflag", "freight", "pageurl" };
	private final JsonObject shop;
	/** msisdn -> cart rows */
	public final Map<String, List<JsonObject>> carts = new ConcurrentHashMap<>();
	/** msisdn -> submitted orders, each the cart rows it held */
	public final Map<String, List<JsonArray>> orders = new ConcurrentHashMap<>();
	/** the evaluations received, each its text fields plus the names of its photo parts */
	public final List<Map<String, String>> evaluations = new ArrayList<>();
	/** the order addresses received: the request body as sent */
	public final List<String> addresses = new ArrayList<>();

	public ShopEndpoints(BackendServer server) {
		shop = server.data.getAsJsonObject("shop");
		server.on(ASHX + "GetSortList.ashx", r -> list(shop.getAsJsonArray("categories")));
		server.on(ASHX + "GetProductList.ashx", r -> page(r, products(r, null, null)));
		server.on(ASHX + "Search.ashx", r -> page(r, products(r, r.query.get("categoryid"), r.query.get("keyword"))));
		server.on(ASHX + "GetProductByID.ashx", this::product);
		server.on(ASHX + "GetProductinfoByID.ashx", this::product);
		server.on(ASHX + "GetBannerList.ashx", this::banners);
		server.on(ASHX + "GetAttribute.ashx", this::attributes);
		server.on(ASHX + "Consultation.ashx", r -> list(find(r).getAsJsonArray("questions")));
		server.on(ASHX + "AddProToCar.ashx", this::addToCart);
		server.on(ASHX + "GetShoppingCar.ashx", r -> list(cartRows(r)));
		server.on(ASHX + "ShoppingCarDelete.ashx", this::deleteFromCart);
		server.on(ASHX + "ShoppingCarSubmit.ashx", this::submit);
		server.on(ASHX + "AddAddress.ashx", this::address);
		for (JsonElement element : shop.getAsJsonArray("products")) {
			JsonObject product = element.getAsJsonObject();
			List<JsonElement> urls = new ArrayList<>();
			urls.add(product.get("imgurl"));
			product.getAsJsonArray("banners").forEach(urls::add);
			for (JsonElement url : urls) {
				server.on(url.getAsString().replace("http://", ""),
						r -> new BackendServer.Answer(200, "image/png", VideoEndpoints.picture(r.path.hashCode())));
			}
		}
		server.on("shop.example/mall/mobile/index.php", this::mall);
		server.on("api.example/mealevaluateclient/meal_evaluateclient!evaluate", this::evaluate);
	}

	private static BackendServer.Answer answer(boolean result, String message, JsonElement info) {
		JsonObject out = new JsonObject();
		out.addProperty("result", result);
		out.addProperty("message", message);
		if (info != null) {
			out.add("info", info);
		}
		return BackendServer.Answer.json(out);
	}

	private static BackendServer.Answer list(JsonArray info) {
		return answer(true, "", info);
	}

	/** The product of the request's productid, or null. */
	private JsonObject find(BackendServer.Request request) {
		for (JsonElement element : shop.getAsJsonArray("products")) {
			if (element.getAsJsonObject().get("productid").getAsString().equals(request.query.get("productid"))) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** A product as the product services give it: its record without specs, banners or questions. */
	private static JsonObject record(JsonObject product) {
		JsonObject out = new JsonObject();
		for (String key : SHOP_KEYS) {
			out.add(key, product.get(key));
		}
		out.addProperty("propertyid", 0);
		return out;
	}

	/** The module's products, of one category or with every typed word in their name. */
	private List<JsonObject> products(BackendServer.Request request, String category, String keyword) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement element : shop.getAsJsonArray("products")) {
			JsonObject product = element.getAsJsonObject();
			boolean match = category == null || product.get("categoryid").getAsString().equals(category);
			for (String word : keyword == null ? new String[0] : keyword.trim().split("\\s+")) {
				match &= product.get("productname").getAsString().contains(word);
			}
			if (match && product.get("moduletype").getAsString().equals(request.query.get("moduletype"))) {
				found.add(record(product));
			}
		}
		return found;
	}

	/** One page (pagesize, pageindex from 1) of the products, and whether more follow. */
	private static BackendServer.Answer page(BackendServer.Request request, List<JsonObject> products) {
		int size = Integer.parseInt(request.query.getOrDefault("pagesize", "10"));
		int from = (Integer.parseInt(request.query.getOrDefault("pageindex", "1")) - 1) * size;
		JsonArray info = new JsonArray();
		for (int i = from; i < Math.min(from + size, products.size()); i++) {
			info.add(products.get(i));
		}
		JsonObject out = new JsonObject();
		out.addProperty("result", true);
		out.add("info", info);
		out.addProperty("hasmore", from + size < products.size());
		return BackendServer.Answer.json(out);
	}

	private BackendServer.Answer product(BackendServer.Request request) {
		JsonObject product = find(request);
		return product == null ? answer(false, "商品不存在", null) : answer(true, "", record(product));
	}

	private BackendServer.Answer banners(BackendServer.Request request) {
		JsonObject product = find(request);
		JsonArray info = new JsonArray();
		for (JsonElement url : product == null ? new JsonArray() : product.getAsJsonArray("banners")) {
			JsonObject banner = new JsonObject();
			banner.add("imgurl", url);
			info.add(banner);
		}
		return list(info);
	}

	/** The spec service: name, picture, price, stock, attflag, attrs and the SKUs (with "saleprice"). */
	private BackendServer.Answer attributes(BackendServer.Request request) {
		JsonObject product = find(request);
		if (product == null) {
			return answer(false, "商品不存在", null);
		}
		JsonObject info = new JsonObject();
		for (String key : new String[] { "productname", "imgurl", "salesprice", "stockcount", "attflag", "attrs", "propertylist" }) {
			info.add(key, product.get(key));
		}
		return answer(true, "", info);
	}

	private List<JsonObject> cart(BackendServer.Request request) {
		return carts.computeIfAbsent(request.query.getOrDefault("msisdn", ""), k -> new ArrayList<>());
	}

	private JsonArray cartRows(BackendServer.Request request) {
		JsonArray rows = new JsonArray();
		cart(request).forEach(rows::add);
		return rows;
	}

	/** Adds one of the product (of the chosen SKU) to the user's cart; one row per product and SKU. */
	private synchronized BackendServer.Answer addToCart(BackendServer.Request request) {
		JsonObject product = find(request);
		String propertyId = request.query.getOrDefault("propertyid", "");
		JsonObject sku = null;
		for (JsonElement element : product == null ? new JsonArray() : product.getAsJsonArray("propertylist")) {
			if (element.getAsJsonObject().get("propertyid").getAsString().equals(propertyId)) {
				sku = element.getAsJsonObject();
			}
		}
		if (request.query.getOrDefault("msisdn", "").isEmpty() || product == null || sku == null && !propertyId.isEmpty()) {
			return answer(false, "添加失败", null);
		}
		for (JsonObject row : cart(request)) {
			if (row.get("productid").equals(product.get("productid")) && row.get("propertyid").getAsString().equals(propertyId)) {
				row.addProperty("gocarnumber", row.get("gocarnumber").getAsInt() + 1);
				return answer(true, "添加成功", null);
			}
		}
		JsonObject row = record(product);
		row.addProperty("propertyid", propertyId);
		row.addProperty("property", sku == null ? "" : sku.get("propertyname").getAsString());
		row.addProperty("salesprice", sku == null ? product.get("salesprice").getAsString() : sku.get("saleprice").getAsString());
		row.addProperty("gocarnumber", 1);
		cart(request).add(row);
		return answer(true, "添加成功", null);
	}

	private synchronized BackendServer.Answer deleteFromCart(BackendServer.Request request) {
		boolean removed = cart(request).removeIf(row -> row.get("productid").getAsString().equals(request.query.get("productid"))
				&& row.get("propertyid").getAsString().equals(request.query.getOrDefault("propertyid", "")));
		return answer(removed, removed ? "删除成功" : "购物车里没有这件商品", null);
	}

	private synchronized BackendServer.Answer submit(BackendServer.Request request) {
		List<JsonObject> cart = cart(request);
		if (cart.isEmpty()) {
			return answer(false, "购物车是空的", null);
		}
		orders.computeIfAbsent(request.query.get("msisdn"), k -> new ArrayList<>()).add(cartRows(request));
		cart.clear();
		return answer(true, "订单已提交", null);
	}

	private synchronized BackendServer.Answer address(BackendServer.Request request) {
		addresses.add(request.body);
		return answer(request.body.contains("\"cityid\""), "", null);
	}

	/** The merchant's mall page for the user: each product a link that opens the shop module through the page's bridge. */
	private BackendServer.Answer mall(BackendServer.Request request) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>商城</title></head><body><p>")
				.append(request.query.get("userId")).append("</p>");
		for (JsonElement element : shop.getAsJsonArray("products")) {
			html.append("<p><a href='#' onclick=\"JSBridge.gotoModule('','11','1','Shop')\">")
					.append(element.getAsJsonObject().get("productname").getAsString()).append("</a></p>");
		}
		return BackendServer.Answer.html(html.append("</body></html>").toString());
	}

	/** multipart: the order's evaluation and its photos (file0, file1, ...) */
	private synchronized BackendServer.Answer evaluate(BackendServer.Request request) {
		String type = request.contentType == null ? "" : request.contentType;
		int at = type.indexOf("boundary=");
		Map<String, byte[]> parts = at < 0 ? Map.of() : WebEndpoints.parts(request.bytes, type.substring(at + 9).replace("\"", ""));
		Map<String, String> evaluation = new ConcurrentHashMap<>();
		parts.forEach((name, value) -> evaluation.put(name, name.startsWith("file") ? value.length + " bytes" : new String(value, StandardCharsets.UTF_8)));
		if (evaluation.getOrDefault("userId", "").isEmpty() || evaluation.getOrDefault("evaluateDesc", "").isEmpty()) {
			return answer(false, "评价失败", null);
		}
		evaluations.add(evaluation);
		return answer(true, "评价成功", null);
	}
}
