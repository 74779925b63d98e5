/*
 * Plain holder for an interface reply's boolean result flag and its message text.
 */
package com.evdazo.f3.android.module.ecc.bean;

/**
 * 接口返回：result 和提示
 */
public class BaseResponseBean {
	public boolean result;
	public String message;
}
