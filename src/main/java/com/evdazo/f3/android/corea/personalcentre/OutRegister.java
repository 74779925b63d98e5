/*
 * Response for registration and login; its bean carries only the new user's id, which
 * ResigerUI_Confirm stores after a successful registration.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 注册、登录的返回
 */
public class OutRegister extends BaseResponse {
	private OutRegistBean bean;

	public OutRegistBean getBean() {
		return bean;
	}

	public void setBean(OutRegistBean bean) {
		this.bean = bean;
	}

	public static class OutRegistBean {
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
