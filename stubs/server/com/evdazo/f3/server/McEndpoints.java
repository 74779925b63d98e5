// Backend stand-in's membership-card part (wechat.vendor.example): card sets, members and their records in memory,
// and the shops' member-binding links that the scanner opens.
// The pay password arrives RSA-encrypted under the server's public key, whose private half no one here holds:
// the stand-in checks the block layout and marks the pay password set for the member whose phone got the SMS code.
package com.evdazo.f3.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.evdazo.f3.server.UserEndpoints.json;
import static com.evdazo.f3.server.UserEndpoints.str;

public class McEndpoints {

	public static class Member {
		public String memberId, userId, cardSetId, phone;
		public boolean hasCard, payPasswordSet;
		/** record type (experience, point, recharge, consume) -> records, newest first */
		public final Map<String, List<JsonObject>> records = new HashMap<>();
	}

	private static final String HOST = "wechat.vendor.example/app/";
	private final UserEndpoints users;
	private final JsonObject mc;
	/** memberId -> member */
	public final Map<String, Member> members = new ConcurrentHashMap<>();
	private final AtomicInteger counter = new AtomicInteger();

	public McEndpoints(BackendServer server, UserEndpoints users) {
		this.users = users;
		this.mc = server.data.getAsJsonObject("mc");
		server.on(HOST + "mc_card_set!initCardSet.action", this::initCardSet);
		server.on(HOST + "mc_member!getCard.action", this::getCard);
		server.on(HOST + "mc_card_set!getExplain.action", r -> {
			JsonObject cardSet = cardSet(str(json(r), "cardSetId"));
			return cardSet == null ? fail("会员卡不存在") : ok(cardSet.get("explain"));
		});
		server.on(HOST + "mc_store!page.action", r -> {
			JsonObject cardSet = cardSet(str(json(r), "cardSetId"));
			JsonObject page = new JsonObject();
			if (cardSet != null) {
				page.addProperty("totalCount", cardSet.getAsJsonArray("shops").size());
			}
			return cardSet == null ? fail("会员卡不存在") : ok(page);
		});
		server.on(HOST + "mc_member!getAccountBalance", this::balance);
		server.on(HOST + "mc_recharge!listRechargeRecord", r -> page(json(r), str(json(r), "type")));
		server.on(HOST + "mc_point_log!listPointLog", r -> page(json(r), "point"));
		server.on(HOST + "mc_experience_level!listExperience", r -> page(json(r), "experience"));
		server.on(HOST + "mc_member!savePayPassword", this::savePayPassword);
		server.on(HOST + "shopuserrelation/shop_user_relation!bind.action", this::bindShopMember);
	}

	private JsonObject cardSet(String cardSetId) {
		for (JsonElement element : mc.getAsJsonArray("cardSets")) {
			if (element.getAsJsonObject().get("cardSetId").getAsString().equals(cardSetId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user's member record, made (without a card) the first time the user opens the card home. */
	private BackendServer.Answer initCardSet(BackendServer.Request request) {
		UserEndpoints.User user = users.byId(str(json(request), "termuserId"));
		if (user == null) {
			return fail("用户不存在");
		}
		Member member = memberOf(user);
		JsonObject card = new JsonObject();
		card.addProperty("cardSetId", member.cardSetId);
		card.addProperty("cardName", cardSet(member.cardSetId).get("cardName").getAsString());
		card.addProperty("memberId", member.memberId);
		card.addProperty("hasCard", member.hasCard);
		card.addProperty("phone", member.phone);
		BigDecimal experience = sum(member, "experience");
		String level = "";
		for (JsonElement element : mc.getAsJsonArray("levels")) {
			if (experience.compareTo(element.getAsJsonObject().get("experience").getAsBigDecimal()) >= 0) {
				level = element.getAsJsonObject().get("name").getAsString();
			}
		}
		card.addProperty("level", level);
		card.addProperty("experience", experience.toPlainString());
		card.addProperty("point", sum(member, "point").toPlainString());
		card.addProperty("balance", sum(member, "recharge").subtract(sum(member, "consume")).toPlainString());
		return ok(card);
	}

	/** The user's member record, made (without a card) the first time it is asked for. */
	private Member memberOf(UserEndpoints.User user) {
		for (Member m : members.values()) {
			if (m.userId.equals(user.userId)) {
				return m;
			}
		}
		Member member = new Member();
		member.memberId = "m" + counter.incrementAndGet();
		member.userId = user.userId;
		member.cardSetId = mc.getAsJsonArray("cardSets").get(0).getAsJsonObject().get("cardSetId").getAsString();
		members.put(member.memberId, member);
		return member;
	}

	/** The card goes to the member with the phone; the member's records start from data.json's. */
	private void giveCard(Member member, String phone) {
		member.hasCard = true;
		member.phone = phone;
		for (Map.Entry<String, JsonElement> type : mc.getAsJsonObject("records").entrySet()) {
			List<JsonObject> records = new ArrayList<>();
			for (JsonElement record : type.getValue().getAsJsonArray()) {
				records.add(record.getAsJsonObject().deepCopy());
			}
			member.records.put(type.getKey(), records);
		}
	}

	/** A shop's member-binding link (scanned from its QR code) with the user's id: the user becomes the shop's card member. */
	private BackendServer.Answer bindShopMember(BackendServer.Request request) {
		UserEndpoints.User user = users.byId(request.query.getOrDefault("userId", ""));
		JsonArray shops = mc.getAsJsonArray("cardSets").get(0).getAsJsonObject().getAsJsonArray("shops");
		int shop;
		try {
			shop = Integer.parseInt(request.query.getOrDefault("shopId", "")) - 1;
		} catch (NumberFormatException e) {
			shop = -1;
		}
		if (user == null || shop < 0 || shop >= shops.size()) {
			return fail(user == null ? "用户不存在" : "店铺不存在");
		}
		Member member = memberOf(user);
		if (!member.hasCard) {
			giveCard(member, user.phone);
		}
		JsonObject data = new JsonObject();
		data.addProperty("cardsetId", member.cardSetId);
		data.addProperty("memberId", member.memberId);
		data.addProperty("shopName", shops.get(shop).getAsString());
		return ok(data, "绑定成功");
	}

	/** Claims the card: with the user's own phone no code is needed, another phone needs its SMS code (type 4). */
	private BackendServer.Answer getCard(BackendServer.Request request) {
		JsonObject in = json(request);
		Member member = members.get(str(in, "memberId"));
		String phone = str(in, "phone");
		if (member == null || !member.cardSetId.equals(str(in, "cardSetId"))) {
			return fail("会员卡不存在");
		}
		if (member.hasCard) {
			return fail("您已领取过会员卡");
		}
		if (str(in, "captchaCode").isEmpty()) {
			if (!phone.equals(users.byId(member.userId).phone)) {
				return fail("请输入验证码");
			}
		} else if (!users.smsMatches(phone + "/4", str(in, "captchaCode"))) {
			return fail("验证码错误");
		}
		users.smsCodes.remove(phone + "/4");
		giveCard(member, phone);
		return ok(null, "领取成功");
	}

	private BackendServer.Answer balance(BackendServer.Request request) {
		Member member = members.get(str(json(request), "memberId"));
		if (member == null || !member.hasCard) {
			return fail("会员不存在");
		}
		JsonObject out = new JsonObject();
		out.addProperty("totalRecharge", sum(member, "recharge").toPlainString());
		out.addProperty("totalConsume", sum(member, "consume").toPlainString());
		out.addProperty("balance", sum(member, "recharge").subtract(sum(member, "consume")).toPlainString());
		return ok(out);
	}

	/** One page of a member's records of a type; year and month come from the record's date. */
	private BackendServer.Answer page(JsonObject in, String type) {
		Member member = members.get(str(in, "memberId"));
		if (member == null || !member.records.containsKey(type)) {
			return fail("没有记录");
		}
		List<JsonObject> records = member.records.get(type);
		int curPage = Integer.parseInt(str(in, "curPage"));
		int pageSize = Integer.parseInt(str(in, "pageSize"));
		JsonArray items = new JsonArray();
		for (int i = (curPage - 1) * pageSize; i < Math.min(records.size(), curPage * pageSize); i++) {
			JsonObject item = records.get(i).deepCopy();
			String date = item.get("createdOn").getAsString();
			item.addProperty("year", Integer.parseInt(date.substring(0, 4)));
			item.addProperty("month", Integer.parseInt(date.substring(5, 7)));
			items.add(item);
		}
		JsonObject page = new JsonObject();
		page.addProperty("curPage", curPage);
		page.addProperty("totalPage", (records.size() + pageSize - 1) / pageSize);
		page.add("items", items);
		return ok(page);
	}

	private BackendServer.Answer savePayPassword(BackendServer.Request request) {
		if (request.bytes.length == 0 || request.bytes.length % 128 != 0) {
			return fail("数据格式错误");
		}
		for (Member member : members.values()) {
			if (member.phone != null && users.smsCodes.remove(member.phone + "/2") != null) {
				member.payPasswordSet = true;
				return ok(null, "设置成功");
			}
		}
		return fail("请先获取验证码");
	}

	private static BigDecimal sum(Member member, String type) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject record : member.records.getOrDefault(type, new ArrayList<>())) {
			sum = sum.add(record.get("delta").getAsBigDecimal());
		}
		return sum;
	}

	private static BackendServer.Answer ok(JsonElement data) {
		return ok(data, "");
	}

	private static BackendServer.Answer ok(JsonElement data, String message) {
		JsonObject out = new JsonObject();
		out.addProperty("code", 1);
		out.addProperty("message", message);
		out.add("data", data);
		return BackendServer.Answer.json(out);
	}

	private static BackendServer.Answer fail(String message) {
		JsonObject out = new JsonObject();
		out.addProperty("code", 0);
		out.addProperty("message", message);
		return BackendServer.Answer.json(out);
	}
}
