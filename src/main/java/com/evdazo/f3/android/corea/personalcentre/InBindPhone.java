/*
 * Request with setters only. Under Gson, as in APIClient.post, capitalized field names such as
 * VerificationCode and ECID are the exact JSON keys, and unset strings are left out.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 完善账号：绑定手机号并设置密码
 */
public class InBindPhone extends BaseRequest {
	private String VerificationCode;
	private String Msisdn;
	private String UserId;
	private String ECID;
	private String Password;

	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setPassword(String password) {
		Password = password;
	}
}
