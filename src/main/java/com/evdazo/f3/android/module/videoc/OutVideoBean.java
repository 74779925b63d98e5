/*
 * Response holder for a success flag, a msg and the VideoBean payload, with a getter and setter
 * for each; toString prints success and msg but leaves out the bean.
 */
package com.evdazo.f3.android.module.videoc;

/**
 * 节目详情的返回
 */
public class OutVideoBean {
	private boolean success;
	private String msg;
	private VideoBean bean;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public VideoBean getBean() {
		return bean;
	}

	public void setBean(VideoBean bean) {
		this.bean = bean;
	}

	@Override
	public String toString() {
		return "OutVideoBean{success=" + success + ", msg=" + msg + "}";
	}
}
