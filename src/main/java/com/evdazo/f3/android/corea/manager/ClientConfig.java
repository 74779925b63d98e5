/*
 * Process-wide static settings: fixed server bases, a weibo flag, and role data filled in at
 * runtime.
 */
package com.evdazo.f3.android.corea.manager;

import com.evdazo.f3.android.corea.entity.RoleDisableResultEntity;

import java.util.List;
import java.util.Map;

/**
 * 客户端配置：服务器地址（不以"/"结尾）
 */
public class ClientConfig {
	/** 模块服务器 */
	public static final String ModuleServer = "http://mod.example";
	/** 中心服务器 */
	public static final String Global_ServerDomain = "http://api.example";
	/** 是否带微博模块 1:是 0:否 */
	public static int GP_WITH_WEIBO = 0;
	/** 角色 -> 禁用的模块 */
	public static Map<String, List<RoleDisableResultEntity.UserDisabledAuth>> roleDisabledModles;
	/**
	 * Null until some code assigns it, as is roleDisabledModles.
	 */
	public static String roleId;
}
