// Backend stand-in's account part: complete the account, bind or change the phone, the profile, "is this phone registered".
package com.evdazo.f3.server;

import com.google.gson.JsonObject;

import static com.evdazo.f3.server.UserEndpoints.fail;
import static com.evdazo.f3.server.UserEndpoints.json;
import static com.evdazo.f3.server.UserEndpoints.ok;
import static com.evdazo.f3.server.UserEndpoints.str;

public class AccountEndpoints {
	private final UserEndpoints users;

	public AccountEndpoints(BackendServer server, UserEndpoints users) {
		this.users = users;
		server.on("api.example/app/app_terminal_login!improveAccount", r -> bind(json(r), "UserId", "Msisdn", "VerificationCode", "6", "Password"));
		server.on("api.example/app/app_terminal_user!bindPhone", r -> bind(json(r), "userId", "mobile", "captcha", "1", null));
		server.on("api.example/app/app_terminal_login!updateMsisdn.action", r -> bind(json(r), "UserId", "Msisdn", "VerificationCode", "5", null));
		server.on("api.example/app/app_terminal_user!updateUserInfo.action", this::updateUserInfo);
		server.on("api.example/app/app_terminal_login!checkMsisdnExist.action", this::checkMsisdnExist);
	}

	/** Gives the user the phone its SMS code was sent to (and the password, where one is sent). */
	private BackendServer.Answer bind(JsonObject in, String idKey, String phoneKey, String codeKey, String operType, String passwordKey) {
		String phone = str(in, phoneKey);
		if (!users.smsMatches(phone + "/" + operType, str(in, codeKey))) {
			return fail("短信验证码错误");
		}
		UserEndpoints.User user = users.byId(str(in, idKey));
		if (user == null) {
			return fail("用户不存在");
		}
		UserEndpoints.User owner = users.users.get(phone);
		if (owner != null && owner != user) {
			return fail("该手机号已被其他账号绑定");
		}
		if (passwordKey != null) {
			if (str(in, passwordKey).isEmpty()) {
				return fail("密码不能为空");
			}
			user.password = str(in, passwordKey);
		}
		users.movePhone(user, phone);
		users.smsCodes.remove(phone + "/" + operType);
		return ok("绑定成功", user);
	}

	private BackendServer.Answer updateUserInfo(BackendServer.Request request) {
		JsonObject in = json(request);
		UserEndpoints.User user = users.byId(str(in, "UserId"));
		if (user == null) {
			return fail("用户不存在");
		}
		user.signature = str(in, "Signature");
		return ok("修改成功", null);
	}

	/** success means the phone is registered already. */
	private BackendServer.Answer checkMsisdnExist(BackendServer.Request request) {
		if (users.users.containsKey(str(json(request), "Msisdn"))) {
			return ok("该手机号已注册，请直接登录", null);
		}
		return fail("该手机号未注册");
	}
}
