/*
 * Login request that LoginUI fills field by field and APIClient.post serializes with Gson, so each
 * capitalized field name is its JSON key.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 登录
 */
public class InLogin extends BaseRequest {
	private String UserId;
	private String ClientType;
	private String ECID;
	private String IMEI;
	private String Msisdn;
	private String Password;
	/**
	 * Platform and Version are ints, so Gson always sends them, as 0 if never set. Null strings,
	 * by contrast, are omitted.
	 */
	private int Platform;
	private String UA;
	private int Version;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setClientType(String clientType) {
		ClientType = clientType;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setIMEI(String imei) {
		IMEI = imei;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setPlatform(int platform) {
		Platform = platform;
	}

	public void setUA(String ua) {
		UA = ua;
	}

	public void setVersion(int version) {
		Version = version;
	}
}
