/*
 * Holds one enterprise app entry. TTCompanyAppMananger stores and reloads it, and writes the table
 * row id into id after each load or save.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 企业应用（首页的一个应用入口）；id 为本地数据库行号，未保存时为 -1
 */
public class TTCompanyApp {
	/**
	 * transient keeps id out of Java serialization and out of Gson's default output.
	 * TTCompanyAppMananger sets it from the table row instead.
	 */
	private transient int id = -1;
	/**
	 * Business id; TTCompanyAppMananger uses it in string form as the lookup key.
	 */
	private int appId;
	private String appName;
	private String ecId;
	private String iconKey;
	private int version;
	private int status;
	private String introduce;
	private int order;
	private String url;
	private String nativeType;
	private String interfaceUrl;
	private int moduleId;
	private String moduleType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setEcId(String ecId) {
		this.ecId = ecId;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
}
