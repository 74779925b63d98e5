/*
 * Phone-change request. OperType is an int, so it is always serialized and defaults to 0, while
 * Gson omits unset string fields. Key names match the field names exactly.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 更换手机号
 */
public class InUpdateMsisdn extends BaseRequest {
	private String ECID;
	private String IMEI;
	private int OperType;
	private String Msisdn;
	private String UserId;
	private String VerificationCode;

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setIMEI(String imei) {
		IMEI = imei;
	}

	public void setOperType(int operType) {
		OperType = operType;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}
}
