/*
 * Captcha check request. OperType is a primitive, so Gson sends 0 when it is never set, while
 * unset strings are omitted. Keys equal the field names.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 校验短信验证码
 */
public class IncheckCaptcha extends BaseRequest {
	private String ECID;
	private String Msisdn;
	private String VerificationCode;
	private int OperType;

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}

	public void setOperType(int operType) {
		OperType = operType;
	}
}
