// Backend stand-in's user-centre part: image captcha, SMS codes, register, login and password reset.
package com.evdazo.f3.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class UserEndpoints {

	public static class User {
		public String userId, phone, password, signature;
	}

	static final String ECID = "690588";
	static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	/** phone -> the last image captcha code made for it. */
	public final Map<String, String> imageCodes = new ConcurrentHashMap<>();
	/** phone + "/" + operType -> the last SMS code sent. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** phone -> user. */
	public final Map<String, User> users = new ConcurrentHashMap<>();

	private final AtomicInteger counter = new AtomicInteger();
	private final Random random = new SecureRandom();

	public UserEndpoints(BackendServer server) {
		server.on("api.example/imgCaptcha/img_captcha!getCaptcha.action", this::imageCaptcha);
		server.on("api.example/app/app_terminal_login!getCaptchaV2.action", this::sendSms);
		server.on("api.example/app/app_terminal_login!checkCaptcha.action", this::checkSms);
		server.on("api.example/app/app_terminal_login!register.action", this::register);
		server.on("api.example/app/app_terminal_login!resetPassword.action", this::resetPassword);
		server.on("api.example/app/app_terminal_login!login.action", this::login);
	}

	/** Makes a user with a new id, replacing any user with that phone. */
	public User addUser(String phone, String password) {
		User user = new User();
		user.userId = "u" + counter.incrementAndGet();
		user.phone = phone;
		user.password = password;
		users.put(phone, user);
		return user;
	}

	BackendServer.Answer imageCaptcha(BackendServer.Request request) throws Exception {
		JsonObject in = json(request);
		String phone = str(in, "phone");
		if (!md5("getCaptcha" + md5(ECID) + str(in, "rdm")).equals(str(in, "token"))) {
			JsonObject out = new JsonObject();
			out.addProperty("state", false);
			out.addProperty("code", 0);
			out.addProperty("message", "token错误");
			return BackendServer.Answer.json(out);
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
		}
		imageCodes.put(phone, code.toString());
		JsonObject out = new JsonObject();
		out.addProperty("state", true);
		out.addProperty("code", 1);
		out.addProperty("message", "");
		out.addProperty("data", Base64.getEncoder().encodeToString(png(code.toString())));
		return BackendServer.Answer.json(out);
	}

	BackendServer.Answer sendSms(BackendServer.Request request) {
		JsonObject in = json(request);
		String phone = str(in, "Msisdn");
		String operType = str(in, "OperType");
		String image = imageCodes.get(phone);
		if (image == null || !image.equalsIgnoreCase(str(in, "imgCaptcha"))) {
			return fail("图片验证码错误");
		}
		if (java.util.List.of("1", "5", "6").contains(operType) && users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (operType.equals("3") && !users.containsKey(phone)) {
			return fail("该手机号未注册");
		}
		smsCodes.put(phone + "/" + operType, String.format("%06d", random.nextInt(1000000)));
		imageCodes.remove(phone);
		return ok("验证码已发送", null);
	}

	BackendServer.Answer checkSms(BackendServer.Request request) {
		JsonObject in = json(request);
		if (!smsMatches(str(in, "Msisdn") + "/" + str(in, "OperType"), str(in, "VerificationCode"))) {
			return fail("短信验证码错误");
		}
		return ok("", null);
	}

	BackendServer.Answer register(BackendServer.Request request) {
		JsonObject in = json(request);
		String phone = str(in, "Msisdn");
		String password = str(in, "Password");
		if (!smsMatches(phone + "/1", str(in, "VerificationCode"))) {
			return fail("短信验证码错误");
		}
		if (users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (password.isEmpty()) {
			return fail("密码不能为空");
		}
		// 带着已登录用户的 UserId 注册时，手机号和密码归这个用户
		User user = byId(str(in, "UserId"));
		if (user == null) {
			user = addUser(phone, password);
		} else {
			movePhone(user, phone);
			user.password = password;
		}
		smsCodes.remove(phone + "/1");
		return ok("注册成功", user);
	}

	BackendServer.Answer resetPassword(BackendServer.Request request) {
		JsonObject in = json(request);
		String phone = str(in, "Msisdn");
		String password = str(in, "Password");
		if (!smsMatches(phone + "/3", str(in, "VerificationCode"))) {
			return fail("短信验证码错误");
		}
		User user = users.get(phone);
		if (user == null) {
			return fail("该手机号未注册");
		}
		if (password.isEmpty()) {
			return fail("密码不能为空");
		}
		user.password = password;
		smsCodes.remove(phone + "/3");
		return ok("密码已重置", user);
	}

	BackendServer.Answer login(BackendServer.Request request) {
		JsonObject in = json(request);
		User user = users.get(str(in, "Msisdn"));
		if (user == null || user.password == null || !user.password.equals(str(in, "Password"))) {
			return fail("手机号或密码错误");
		}
		return ok("登录成功", user);
	}

	/** The user with this id, or null. */
	User byId(String userId) {
		for (User user : users.values()) {
			if (user.userId.equals(userId)) {
				return user;
			}
		}
		return null;
	}

	void movePhone(User user, String phone) {
		if (user.phone != null) {
			users.remove(user.phone);
		}
		user.phone = phone;
		users.put(phone, user);
	}

	boolean smsMatches(String key, String code) {
		String sent = smsCodes.get(key);
		return sent != null && !code.isEmpty() && sent.equals(code);
	}

	static BackendServer.Answer ok(String notice, User user) {
		JsonObject out = new JsonObject();
		out.addProperty("code", 1);
		out.addProperty("success", true);
		out.addProperty("notice", notice);
		if (user != null) {
			JsonObject bean = new JsonObject();
			bean.addProperty("userId", user.userId);
			out.add("bean", bean);
		}
		return BackendServer.Answer.json(out);
	}

	static BackendServer.Answer fail(String notice) {
		JsonObject out = new JsonObject();
		out.addProperty("code", 0);
		out.addProperty("success", false);
		out.addProperty("notice", notice);
		return BackendServer.Answer.json(out);
	}

	/** The body as a JSON object; an empty or non-object body gives an empty object. */
	static JsonObject json(BackendServer.Request request) {
		if (request.body == null || request.body.isBlank()) {
			return new JsonObject();
		}
		JsonElement element = JsonParser.parseString(request.body);
		return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
	}

	/** A key's value as text; "" when missing, null or not a plain value. */
	static String str(JsonObject in, String key) {
		JsonElement value = in.get(key);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static byte[] png(String code) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(30, 30, 60));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
		g.drawString(code, 14, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
