/*
 * One request shape serves both registration and password reset, and callers set only the fields a
 * flow needs. When it is serialized with Gson, the field names become keys and unset strings are
 * dropped.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 注册、重置密码
 */
public class InRegister extends BaseRequest {
	private String ClientType;
	private String ECID;
	private String IMEI;
	private String Password;
	/**
	 * The int fields Platform and Version are always serialized, as 0 when not set.
	 */
	private int Platform;
	private String UA;
	private String VerificationCode;
	private int Version;
	private String Msisdn;
	private String UserId;

	public void setClientType(String clientType) {
		ClientType = clientType;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setIMEI(String imei) {
		IMEI = imei;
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

	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
