/*
 * Profile update request that carries a single Signature text plus identity fields. Under Gson the
 * keys are the field names, and Platform goes out as 0 if unset.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 修改用户资料
 */
public class InUpdateUserInfo extends BaseRequest {
	private String ECID;
	private String Msisdn;
	private String UserId;
	private int Platform;
	private String Signature;

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setPlatform(int platform) {
		Platform = platform;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}
}
