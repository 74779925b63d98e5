/*
 * Synchronises the device's user registration with the central interface server, trying up to
 * three times. run takes the value from Engine's getImsi and calls async, which posts it with the
 * phone number and verification code. The XML parser in async writes RegStatus, msisdn and
 * password into this object's fields. run then reads those fields to save credentials and decide
 * success, so both must run on the same instance and in that order.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

public class AsyncUserThread {

	private static final int tryCount = 3;
	private Context context;
	private Response response;
	private int interval = 5000;

	// 出参
	private int regStatus;
	private String msisdn;
	private String password;
	// 入参
	private String Imsi;

	// 是否允许虚拟帐号
	private boolean isAllowVirtual = false;

	public AsyncUserThread(Context context) {
		this.context = context;
	}

	// 添加手机号码
	private String Msisdn = "";
	private String VerificationCode = "";

	public Object lock = "lock";

	public AsyncUserThread(Context context, boolean isAllowVirtual) {
		this.context = context;
		this.isAllowVirtual = isAllowVirtual;
	}

	/**
	 * Only this constructor sets Msisdn and VerificationCode; the other two send them as empty
	 * strings.
	 */
	public AsyncUserThread(Context context, String RegMsisdn, String RegVerificationCode) {
		this.context = context;
		this.Msisdn = RegMsisdn;
		this.VerificationCode = RegVerificationCode;
	}

	public boolean run() {

		boolean result = false;
		Imsi = Engine.getMe(context).getImsi();

		PreferencesManager prefManager = new PreferencesManager(context);

		// Each attempt that fails, throws, or returns a status other than success (or virtual when
		// allowed) sleeps interval ms, so three such attempts block the caller for about 15 s.
		for (int i = 0; i < tryCount; i++) {
			try {
				response = async();
				if (response == null || !response.isResult()) {
					Thread.sleep(interval);
				} else {
					// Credentials are saved for every status except invalid, even when the loop
					// keeps retrying afterwards.
					if (regStatus != Constants.REGISTER_STATUS_INVALID) {
						// 新用户数据的注册成功的处理
						prefManager.setUserId(msisdn);
						prefManager.setUserPassword(password);
						prefManager.setSIMId(Imsi);

						context.sendBroadcast(new Intent("com.evdazo.tt.ec690588.android.braodcast_action_open_client"));
					}
					if (regStatus == Constants.REGISTER_STATUS_SUCCESS) {
						prefManager.setUserRegistStatus(30);
						Engine.getInstance().getBroadcastSender(context)
								.broadcast("com.evdazo.tt.ec690588.ASYNC_USER_SUCCESS");
						LogManager.d(getClass(), "注册同步完成:" + msisdn);
						result = true;
						// Breaking here skips the trailing sleep, so a successful attempt returns
						// at once.
						break;
					} else if (isAllowVirtual && regStatus == Constants.REGISTER_STATUS_VIRTUAL) {
						// 允许虚拟帐号时也认为成功，注册流程即可以走下去
						result = true;
						break;
					}
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						LogManager.logEx(e);
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				LogManager.logEx(e);
				e.printStackTrace();
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e1) {
					LogManager.logEx(e);
					e1.printStackTrace();
				}
			}
		}
		return result;

	}

	public Response async() {

		// Fields are written only when the default nodes report a result, so on a failed attempt
		// regStatus, msisdn and password keep the values from an earlier attempt.
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response response = new Response();
				try {
					getDefaultNode(doc, response);
					if (response.isResult()) {
						regStatus = StringUtil.convertToInt(getNodeByTagName(doc, "RegStatus"), 0);
						msisdn = getNodeByTagName(doc, "LoginMsisdn");
						password = getNodeByTagName(doc, "LoginPassword");

					}
				} catch (Exception e) {
					LogManager.logEx(e);
					LogManager.e(getClass(), e.toString());
				}
				return response;
			}
		};
		ContentValues cv = new ContentValues();
		cv.put("IMEI", Imsi);
		cv.put("ECID", "690588");
		cv.put("Platform", "a");
		cv.put("Version", Engine.getVersionCode(context));
		cv.put("Msisdn", Msisdn);
		cv.put("UA", Engine.getUa());
		cv.put("VerificationCode", VerificationCode);

		// If execute throws, the anonymous instance itself is returned, and run judges it by its
		// isResult.
		try {
			response = response.execute(Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_ASYNC_USER,
					cv, 10000);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogManager.e(getClass(), e.toString());
		}
		return response;
	}

}
