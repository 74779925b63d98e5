/*
 * Request with setters only. When serialized with Gson, as APIClient.post does, each field name
 * becomes its JSON key and unset strings are omitted.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 已登录用户绑定手机号
 */
public class BindUserPhoneBean extends BaseRequest {
	private String ecid;
	private String userId;
	private String mobile;
	private String captcha;

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
