/*
 * Two-field request; under Gson the keys are the field names ECID and Msisdn exactly as written.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 手机号是否已注册
 */
public class InGetCaptcha extends BaseRequest {
	private String ECID;
	private String Msisdn;

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}
}
