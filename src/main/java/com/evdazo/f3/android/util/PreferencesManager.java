/*
 * Wraps one private SharedPreferences file that holds account, sharing, server-address and cart
 * values, with typed getters and setters keyed by fixed strings. Every write goes through commit,
 * so it is synchronous and finished when the setter returns. getUserId falls back from the legacy
 * key to the new-system phone. Per-user profile items embed the new-system user ID in their key,
 * so setUserNewId changes which values getUserInfo and setUserInfo touch.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（一个 SharedPreferences 文件）；字符串取值不返回 null
 */
public class PreferencesManager {
	/**
	 * Renaming this file makes every previously saved value unreachable.
	 */
	private static final String FILE_NAME = "ec690588_preferences";
	private SharedPreferences sp;

	public PreferencesManager(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * def is returned only when the key is absent; a stored empty string comes back as stored.
	 */
	private String get(String key, String def) {
		return sp.getString(key, def);
	}

	private void put(String key, String value) {
		// commit writes on the calling thread, so the value is persisted by the time put returns.
		sp.edit().putString(key, value).commit();
	}

	/** 用户的手机号：旧版登录的号码，没有时为新用户体系的手机号 */
	public String getUserId(String def) {
		// Legacy key first; an empty value falls through to the new-system phone, and def is
		// returned only when both are empty.
		String userId = get("user_id", "");
		if (userId.length() == 0) {
			userId = getUserNewPhone();
		}
		return userId.length() == 0 ? def : userId;
	}

	public void setUserId(String userId) {
		put("user_id", userId);
	}

	public String getUserPassword(String def) {
		return get("user_password", def);
	}

	public void setUserPassword(String password) {
		put("user_password", password);
	}

	/** 注册本机时的 SIM 卡 */
	public void setSIMId(String simId) {
		put("sim_id", simId);
	}

	public void setUserRegistStatus(int status) {
		sp.edit().putInt("user_regist_status", status).commit();
	}

	/** 上次同步消息类型的日期 */
	public void setLastSynMsgTypeTime(String date) {
		put("last_syn_msg_type_time", date);
	}

	/** 新用户体系的用户ID，非空即已登录 */
	public String getUserNewId() {
		return get("user_new_id", "");
	}

	public void setUserNewId(String userId) {
		put("user_new_id", userId);
	}

	public String getUserNewPhone() {
		return get("user_new_phone", "");
	}

	public void setUserNewPhone(String phone) {
		put("user_new_phone", phone);
	}

	public void setUserNewPassword(String password) {
		put("user_new_password", password);
	}

	/** 当前用户的资料项，按 ChangeUserInfoUI 的请求码保存 */
	public String getUserInfo(int requestCode) {
		// The key combines the current new-system user ID and the request code: ID "42" with code
		// 3 gives user_info_42_3, and with no logged-in user it becomes user_info__3.
		return get("user_info_" + getUserNewId() + "_" + requestCode, "");
	}

	public void setUserInfo(int requestCode, String value) {
		// Writes under the same composed key, so setUserNewId must already hold the intended user.
		put("user_info_" + getUserNewId() + "_" + requestCode, value);
	}

	/** 标题栏颜色 */
	public int getTitleBgColor() {
		// Default color used when none has been stored.
		return sp.getInt("title_bg_color", 0xFFD9412F);
	}

	public String getWeixinKey() {
		return get("weixin_key", "");
	}

	public String getQQKey() {
		return get("qq_key", "");
	}

	public String getWeiboKey() {
		return get("weibo_key", "");
	}

	public String getWeiboBackUrl() {
		return get("weibo_back_url", "");
	}

	/** 微信分享到哪里：-1 为朋友圈 */
	public int getCurWeChatType() {
		return sp.getInt("cur_wechat_type", 0);
	}

	public void setCurWeChatType(int type) {
		sp.edit().putInt("cur_wechat_type", type).commit();
	}

	public void setWeiXinShareStatue(boolean shared) {
		sp.edit().putBoolean("weixin_share_statue", shared).commit();
	}

	public void setWeiXinCircleShareStatue(boolean shared) {
		sp.edit().putBoolean("weixin_circle_share_statue", shared).commit();
	}

	/**
	 * These generic accessors share one key namespace with the fixed keys above, so a caller key
	 * equal to one of them reads or overwrites that value.
	 */
	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public String getString(String key) {
		return get(key, "");
	}

	public void savePreference(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void savePreference(String key, String value) {
		put(key, value);
	}

	/** 购物车中各商品规格的数量 */
	public String getShopCount(String key) {
		// The caller-supplied key identifies the item; an absent entry reads as an empty string.
		return get(key, "");
	}

	public void saveShopCount(String key, String value) {
		put(key, value);
	}

	public String getCentralServer() {
		return get("central_server", "");
	}

	public String getHttpMainServer() {
		return get("http_main_server", "");
	}

	public String getUDPMainServer() {
		return get("udp_main_server", "");
	}

	public int getUDPMainServerPort() {
		// 0 when no port has been stored.
		return sp.getInt("udp_main_server_port", 0);
	}

	public String getRegToicpCMCC() {
		return get("reg_toicp_cmcc", "");
	}

	public String getRegToicpUNICOM() {
		return get("reg_toicp_unicom", "");
	}

	public String getRegToicpTELECOM() {
		return get("reg_toicp_telecom", "");
	}
}
